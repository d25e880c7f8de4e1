/*
 * Configures a call to the user-related service address endpoint by registering the API path and
 * the response class that RestRequestBase decodes the reply into.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.openapi.UserServiceAddressDTO;
import com.taltevo.rest.user.GetUserRelateServiceAddressRestResponse;

import java.util.List;

public class GetUserRelateServiceAddressRequest extends RestRequestBase {
    private List<UserServiceAddressDTO> serviceAddressDTOs;

    public GetUserRelateServiceAddressRequest(Context context) {
        super(context);


        // No setMethod call is made here, so the HTTP method stays at whatever RestRequestBase
        // uses by default.
        setApi("/user/getUserRelateServiceAddress");

        setResponseClazz(GetUserRelateServiceAddressRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

    public List<UserServiceAddressDTO> getServiceAddressDTOs() {
        return serviceAddressDTOs;
    }
}
