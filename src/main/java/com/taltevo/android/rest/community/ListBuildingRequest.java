/*
 * Requests the building list for a community command, setting only the endpoint and the
 * ListBuildingsRestResponse reply type; all other behaviour comes from RestRequestBase.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

public class ListBuildingRequest extends RestRequestBase {

    public ListBuildingRequest(Context context, ListBuildingCommand command) {
        super(context, command);

        setApi("/community/listBuildings");
        setResponseClazz(ListBuildingsRestResponse.class);
    }
}
