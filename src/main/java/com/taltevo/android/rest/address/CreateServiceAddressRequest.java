/*
 * Builds a request posting a service-address creation command to /address/createServiceAddress;
 * the reply is typed only as the generic RestResponseBase, with no payload-specific class.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CreateServiceAddressCommand;

public class CreateServiceAddressRequest extends RestRequestBase {

    public CreateServiceAddressRequest(Context context, CreateServiceAddressCommand request) {
        super(context, request);

        setApi("/address/createServiceAddress");
        setResponseClazz(RestResponseBase.class);
    }
}
