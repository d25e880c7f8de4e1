/*
 * Sends a DoorAccessActivedCommand to "/aclink/active", passing the context and command to
 * RestRequestBase.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

public class DoorAccessActivedRequest extends RestRequestBase {
    public DoorAccessActivedRequest(Context context, DoorAccessActivedCommand command) {
        super(context, command);

        setApi("/aclink/active");
        // QueryDoorMessageRequest also uses QueryMessagesRestResponse, so both replies come back
        // as the same class.
        setResponseClazz(QueryMessagesRestResponse.class);
    }

    /**
     * Only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
