package com.taltevo.android.modual.activity.fragment;

import android.support.v7.widget.RecyclerView;

import com.taltevo.android.vendor.main.view.UiSceneView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class OfficialActivitesFragmentClosure4
extends RecyclerView.AdapterDataObserver {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final OfficialActivitesFragment fragment;

    OfficialActivitesFragmentClosure4(OfficialActivitesFragment fragment) {
        super();
        boolean[] probes = OfficialActivitesFragmentClosure4.$jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    @Override
    public void onChanged() {
        boolean[] probes = OfficialActivitesFragmentClosure4.$jacocoInit();
        super.onChanged();
        probes[1] = true;
        if (!this.fragment.isAdded()) {
            probes[2] = true;
        } else if (OfficialActivitesFragment.access$100(this.fragment).getItemCount() <= 1) {
            probes[3] = true;
        } else {
            probes[4] = true;
            OfficialActivitesFragment.access$400(this.fragment).updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            probes[5] = true;
        }
        probes[6] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cachedProbes = $jacocoData;
        if (cachedProbes != null) {
            return cachedProbes;
        }
        probes = Offline.getProbes(-5644451351405210311L, "com/taltevo/android/modual/activity/fragment/OfficialActivitesFragment$4", 7);
        $jacocoData = probes;
        return probes;
    }
}
