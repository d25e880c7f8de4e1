/*
 * Builds a request that sends a community suggestion command to /address/suggestCommunity and
 * names SuggestCommunityRestResponse as the class for the reply.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.SuggestCommunityCommand;
import com.taltevo.rest.address.SuggestCommunityRestResponse;

public class SuggestCommunityRequest extends RestRequestBase {

    public SuggestCommunityRequest(Context context, SuggestCommunityCommand request) {
        super(context, request);

        setApi("/address/suggestCommunity");
        setResponseClazz(SuggestCommunityRestResponse.class);
    }
}
