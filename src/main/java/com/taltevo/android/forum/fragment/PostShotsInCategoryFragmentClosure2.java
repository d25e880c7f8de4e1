package com.taltevo.android.forum.fragment;

import android.database.DataSetObserver;

class PostShotsInCategoryFragmentClosure2 extends DataSetObserver {
    final PostShotsInCategoryFragment fragment;

    PostShotsInCategoryFragmentClosure2(PostShotsInCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        PostShotsInCategoryFragment.access$400(fragment);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
