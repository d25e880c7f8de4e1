/*
 * Sends an AclinkUpgradeCommand to "/aclink/upgrateVerify"; unlike AclinkUpgradeAuthRequest, the
 * reply is read as a plain StringRestResponse.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;

public class AclinkUpgradeVerifyRequest extends RestRequestBase {
    public AclinkUpgradeVerifyRequest(Context context, AclinkUpgradeCommand command) {
        super(context, command);

        setApi("/aclink/upgrateVerify");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * Only calls super, so nothing is added after the response.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
