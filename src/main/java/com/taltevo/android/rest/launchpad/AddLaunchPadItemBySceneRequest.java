/*
 * Builds the call that adds a launchpad item for a scene, and carries the LaunchpadItem alongside
 * the command so it can be read back from the request through its getter.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.AddLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.launchpad.LaunchpadAddLaunchPadItemBySceneRestResponse;

public class AddLaunchPadItemBySceneRequest extends RestRequestBase {
    /**
     * Kept only on this object; it is never passed to the base constructor with the command.
     */
    private LaunchpadItem launchpadItem;

    public AddLaunchPadItemBySceneRequest(Context context, AddLaunchPadItemBySceneCommand request, LaunchpadItem launchpadItem) {
        super(context, request);

        setApi("/ui/launchpad/addLaunchPadItemByScene");
        this.launchpadItem = launchpadItem;
        setResponseClazz(LaunchpadAddLaunchPadItemBySceneRestResponse.class);
    }

    public LaunchpadItem getLaunchpadItem() {
        return launchpadItem;
    }
}
