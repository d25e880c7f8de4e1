/*
 * Builds a request that sends an address claim command to /address/claimAddressV2 and names
 * ClaimAddressV2RestResponse as the class for the reply.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;

public class ClaimAddressRequest extends RestRequestBase {

    public ClaimAddressRequest(Context context, ClaimAddressCommand request) {
        super(context, request);

        setApi("/address/claimAddressV2");
        setResponseClazz(ClaimAddressV2RestResponse.class);
    }
}
