/*
 * Sends an activity check-in request, then opens the related forum post. Callers go through
 * startService, which puts the forum, topic and activity ids into an intent. onHandleIntent copies
 * those ids into fields and calls checkInActivity, which builds the check-in command from the
 * activity id and opens PostDetailActivity with the forum and topic ids. The three fields are the
 * state shared between these two methods and are overwritten for each intent.
 */
package com.taltevo.android.modual.activity.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.rest.activity.CheckinRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.taltevo.android.tools.ServiceConnectionManager;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.activity.ActivityCheckinCommand;

public class CheckInActivityService
extends IntentServiceBase {
    public static final String KEY_ACTIVITY_ID = "key_activity_id";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_TOPIC_ID = "key_topic_id";
    private long mActivityId;
    private long mForumId;
    private long mTopicId;

    public CheckInActivityService() {
        super(CheckInActivityService.class.getName());
    }

    public CheckInActivityService(String name) {
        super(name);
    }

    private void checkInActivity() {
        ActivityCheckinCommand activityCheckinCommand = new ActivityCheckinCommand();
        activityCheckinCommand.setActivityId(this.mActivityId);
        // The same future is passed as both the success and the error listener, and nothing here
        // waits on it. The post screen therefore opens right after executeRequest is called,
        // whatever the check-in result turns out to be.
        RequestFuture requestFuture = RequestFuture.newFuture();
        CheckinRequest checkinRequest = new CheckinRequest(this, activityCheckinCommand, null);
        GsonRequest gsonRequest = new GsonRequest<>(checkinRequest, requestFuture, requestFuture, false);
        this.executeRequest(gsonRequest);
        PostDetailActivity.actionActivityNewTask(this.getBaseContext(), this.mForumId, this.mTopicId);
    }

    public static void startService(Context context, long forumId, long topicId, long activityId) {
        // A null context is only logged, and the method returns without starting anything.
        if (null == context) {
            ELog.e("!!!", "null == context");
            return;
        }
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.check_in_activity");
        // The extras are written under the KEY_ constants, which onHandleIntent reads back with
        // the same keys.
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_ACTIVITY_ID, activityId);
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An absent extra reads as 0L, so an intent without ids checks in activity 0 and opens
        // forum 0, topic 0.
        this.mForumId = intent.getLongExtra(KEY_FORUM_ID, 0L);
        this.mTopicId = intent.getLongExtra(KEY_TOPIC_ID, 0L);
        this.mActivityId = intent.getLongExtra(KEY_ACTIVITY_ID, 0L);
        this.checkInActivity();
    }
}
