/*
 * Sends a ListDoorAuthCommand to "/aclink/listAuthHistory" and reads the reply as
 * ListAuthHistoryRestResponse; the command class is ListDoorAuthCommand, not one named for
 * history.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.rest.aclink.ListDoorAuthCommand;

public class ListAuthHistoryRequest extends RestRequestBase {

    public ListAuthHistoryRequest(Context context, ListDoorAuthCommand command) {
        super(context, command);
        
        setApi("/aclink/listAuthHistory");
        setResponseClazz(ListAuthHistoryRestResponse.class);
        
    }

    /**
     * Only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
