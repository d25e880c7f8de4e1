/*
 * Requests "/aclink/listAdminAesUserKey" and reads the reply as ListAdminAesUserKeyRestResponse.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAdminAesUserKeyRestResponse;

public class ListAdminAesUserKeyRequest extends RestRequestBase{

    public ListAdminAesUserKeyRequest(Context context){
        // Uses the base constructor that takes only a context, so no command object is supplied.
        super(context);

        setApi("/aclink/listAdminAesUserKey");
        setResponseClazz(ListAdminAesUserKeyRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
