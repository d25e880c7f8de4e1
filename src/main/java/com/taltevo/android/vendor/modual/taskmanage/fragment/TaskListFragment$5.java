package com.taltevo.android.vendor.modual.taskmanage.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class TaskListFragment$5 {
    private static transient boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final int[] $SwitchMap$com$taltevo$rest$ui$privilege$EntrancePrivilege;

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(231455516943558146L, "com/taltevo/android/vendor/modual/taskmanage/fragment/TaskListFragment$5", 15);
        $jacocoData = probes;
        return probes;
    }

    static {
        boolean[] zArr;
        zArr = $jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            zArr[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            zArr[1] = true;
        } catch (NoSuchFieldError e) {
            zArr[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
            zArr[3] = true;
        } catch (NoSuchFieldError e) {
            zArr[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
            zArr[5] = true;
        } catch (NoSuchFieldError e) {
            zArr[6] = true;
        }
        $SwitchMap$com$taltevo$rest$ui$privilege$EntrancePrivilege = new int[EntrancePrivilege.values().length];
        try {
            zArr[7] = true;
            $SwitchMap$com$taltevo$rest$ui$privilege$EntrancePrivilege[EntrancePrivilege.TASK_ALL_LIST.ordinal()] = 1;
            zArr[8] = true;
        } catch (NoSuchFieldError e) {
            zArr[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$privilege$EntrancePrivilege[EntrancePrivilege.TASK_GUARANTEE_LIST.ordinal()] = 2;
            zArr[10] = true;
        } catch (NoSuchFieldError e) {
            zArr[11] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$privilege$EntrancePrivilege[EntrancePrivilege.TASK_SEEK_HELP_LIST.ordinal()] = 3;
            zArr[12] = true;
        } catch (NoSuchFieldError e) {
            zArr[13] = true;
        }
        zArr[14] = true;
    }
}
