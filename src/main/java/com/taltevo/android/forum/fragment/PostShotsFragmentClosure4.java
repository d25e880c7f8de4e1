package com.taltevo.android.forum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PostShotsFragmentClosure4 extends BroadcastReceiver {

    final PostShotsFragment fragment;

    PostShotsFragmentClosure4(final PostShotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadFirstPageAndScrollToTop();
    }
}
