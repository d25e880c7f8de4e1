/*
 * Requests the active regions from /region/listActiveRegion and, after the base request has
 * processed the reply, keeps the returned region list for getRegionDTOs.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListActiveRegionRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListActiveRegionRequest extends RestRequestBase {

    /**
     * Stays null until onBackgroundResult runs, so reading it earlier gives null.
     */
    private List<RegionDTO> regionDTOs;

    public ListActiveRegionRequest(Context context, ListRegionCommand cmd) {
        // No HTTP method is set here, unlike the sibling requests, so whatever the base request
        // uses applies.
        super(context, cmd);
        setApi("/region/listActiveRegion");
        setResponseClazz(ListActiveRegionRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        regionDTOs = ((ListActiveRegionRestResponse)getRestResponse()).getResponse();
    }

    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}
