/*
 * Builds the call that deletes a launchpad item for a scene, and keeps the affected LaunchpadItem
 * with the request so it can be read back later through getLaunchpadItem.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.DeleteLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.launchpad.LaunchpadDeleteLaunchPadItemBySceneRestResponse;

public class DeleteLaunchPadItemBySceneRequest extends RestRequestBase {
    /**
     * Held only here; the base constructor receives just the context and the command, not this
     * item.
     */
    private LaunchpadItem launchpadItem;

    public DeleteLaunchPadItemBySceneRequest(Context context, DeleteLaunchPadItemBySceneCommand request, LaunchpadItem launchpadItem) {
        super(context, request);

        setApi("/ui/launchpad/deleteLaunchPadItemByScene");
        this.launchpadItem = launchpadItem;
        setResponseClazz(LaunchpadDeleteLaunchPadItemBySceneRestResponse.class);
    }

    public LaunchpadItem getLaunchpadItem() {
        return launchpadItem;
    }
}
