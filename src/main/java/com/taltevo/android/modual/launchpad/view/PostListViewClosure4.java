package com.taltevo.android.modual.launchpad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PostListViewClosure4 extends BroadcastReceiver {
    final PostListView postListView;

    PostListViewClosure4(PostListView pv) {
        postListView = pv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PostListView.access$800(postListView);
    }

}
