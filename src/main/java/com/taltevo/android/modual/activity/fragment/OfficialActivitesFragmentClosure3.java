package com.taltevo.android.modual.activity.fragment;

import android.support.v7.widget.RecyclerView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class OfficialActivitesFragmentClosure3
extends RecyclerView.OnScrollListener {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final OfficialActivitesFragment fragment;

    OfficialActivitesFragmentClosure3(OfficialActivitesFragment fragment) {
        super();
        boolean[] probes = OfficialActivitesFragmentClosure3.$jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean[] probes = OfficialActivitesFragmentClosure3.$jacocoInit();
        super.onScrollStateChanged(recyclerView, newState);
        probes[1] = true;
        // Load the next page once scrolling stops with the last item visible
        if (newState != 0) {
            probes[2] = true;
        } else if (1 + OfficialActivitesFragment.access$000(this.fragment) != OfficialActivitesFragment.access$100(this.fragment).getItemCount()) {
            probes[3] = true;
        } else {
            probes[4] = true;
            OfficialActivitesFragment.access$200(this.fragment);
            probes[5] = true;
        }
        probes[6] = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean[] probes = OfficialActivitesFragmentClosure3.$jacocoInit();
        super.onScrolled(recyclerView, dx, dy);
        probes[7] = true;
        OfficialActivitesFragment.access$002(this.fragment, OfficialActivitesFragment.access$300(this.fragment).findLastVisibleItemPosition());
        probes[8] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cachedProbes = $jacocoData;
        if (cachedProbes != null) {
            return cachedProbes;
        }
        probes = Offline.getProbes(-6478761748524948906L, "com/taltevo/android/modual/activity/fragment/OfficialActivitesFragment$3", 9);
        $jacocoData = probes;
        return probes;
    }
}
