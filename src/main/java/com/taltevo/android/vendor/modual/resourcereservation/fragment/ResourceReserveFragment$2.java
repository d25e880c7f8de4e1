package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.rentalv2.admin.DiscountType;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/* Switch tables mapping enum ordinals to case indexes used by ResourceReserveFragment. */
class ResourceReserveFragment$2 {
    private static transient boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final int[] $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status;
    static final int[] $SwitchMap$com$taltevo$rest$rentalv2$RentalType;
    static final int[] $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            $jacocoInit[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            $jacocoInit[1] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 2;
            $jacocoInit[3] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 3;
            $jacocoInit[5] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[6] = true;
        }

        $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status = new int[ScheduleEvent.Status.values().length];
        try {
            $jacocoInit[7] = true;
            $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status[ScheduleEvent.Status.IDLE.ordinal()] = 1;
            $jacocoInit[8] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status[ScheduleEvent.Status.ACTIVE.ordinal()] = 2;
            $jacocoInit[10] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[11] = true;
        }

        $SwitchMap$com$taltevo$rest$rentalv2$RentalType = new int[RentalType.values().length];
        try {
            $jacocoInit[12] = true;
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.DAY.ordinal()] = 1;
            $jacocoInit[13] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[14] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.HOUR.ordinal()] = 2;
            $jacocoInit[15] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[16] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.HALFDAY.ordinal()] = 3;
            $jacocoInit[17] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[18] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.THREETIMEADAY.ordinal()] = 4;
            $jacocoInit[19] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[20] = true;
        }

        $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType = new int[DiscountType.values().length];
        try {
            $jacocoInit[21] = true;
            $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType[DiscountType.FULL_MOENY_CUT_MONEY.ordinal()] = 1;
            $jacocoInit[22] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[23] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType[DiscountType.FULL_DAY_CUT_MONEY.ordinal()] = 2;
            $jacocoInit[24] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[25] = true;
        }
        $jacocoInit[26] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(7688884158429492296L,
                    "com/taltevo/android/vendor/modual/resourcereservation/fragment/ResourceReserveFragment$2", 27);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
