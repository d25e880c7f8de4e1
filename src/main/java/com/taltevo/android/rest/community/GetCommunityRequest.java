/*
 * Loads one community by id and, after the base class has processed the reply, converts the
 * returned community into an Entity and stores it in the entity cache.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.GetCommunityByIdCommand;
import com.taltevo.rest.community.GetRestResponse;

public class GetCommunityRequest extends RestRequestBase {

    public GetCommunityRequest(Context context, GetCommunityByIdCommand command) {
        super(context, command);

        setApi("/community/get");
        setResponseClazz(GetRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        do {
            // The cast relies on the reply being parsed as the GetRestResponse set in the
            // constructor; a null community breaks out of the do/while(false) without writing to
            // the cache.
            CommunityDTO community = ((GetRestResponse)getRestResponse()).getResponse();
            if (community == null) {
                break;
            }
            Entity entity = Entity.toEntity(community);
            EntityCache.update(getContext(), entity);
        } while (false);
    }
}
