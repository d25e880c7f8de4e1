/*
 * Builds a request that sends a community search command to /address/searchCommunities and names
 * SearchCommunitiesRestResponse as the class for the reply.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.SearchCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunityCommand;

public class SearchCommunitiesRequest extends RestRequestBase {

    public SearchCommunitiesRequest(Context context, SearchCommunityCommand request) {
        super(context, request);

        setApi("/address/searchCommunities");
        setResponseClazz(SearchCommunitiesRestResponse.class);
    }
}
