package com.taltevo.android.vendor.modual.punch;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ExceptionRequestType;

class PunchAbnormalApplyActivity$2 {
    // Maps enum ordinals to switch case labels; missing constants are skipped
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
    static final int[] $SwitchMap$com$taltevo$rest$approval$ExceptionRequestType;

    static {
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$taltevo$rest$approval$ExceptionRequestType = new int[ExceptionRequestType.values().length];
        try {
            $SwitchMap$com$taltevo$rest$approval$ExceptionRequestType[ExceptionRequestType.MORNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$approval$ExceptionRequestType[ExceptionRequestType.AFTERNOON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$approval$ExceptionRequestType[ExceptionRequestType.ALL_DAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
