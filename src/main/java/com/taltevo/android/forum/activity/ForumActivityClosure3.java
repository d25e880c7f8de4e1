package com.taltevo.android.forum.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForumActivityClosure3 extends BroadcastReceiver {
    ForumActivityClosure3(ForumActivity activity) {
        super();
        forumActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        forumActivity.loadFirstPageAndScrollToTop();
    }

    final ForumActivity forumActivity;
}
