/*
 * Wraps an AddRequestCommand as a call to the user addCustomRequest endpoint, whose reply is read
 * only as the base RestResponseBase type.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.AddRequestCommand;

public class AddCustomRequest extends RestRequestBase {
    
    public AddCustomRequest(Context context, AddRequestCommand request) {
        super(context, request);

        setApi("/user/addCustomRequest");
        setResponseClazz(RestResponseBase.class);
    }
}
