/*
 * Configures a request that sends a GetQRCodeInfoCommand to the /qrcode/getQRCodeInfo API and
 * registers GetQRCodeInfoRestResponse as its response type, adding nothing beyond RestRequestBase.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;

public class GetQRCodeInfoRequest extends RestRequestBase {
    public GetQRCodeInfoRequest(Context context, GetQRCodeInfoCommand request) {
        super(context, request);
        setApi("/qrcode/getQRCodeInfo");
        setResponseClazz(GetQRCodeInfoRestResponse.class);
    }
}
