/*
 * Requests "/aclink/listDoorAccessQRKey" and reads the reply as ListDoorAccessQRKeyRestResponse.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListDoorAccessQRKeyRestResponse;

public class ListDoorAccessQRKeyRequest extends RestRequestBase {

    public ListDoorAccessQRKeyRequest(Context context) {
        // Built from the context alone, so no command object is supplied.
        super(context);
        
        setApi("/aclink/listDoorAccessQRKey");
        setResponseClazz(ListDoorAccessQRKeyRestResponse.class);
        
    }

    /**
     * Only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
