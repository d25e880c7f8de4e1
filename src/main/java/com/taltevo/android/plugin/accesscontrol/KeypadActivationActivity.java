package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;

import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Activation of a keypad lock found by the scan: the same way in as a lock with a face camera
 * (ActivationAccessActivity, which hands it to the app's activation screen).
 */
public class KeypadActivationActivity {

    public static void actionActivity(Context context, LockDevice device) {
        ActivationAccessActivity.actionActivity(context, device);
    }
}
