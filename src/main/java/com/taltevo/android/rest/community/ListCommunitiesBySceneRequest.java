/*
 * Requests the communities for a scene from the UI community endpoint and parses the reply as
 * CommunityListCommunitiesBySceneRestResponse; the method and result handling stay with
 * RestRequestBase.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;

public class ListCommunitiesBySceneRequest extends RestRequestBase {

    public ListCommunitiesBySceneRequest(Context context, ListCommunitiesBySceneCommand command) {
        super(context, command);

        setApi("/ui/community/listCommunitiesByScene");
        setResponseClazz(CommunityListCommunitiesBySceneRestResponse.class);
    }
}
