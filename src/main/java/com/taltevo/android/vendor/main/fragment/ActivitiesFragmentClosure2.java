package com.taltevo.android.vendor.main.fragment;

import android.support.v7.widget.RecyclerView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ActivitiesFragmentClosure2 extends RecyclerView.OnScrollListener {
    final ActivitiesFragment activitiesFragment;
    private static transient boolean[] $jacocoData;

    ActivitiesFragmentClosure2(ActivitiesFragment activitiesFragment) {
        super();
        boolean[] zArr = $jacocoInit();
        this.activitiesFragment = activitiesFragment;
        zArr[0] = true;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean[] zArr = $jacocoInit();
        super.onScrollStateChanged(recyclerView, newState);
        zArr[1] = true;
        if (newState != 0) {
            zArr[2] = true;
        } else if (ActivitiesFragment.access$000(this.activitiesFragment) + 1 != ActivitiesFragment.access$100(this.activitiesFragment).getItemCount()) {
            zArr[3] = true;
        } else {
            // Idle with the last item visible: load the next page
            zArr[4] = true;
            ActivitiesFragment.access$200(this.activitiesFragment);
            zArr[5] = true;
        }
        zArr[6] = true;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean[] zArr = $jacocoInit();
        super.onScrolled(recyclerView, dx, dy);
        zArr[7] = true;
        ActivitiesFragment.access$002(this.activitiesFragment, ActivitiesFragment.access$300(this.activitiesFragment).findLastVisibleItemPosition());
        zArr[8] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr;
        boolean[] zArr2 = $jacocoData;
        if (zArr2 != null) {
            return zArr2;
        }
        zArr = Offline.getProbes(4142765066229223090L, "com/taltevo/android/vendor/main/fragment/ActivitiesFragment$2", 9);
        $jacocoData = zArr;
        return zArr;
    }
}
