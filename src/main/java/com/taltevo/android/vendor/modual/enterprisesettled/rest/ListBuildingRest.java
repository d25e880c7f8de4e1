/*
 * Builds a paged GET request that lists buildings; after the base class parses the reply, the
 * background hook stores its next-page anchor and whether more pages follow, for callers to read.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingCommandResponse;
import com.taltevo.rest.community.ListBuildingsRestResponse;

public class ListBuildingRest extends RestRequestBase {

    /**
     * Starts true, so the request counts as having more pages until a reply says otherwise.
     */
    private boolean hasNext = true;
    private Long nextPageAnchor = null;
    private boolean isEmpty = false;

    public ListBuildingRest(Context context, ListBuildingCommand cmd) {
        super(context, cmd);

        setApi("/community/listBuildings");
        setMethod(Method.GET);

        setResponseClazz(ListBuildingsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // The cast holds because the constructor set ListBuildingsRestResponse as the response
        // class.
        ListBuildingsRestResponse restResponse = (ListBuildingsRestResponse) (getRestResponse());
        ListBuildingCommandResponse response = restResponse.getResponse();
        nextPageAnchor = response.getNextPageAnchor();
        // A null anchor marks the last page; hasNext only ever moves to false, so a non-null
        // anchor leaves it true.
        if (null == nextPageAnchor) {
            hasNext = false;
        }
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
