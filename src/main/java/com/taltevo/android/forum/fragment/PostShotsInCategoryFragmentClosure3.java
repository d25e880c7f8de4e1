package com.taltevo.android.forum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PostShotsInCategoryFragmentClosure3 extends BroadcastReceiver {
    final PostShotsInCategoryFragment fragment;

    PostShotsInCategoryFragmentClosure3(PostShotsInCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PostShotsInCategoryFragment.access$500(fragment);
    }
}
