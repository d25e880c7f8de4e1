/*
 * Sends an AclinkLogCreateCommand to "/aclink/createAclinkLog" and names
 * CreateAclinkLogRestResponse as the class the reply is read into; the context and command go
 * straight to RestRequestBase.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkLogCreateCommand;
import com.taltevo.rest.aclink.CreateAclinkLogRestResponse;

public class AclinkLogCreateRequest extends RestRequestBase {
    public AclinkLogCreateRequest(Context context, AclinkLogCreateCommand command) {
        super(context, command);

        setApi("/aclink/createAclinkLog");
        setResponseClazz(CreateAclinkLogRestResponse.class);
    }

    /**
     * Adds nothing to the base handling, since it only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
