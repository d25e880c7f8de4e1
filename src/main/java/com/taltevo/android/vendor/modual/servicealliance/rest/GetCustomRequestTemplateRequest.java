/*
 * Sends a GetCustomRequestTemplateCommand to the user getCustomRequestTemplate endpoint and
 * expects a GetCustomRequestTemplateRestResponse back.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetCustomRequestTemplateCommand;
import com.taltevo.rest.user.GetCustomRequestTemplateRestResponse;

public class GetCustomRequestTemplateRequest extends RestRequestBase {
    
    public GetCustomRequestTemplateRequest(Context context, GetCustomRequestTemplateCommand request) {
        super(context, request);

        // The path and the response class go together, so changing the endpoint without also
        // changing the class would leave the reply typed as the old endpoint's response.
        setApi("/user/getCustomRequestTemplate");
        setResponseClazz(GetCustomRequestTemplateRestResponse.class);
    }
}
