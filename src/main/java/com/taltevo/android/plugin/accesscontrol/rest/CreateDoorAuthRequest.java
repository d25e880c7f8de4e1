/*
 * Sends a CreateDoorAuthCommand to "/aclink/createAuth" and reads the reply as the bare
 * RestResponseBase, so no response subclass with extra fields is requested.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.CreateDoorAuthCommand;

public class CreateDoorAuthRequest extends RestRequestBase {

    public CreateDoorAuthRequest(Context context, CreateDoorAuthCommand command) {
        super(context, command);
        
        setApi("/aclink/createAuth");
        setResponseClazz(RestResponseBase.class);
        
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
