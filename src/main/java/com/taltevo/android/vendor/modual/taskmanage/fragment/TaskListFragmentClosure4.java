package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.database.DataSetObserver;

import com.taltevo.android.vendor.main.view.UiSceneView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class TaskListFragmentClosure4 extends DataSetObserver {
    private static transient boolean[] $jacocoData = null;
    final TaskListFragment fragment;

    TaskListFragmentClosure4(TaskListFragment fragment) {
        super();
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    @Override
    public void onChanged() {
        boolean[] $jacocoInit = $jacocoInit();
        if (TaskListFragment.access$700(this.fragment).getCount() == 0) {
            $jacocoInit[1] = true;
            TaskListFragment.access$900(this.fragment).updateUIStatus(UiSceneView.UiScene.EMPTY);
            $jacocoInit[2] = true;
        } else {
            TaskListFragment.access$900(this.fragment).updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            $jacocoInit[3] = true;
        }
        $jacocoInit[4] = true;
    }

    @Override
    public void onInvalidated() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onInvalidated();
        $jacocoInit[5] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5238042410294785080L,
                    "com/taltevo/android/vendor/modual/taskmanage/fragment/TaskListFragment$4", 6);
            $jacocoData = probes;
        }
        return probes;
    }
}
