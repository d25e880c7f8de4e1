/*
 * Posts a new topic through the scene-based endpoint. After the parent class handles the result,
 * it sends a local broadcast asking post lists to refresh.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.forum.ForumNewTopicBySceneRestResponse;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

public class NewTopicRequest extends RestRequestBase {

    public NewTopicRequest(Context context, NewTopicBySceneCommand command) {
        super(context, command);
        setApi("/ui/forum/newTopicByScene");
        setResponseClazz(ForumNewTopicBySceneRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // Only receivers registered with LocalBroadcastManager for this exact action get it, and
        // the intent carries no extras.
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.refresh_post_list");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }
}
