/*
 * Turns the optional check-in and confirm flags of an activity into booleans; only a flag equal to
 * 1 means true, and a null or any other value means false.
 */
package com.taltevo.android.modual.activity;

import com.taltevo.rest.activity.ActivityDTO;

public class ActivityUtils {

    public static boolean needCheckin(ActivityDTO activityDTO) {
        boolean needCheckin = false;
        // Null is tested first so unboxing never throws.
        if (activityDTO.getCheckinFlag() == null) {
            needCheckin = false;
        } else if (activityDTO.getCheckinFlag().intValue() == 1) {
            needCheckin = true;
        }
        return needCheckin;
    }

    public static boolean needConfirm(ActivityDTO activityDTO) {
        if (activityDTO.getConfirmFlag() == null) {
            return false;
        } else if (activityDTO.getConfirmFlag().intValue() == 1) {
            return true;
        }
        return false;
    }

}
