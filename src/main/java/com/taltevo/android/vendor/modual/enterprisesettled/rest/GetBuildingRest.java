/*
 * Builds a GET request to the community getBuilding endpoint from a GetBuildingCommand, and the
 * base class parses the reply as a GetBuildingRestResponse.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.GetBuildingCommand;
import com.taltevo.rest.community.GetBuildingRestResponse;

public class GetBuildingRest extends RestRequestBase {

    public GetBuildingRest(Context context, GetBuildingCommand cmd) {
        super(context, cmd);

        setApi("/community/getBuilding");
        setMethod(Method.GET);

        setResponseClazz(GetBuildingRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // Adds nothing after the base class's background handling; no response fields are read
        // here.
        super.onBackgroundResult();
    }
}
