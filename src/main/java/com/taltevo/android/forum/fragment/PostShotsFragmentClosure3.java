package com.taltevo.android.forum.fragment;

import android.database.DataSetObserver;

class PostShotsFragmentClosure3 extends DataSetObserver {

    final PostShotsFragment fragment;

    PostShotsFragmentClosure3(final PostShotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        PostShotsFragment.access$500(fragment);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
