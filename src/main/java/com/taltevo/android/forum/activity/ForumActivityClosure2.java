package com.taltevo.android.forum.activity;

import android.database.DataSetObserver;

class ForumActivityClosure2 extends DataSetObserver {
    ForumActivityClosure2(ForumActivity activity) {
        super();
        forumActivity = activity;
    }

    @Override
    public void onChanged() {
        ForumActivity.access$100(forumActivity);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }

    final ForumActivity forumActivity;
}
