package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;

import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

/**
 * Settings of an activated keypad lock: the same as those of a lock with a face camera (ModifyAccessActivity).
 */
public class KeypadModifyActivity extends ModifyAccessActivity {

    public static void actionActivity(Context context, LockDevice device) {
        context.startActivity(intent(context, KeypadModifyActivity.class, device));
    }
}
