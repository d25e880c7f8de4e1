/*
 * Sends an AclinkUpgradeCommand to "/aclink/upgrateAuth" and reads the reply as
 * UpgrateAuthRestResponse; the same command class also feeds AclinkUpgradeVerifyRequest.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

public class AclinkUpgradeAuthRequest extends RestRequestBase {
    public AclinkUpgradeAuthRequest(Context context, AclinkUpgradeCommand command) {
        super(context, command);

        setApi("/aclink/upgrateAuth");
        setResponseClazz(UpgrateAuthRestResponse.class);
    }

    /**
     * Behaves exactly like the base class, because it only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
