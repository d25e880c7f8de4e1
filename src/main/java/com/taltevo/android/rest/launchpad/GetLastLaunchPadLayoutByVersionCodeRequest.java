/*
 * Builds a GET call that fetches the latest launchpad layout for a scene. Despite the class name,
 * both the command it takes and the endpoint it hits are scene-based.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLastLaunchPadLayoutBySceneRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

public class GetLastLaunchPadLayoutByVersionCodeRequest extends RestRequestBase {

    public GetLastLaunchPadLayoutByVersionCodeRequest(Context context, GetLaunchPadLayoutBySceneCommand request) {
        super(context, request);

        setApi("/ui/launchpad/getLastLaunchPadLayoutByScene");
        // 0 = GET
        setMethod(0);
        setResponseClazz(LaunchpadGetLastLaunchPadLayoutBySceneRestResponse.class);
    }
}
