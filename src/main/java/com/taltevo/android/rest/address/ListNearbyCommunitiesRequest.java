/*
 * Builds a request that sends a nearby-community command to /address/listNearbyCommunities and
 * names ListNearbyCommunitiesRestResponse as the reply class.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListNearbyCommunitiesRestResponse;
import com.taltevo.rest.address.ListNearbyCommunityCommand;

public class ListNearbyCommunitiesRequest extends RestRequestBase {

    public ListNearbyCommunitiesRequest(Context context, ListNearbyCommunityCommand request) {
        super(context, request);

        setApi("/address/listNearbyCommunities");
        setResponseClazz(ListNearbyCommunitiesRestResponse.class);
    }
}
