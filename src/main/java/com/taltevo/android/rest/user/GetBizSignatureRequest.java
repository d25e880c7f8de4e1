package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

/**
 * The signature query string ("a=b&c=d") that a signed business page needs appended to its address.
 */
public class GetBizSignatureRequest extends RestRequestBase {

    public GetBizSignatureRequest(Context context) {
        super(context);
        setApi("/user/getBizSignature");
        setResponseClazz(StringRestResponse.class);
    }

    public String getQueryParameters() {
        StringRestResponse response = (StringRestResponse) getRestResponse();
        return response == null ? null : response.getResponse();
    }
}
