/*
 * Sends a CreateDoorVisitorCommand to "/aclink/createDoorVistor" and, like CreateDoorAuthRequest,
 * reads the reply only as RestResponseBase.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CreateDoorVisitorCommand;

public class CreateDoorVistorRequest extends RestRequestBase {

    public CreateDoorVistorRequest(Context context, CreateDoorVisitorCommand command) {
        super(context, command);
        
        setApi("/aclink/createDoorVistor");
        setResponseClazz(RestResponseBase.class);
        
    }

    /**
     * A pure pass-through to super, adding no handling of its own.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
