/*
 * Sends a ListDoorAccessGroupCommand to "/aclink/listDoorAccessGroup" and reads the reply as
 * ListDoorAccessGroupRestResponse, with the context and command passed straight to
 * RestRequestBase.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListDoorAccessGroupCommand;
import com.taltevo.rest.aclink.ListDoorAccessGroupRestResponse;

public class ListDoorAccessGroupRequest extends RestRequestBase {

    public ListDoorAccessGroupRequest(Context context, ListDoorAccessGroupCommand command) {
        super(context, command);
        
        setApi("/aclink/listDoorAccessGroup");
        setResponseClazz(ListDoorAccessGroupRestResponse.class);
        
    }

    /**
     * Only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
