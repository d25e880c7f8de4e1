package com.taltevo.android.vendor.main.fragment;

import android.support.v7.widget.RecyclerView;

import com.taltevo.android.vendor.main.view.UiSceneView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ActivitiesFragmentClosure3 extends RecyclerView.AdapterDataObserver {
    final ActivitiesFragment activitiesFragment;
    private static transient boolean[] $jacocoData;

    ActivitiesFragmentClosure3(ActivitiesFragment activitiesFragment) {
        super();
        boolean[] zArr = $jacocoInit();
        this.activitiesFragment = activitiesFragment;
        zArr[0] = true;
    }

    public void onChanged() {
        boolean[] zArr = $jacocoInit();
        super.onChanged();
        zArr[1] = true;
        if (!this.activitiesFragment.isAdded()) {
            zArr[2] = true;
        } else if (ActivitiesFragment.access$100(this.activitiesFragment).getItemCount() <= 1) {
            zArr[3] = true;
        } else {
            zArr[4] = true;
            ActivitiesFragment.access$400(this.activitiesFragment).updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            zArr[5] = true;
        }
        zArr[6] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr;
        boolean[] zArr2 = $jacocoData;
        if (zArr2 != null) {
            return zArr2;
        }
        zArr = Offline.getProbes(9040358407999565161L, "com/taltevo/android/vendor/main/fragment/ActivitiesFragment$3", 7);
        $jacocoData = zArr;
        return zArr;
    }
}
