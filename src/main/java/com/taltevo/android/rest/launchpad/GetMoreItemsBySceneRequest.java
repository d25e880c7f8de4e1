/*
 * Builds the call for a scene's additional launchpad items. It reuses the command type of
 * GetLaunchPadItemsRequest but does not set the GET method and does not update the cache.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.taltevo.rest.ui.launchpad.LaunchpadGetMoreItemsBySceneRestResponse;

public class GetMoreItemsBySceneRequest extends RestRequestBase {

    public GetMoreItemsBySceneRequest(Context context, GetLaunchPadItemsBySceneCommand request) {
        super(context, request);

        setApi("/ui/launchpad/getMoreItemsByScene");
        setResponseClazz(LaunchpadGetMoreItemsBySceneRestResponse.class);

    }
}
