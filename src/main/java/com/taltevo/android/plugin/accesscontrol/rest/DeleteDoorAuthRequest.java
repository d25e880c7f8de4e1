/*
 * Sends an AclinkDeleteByIdCommand to "/aclink/deleteDoorAuth" and reads the reply as a plain
 * RestResponseBase, with no typed payload class.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkDeleteByIdCommand;

public class DeleteDoorAuthRequest extends RestRequestBase {

    public DeleteDoorAuthRequest(Context context, AclinkDeleteByIdCommand command) {
        super(context, command);
        
        setApi("/aclink/deleteDoorAuth");
        setResponseClazz(RestResponseBase.class);
        
    }

    /**
     * Adds no handling of its own, because it only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
