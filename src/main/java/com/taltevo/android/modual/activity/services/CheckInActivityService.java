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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class CheckInActivityService
extends IntentServiceBase {
    private static transient /* synthetic */ boolean[] $jacocoData;
    public static final String KEY_ACTIVITY_ID = "key_activity_id";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_TOPIC_ID = "key_topic_id";
    private long mActivityId;
    private long mForumId;
    private long mTopicId;

    public CheckInActivityService() {
        super(CheckInActivityService.class.getName());
        boolean[] probes = CheckInActivityService.$jacocoInit();
        probes[8] = true;
    }

    public CheckInActivityService(String name) {
        super(name);
        boolean[] probes = CheckInActivityService.$jacocoInit();
        probes[9] = true;
    }

    private void checkInActivity() {
        boolean[] probes = CheckInActivityService.$jacocoInit();
        ActivityCheckinCommand activityCheckinCommand = new ActivityCheckinCommand();
        probes[15] = true;
        activityCheckinCommand.setActivityId(this.mActivityId);
        probes[16] = true;
        RequestFuture requestFuture = RequestFuture.newFuture();
        probes[17] = true;
        CheckinRequest checkinRequest = new CheckinRequest(this, activityCheckinCommand, null);
        probes[18] = true;
        GsonRequest gsonRequest = new GsonRequest<>(checkinRequest, requestFuture, requestFuture, false);
        probes[19] = true;
        this.executeRequest(gsonRequest);
        probes[20] = true;
        PostDetailActivity.actionActivityNewTask(this.getBaseContext(), this.mForumId, this.mTopicId);
        probes[21] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cachedProbes = $jacocoData;
        if (cachedProbes != null) {
            return cachedProbes;
        }
        probes = Offline.getProbes(8211834855554917445L, "com/taltevo/android/modual/activity/services/CheckInActivityService", 22);
        $jacocoData = probes;
        return probes;
    }

    public static void startService(Context context, long forumId, long topicId, long activityId) {
        boolean[] probes = CheckInActivityService.$jacocoInit();
        if (null != context) {
            probes[0] = true;
        } else {
            probes[1] = true;
            ELog.e("!!!", "null == context");
            probes[2] = true;
            return;
        }
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.check_in_activity");
        probes[3] = true;
        intent.putExtra(KEY_FORUM_ID, forumId);
        probes[4] = true;
        intent.putExtra(KEY_TOPIC_ID, topicId);
        probes[5] = true;
        intent.putExtra(KEY_ACTIVITY_ID, activityId);
        probes[6] = true;
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
        probes[7] = true;
    }

    @Override
    public void onDestroy() {
        boolean[] probes = CheckInActivityService.$jacocoInit();
        super.onDestroy();
        probes[14] = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean[] probes = CheckInActivityService.$jacocoInit();
        this.mForumId = intent.getLongExtra(KEY_FORUM_ID, 0L);
        probes[10] = true;
        this.mTopicId = intent.getLongExtra(KEY_TOPIC_ID, 0L);
        probes[11] = true;
        this.mActivityId = intent.getLongExtra(KEY_ACTIVITY_ID, 0L);
        probes[12] = true;
        this.checkInActivity();
        probes[13] = true;
    }
}
