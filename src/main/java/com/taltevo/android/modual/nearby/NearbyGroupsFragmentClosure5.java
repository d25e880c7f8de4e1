package com.taltevo.android.modual.nearby;

import android.database.DataSetObserver;

class NearbyGroupsFragmentClosure5 extends DataSetObserver {

    final NearbyGroupsFragment fragment;
    
    NearbyGroupsFragmentClosure5(NearbyGroupsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        NearbyGroupsFragment.access$700(this.fragment);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
