package com.taltevo.android.modual.mine.fragment;

import android.support.v7.widget.RecyclerView;

import com.taltevo.android.developer.ELog;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class MyActivitiesFragmentClosure4 extends RecyclerView.AdapterDataObserver {
    private static transient boolean[] $jacocoData;
    final MyActivitiesFragment fragment;

    MyActivitiesFragmentClosure4(MyActivitiesFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    public void onChanged() {
        boolean[] probes = $jacocoInit();
        super.onChanged();
        probes[1] = true;
        ELog.e(2, MyActivitiesFragment.class.getName(), "adapter data observer");
        probes[2] = true;
        MyActivitiesFragment.access$900(this.fragment);
        probes[3] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = MyActivitiesFragmentClosure4.$jacocoData;
        if (data != null) {
            return data;
        } else {
            data = Offline.getProbes(-8725177247298559L, "com/taltevo/android/modual/mine/fragment/MyActivitiesFragment$4", 4);
            MyActivitiesFragmentClosure4.$jacocoData = data;
            return data;
        }
    }
}
