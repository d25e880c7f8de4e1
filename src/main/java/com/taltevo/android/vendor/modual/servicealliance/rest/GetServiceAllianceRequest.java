/*
 * Pairs a GetServiceAllianceCommand with the yellowPage getServiceAlliance endpoint and expects a
 * GetServiceAllianceRestResponse in reply.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceCommand;
import com.taltevo.rest.yellowPage.GetServiceAllianceRestResponse;

public class GetServiceAllianceRequest extends RestRequestBase {
    
    public GetServiceAllianceRequest(Context context, GetServiceAllianceCommand request) {
        super(context, request);

        // The path is given relative and starts with a slash, in the same form as the other
        // requests in this package.
        setApi("/yellowPage/getServiceAlliance");
        setResponseClazz(GetServiceAllianceRestResponse.class);
    }
}
