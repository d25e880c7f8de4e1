/*
 * Sends a SetCurrentCommunityForSceneCommand to /ui/user/setCurrentCommunityForScene and, when a
 * parsed response comes back, stores the scene list it carries in SceneCache.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.organization.SetCurrentCommunityForSceneCommand;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

public class ListScenesByCommunityIdRequest extends RestRequestBase {
    public ListScenesByCommunityIdRequest(Context context, SetCurrentCommunityForSceneCommand command) {
        super(context, command);
        setApi("/ui/user/setCurrentCommunityForScene");
        setResponseClazz(UserListUserRelatedScenesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        UserListUserRelatedScenesRestResponse response = (UserListUserRelatedScenesRestResponse) getRestResponse();
        // With no parsed response there is nothing to store, so SceneCache is not touched.
        if(response == null) {
            return;
        }

        // Only the inner payload is cached, not the wrapper response.
        SceneCache.update(getContext(), response.getResponse());
    }
}
