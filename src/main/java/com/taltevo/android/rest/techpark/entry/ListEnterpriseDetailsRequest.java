/*
 * Builds a request that sends a ListEnterpriseDetailCommand to the enterprise-details listing
 * path.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.EntryListEnterpriseDetailsRestResponse;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;

public class ListEnterpriseDetailsRequest extends RestRequestBase {

    public ListEnterpriseDetailsRequest(Context context, ListEnterpriseDetailCommand request) {
        // The base constructor takes the context and command first, and the path and response
        // class are then set on the new object.
        super(context, request);

        setApi("/techpark/entry/listEnterpriseDetails");
        setResponseClazz(EntryListEnterpriseDetailsRestResponse.class);
    }
}
