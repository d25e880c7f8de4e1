/*
 * Builds a request that queries /address/listApartmentsByBuildingName with a building-name
 * command, typed to ListApartmentsByBuildingNameRestResponse; unlike the other requests here it
 * switches the method to 0, Volley's value for GET.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommand;
import com.taltevo.rest.address.ListApartmentsByBuildingNameRestResponse;

public class ListApartmentsByBuildingNameRequest extends RestRequestBase {

    public ListApartmentsByBuildingNameRequest(Context context, ListApartmentByBuildingNameCommand request) {
        super(context, request);

        // GET
        setMethod(0);
        setApi("/address/listApartmentsByBuildingName");
        setResponseClazz(ListApartmentsByBuildingNameRestResponse.class);
    }
}
