package com.taltevo.android.forum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForumFragment$3 extends BroadcastReceiver {
    final ForumFragment this$0;

    ForumFragment$3(ForumFragment forumFragment) {
        this.this$0 = forumFragment;
    }

    public void onReceive(Context context, Intent intent) {
        this.this$0.loadFirstPageAndScrollToTop();
    }
}
