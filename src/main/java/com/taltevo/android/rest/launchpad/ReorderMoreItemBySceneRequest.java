/*
 * Builds the reorder call for a scene's additional items, taking the same command type as
 * ReorderLaunchPadItemBySceneRequest but sending it to its own endpoint.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;

public class ReorderMoreItemBySceneRequest extends RestRequestBase {

    public ReorderMoreItemBySceneRequest(Context context, ReorderLaunchPadItemBySceneCommand request) {
        super(context, request);

        setApi("/ui/launchpad/reorderMoreItemByScene");

    }
}
