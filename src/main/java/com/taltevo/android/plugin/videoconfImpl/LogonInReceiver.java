/*
 * Closes the activity it was built with when a logon-state broadcast reports state 3; any other
 * state, including the default of 1 used when the extra is missing, is ignored.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogonInReceiver extends BroadcastReceiver {

    final VmHomeActivity activity;

    LogonInReceiver(VmHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("key_logon_state", 1);
        // logon completed: this screen is no longer needed
        if (3 == state) {
            // Avoids calling finish a second time on an activity that is already closing.
            if (activity.isFinishing()) {
                return;
            }
            activity.finish();
        }
    }
}
