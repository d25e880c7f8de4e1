/*
 * Requests the enterprise list for service alliances by sending a
 * GetServiceAllianceEnterpriseListCommand to the yellowPage ListServiceAllianceEnterprise
 * endpoint, with ListServiceAllianceEnterpriseRestResponse as the reply type.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;

public class ListServiceAllianceEnterpriseRequest extends RestRequestBase {
    
    /**
     * The command type is named differently from this class, so callers must build a
     * GetServiceAllianceEnterpriseListCommand.
     */
    public ListServiceAllianceEnterpriseRequest(Context context, GetServiceAllianceEnterpriseListCommand request) {
        super(context, request);

        setApi("/yellowPage/ListServiceAllianceEnterprise");
        setResponseClazz(ListServiceAllianceEnterpriseRestResponse.class);
    }
}
