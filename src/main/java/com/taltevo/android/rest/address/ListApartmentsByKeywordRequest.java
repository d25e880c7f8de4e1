/*
 * Builds a request that sends a ListPropApartmentsByKeywordCommand to
 * /address/listApartmentsByKeyword and names ListApartmentsByKeywordRestResponse as the class for
 * the reply.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListApartmentsByKeywordRestResponse;
import com.taltevo.rest.address.ListPropApartmentsByKeywordCommand;

public class ListApartmentsByKeywordRequest extends RestRequestBase {

    public ListApartmentsByKeywordRequest(Context context, ListPropApartmentsByKeywordCommand request) {
        super(context, request);

        setApi("/address/listApartmentsByKeyword");
        setResponseClazz(ListApartmentsByKeywordRestResponse.class);
    }
}
