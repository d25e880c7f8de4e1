/*
 * Sends a ListServiceAllianceCategoriesCommand to the yellowPage listServiceAllianceCategories
 * endpoint and names ListServiceAllianceCategoriesRestResponse as the reply type.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;

public class ListServiceAllianceCategoriesRequest extends RestRequestBase {
    
    /**
     * The context and command are passed unchanged to the base class, and this constructor adds
     * only the endpoint path and the reply type.
     */
    public ListServiceAllianceCategoriesRequest(Context context, ListServiceAllianceCategoriesCommand request) {
        super(context, request);

        setApi("/yellowPage/listServiceAllianceCategories");
        setResponseClazz(ListServiceAllianceCategoriesRestResponse.class);
    }
}
