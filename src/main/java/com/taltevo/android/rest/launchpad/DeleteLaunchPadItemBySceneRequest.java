package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.launchpad.DeleteLaunchPadItemBySceneCommand;
import com.taltevo.rest.user.ListTreasureRestResponse;

public class DeleteLaunchPadItemBySceneRequest extends RestRequestBase {
    private LaunchpadItem launchpadItem;

    public DeleteLaunchPadItemBySceneRequest(Context context, DeleteLaunchPadItemBySceneCommand request, LaunchpadItem launchpadItem) {
        super(context, request);

        setApi("/ui/launchpad/deleteLaunchPadItemByScene");
        this.launchpadItem = launchpadItem;
        setResponseClazz(ListTreasureRestResponse.class);
    }

    public LaunchpadItem getLaunchpadItem() {
        return launchpadItem;
    }
}
