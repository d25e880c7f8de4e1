/*
 * Runs a keyword search for regions as a GET to /region/listRegionByKeyword and keeps the matches
 * unsorted, in the order the response gives them, for getRegionDTOs.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionByKeywordRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListRegionByKeywordRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListRegionByKeywordRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);
        setApi("/region/listRegionByKeyword");
        setResponseClazz(ListRegionByKeywordRestResponse.class);
        setMethod(Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs first, so getRestResponse holds the parsed reply before the list
        // is read from it.
        super.onBackgroundResult();
        regionDTOs = ((ListRegionByKeywordRestResponse)getRestResponse()).getResponse();
    }

    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}
