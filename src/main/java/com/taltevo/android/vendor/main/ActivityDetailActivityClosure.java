package com.taltevo.android.vendor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityDetailActivityClosure extends BroadcastReceiver {
    final ActivityDetailActivity activity;

    ActivityDetailActivityClosure(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        ActivityDetailActivity.access$002(activity, intent.getStringExtra("vid"));
        ActivityDetailActivity.access$102(activity, intent.getStringExtra("roomId"));

        if (activity.isFinishing()) {
            return;
        }
        ActivityDetailActivity.access$200(activity, ActivityDetailActivity.access$100(activity),
                ActivityDetailActivity.access$000(activity));
    }
}
