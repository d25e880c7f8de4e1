/*
 * Builds the call that reorders launchpad items for a scene; it sets no response class, so the
 * base class's setting is left as it is.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;

public class ReorderLaunchPadItemBySceneRequest extends RestRequestBase {

    public ReorderLaunchPadItemBySceneRequest(Context context, ReorderLaunchPadItemBySceneCommand request) {
        super(context, request);

        setApi("/ui/launchpad/reorderLaunchPadItemByScene");

    }
}
