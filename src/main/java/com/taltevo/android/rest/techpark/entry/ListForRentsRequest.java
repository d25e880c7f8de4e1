/*
 * Builds a request that sends a ListBuildingForRentCommand to the for-rent listing path.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.EntryListForRentsRestResponse;
import com.taltevo.rest.techpark.expansion.ListBuildingForRentCommand;

public class ListForRentsRequest extends RestRequestBase {

    public ListForRentsRequest(Context context, ListBuildingForRentCommand request) {
        super(context, request);

        setApi("/techpark/entry/listForRents");
        // The reply is given as EntryListForRentsRestResponse, a type from the same expansion
        // package as the command.
        setResponseClazz(EntryListForRentsRestResponse.class);
    }
}
