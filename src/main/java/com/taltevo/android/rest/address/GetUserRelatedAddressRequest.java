/*
 * Builds a request that sends a GetUserRelatedAddressCommand to /ui/user/getUserRelatedAddresses
 * and names UserGetUserRelatedAddressesRestResponse as the class for the reply.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.GetUserRelatedAddressCommand;
import com.taltevo.rest.ui.user.UserGetUserRelatedAddressesRestResponse;

public class GetUserRelatedAddressRequest extends RestRequestBase {

    public GetUserRelatedAddressRequest(Context context, GetUserRelatedAddressCommand request) {
        super(context, request);

        setApi("/ui/user/getUserRelatedAddresses");
        setResponseClazz(UserGetUserRelatedAddressesRestResponse.class);
    }
}
