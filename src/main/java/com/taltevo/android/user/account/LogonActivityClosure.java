package com.taltevo.android.user.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogonActivityClosure extends BroadcastReceiver {
    final LogonActivity activity;

    LogonActivityClosure(LogonActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int logonState = intent.getIntExtra("key_logon_state", 1);
        // Close the logon screen once the user is logged in
        if (3 == logonState && !this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
