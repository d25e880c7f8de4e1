/*
 * Builds four lookup tables, one each for request state, schedule event status, rental type and
 * discount type. Each table is indexed by a constant's ordinal and holds a case number counted
 * from 1, so a switch can branch on fixed numbers instead of ordinals that shift when enum
 * constants are reordered. All tables are filled once, in the static initializer, when the class
 * is first loaded. A constant with no entry keeps the array default 0, which matches none of the
 * listed cases.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.rentalv2.admin.DiscountType;

/* Switch tables mapping enum ordinals to case indexes used by ResourceReserveFragment. */
class ResourceReserveFragment$2 {
    /**
     * Indexed by RestState ordinal, this table gives RUNNING 1, QUIT 2 and DONE 3; the other three
     * fields use the same layout for their own enums.
     */
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final int[] $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status;
    static final int[] $SwitchMap$com$taltevo$rest$rentalv2$RentalType;
    static final int[] $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType;

    static {
        // The size comes from values().length at run time, so every ordinal of the enum that is
        // actually loaded is a valid index.
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        // Each store has its own try block, so if a constant is missing from the loaded enum, the
        // NoSuchFieldError skips only that entry, which stays 0, and the remaining entries are
        // still filled.
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status = new int[ScheduleEvent.Status.values().length];
        try {
            $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status[ScheduleEvent.Status.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$sdk$widget$schedule$model$ScheduleEvent$Status[ScheduleEvent.Status.ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        // The rental types get cases 1 to 4 in the order DAY, HOUR, HALFDAY, THREETIMEADAY; for
        // example, if HOUR had ordinal 0, entry 0 would hold 2.
        $SwitchMap$com$taltevo$rest$rentalv2$RentalType = new int[RentalType.values().length];
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.HOUR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.HALFDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$RentalType[RentalType.THREETIMEADAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        // Only two discount types get cases, 1 and 2; any other DiscountType constant maps to 0.
        $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType = new int[DiscountType.values().length];
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType[DiscountType.FULL_MOENY_CUT_MONEY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$rentalv2$admin$DiscountType[DiscountType.FULL_DAY_CUT_MONEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
