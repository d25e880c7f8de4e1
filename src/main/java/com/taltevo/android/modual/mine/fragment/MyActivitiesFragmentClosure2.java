package com.taltevo.android.modual.mine.fragment;

import android.support.v7.widget.RecyclerView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class MyActivitiesFragmentClosure2 extends RecyclerView.OnScrollListener {
    private static transient boolean[] $jacocoData;
    final MyActivitiesFragment fragment;

    MyActivitiesFragmentClosure2(MyActivitiesFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean[] probes = $jacocoInit();
        super.onScrollStateChanged(recyclerView, newState);
        probes[1] = true;
        if (newState != 0) {
            probes[2] = true;
        } else if (MyActivitiesFragment.access$300(this.fragment) + 1 != MyActivitiesFragment.access$400(this.fragment).getItemCount()) {
            probes[3] = true;
        } else if (MyActivitiesFragment.access$500(this.fragment) == null) {
            probes[4] = true;
        } else {
            probes[5] = true;
            MyActivitiesFragment.access$600(this.fragment);
            probes[6] = true;
        }

        probes[7] = true;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean[] probes = $jacocoInit();
        super.onScrolled(recyclerView, dx, dy);
        probes[8] = true;
        MyActivitiesFragment.access$302(this.fragment, MyActivitiesFragment.access$700(this.fragment).findLastVisibleItemPosition());
        probes[9] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = MyActivitiesFragmentClosure2.$jacocoData;
        if (data != null) {
            return data;
        } else {
            data = Offline.getProbes(2144327647623315543L, "com/taltevo/android/modual/mine/fragment/MyActivitiesFragment$2", 10);
            MyActivitiesFragmentClosure2.$jacocoData = data;
            return data;
        }
    }
}
