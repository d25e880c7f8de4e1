package com.taltevo.android.forum.fragment;

import android.database.DataSetObserver;

class ForumFragment$2 extends DataSetObserver {
    final ForumFragment this$0;

    ForumFragment$2(ForumFragment forumFragment) {
        this.this$0 = forumFragment;
    }

    public void onChanged() {
        ForumFragment.access$200(this.this$0);
    }

    public void onInvalidated() {
        super.onInvalidated();
    }
}
