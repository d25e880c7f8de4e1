/*
 * Listens for the user-location sync broadcast and starts LocationService if shared preferences
 * show a logged-in user; other actions are ignored.
 */
package com.taltevo.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;

public class SyncReceiver extends BroadcastReceiver {

    public SyncReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null == intent) {
            return;
        }

        if(intent.getAction().equals("com.taltevo.android.officeasy.localaction.sync_user_location")) {
            ELog.d(SyncReceiver.class.getSimpleName(), "接收到广播，开始同步用户位置信息");
            // Logged-out users get no location sync, so the broadcast is silently dropped.
            if(!SharedPreferenceManager.getLoginState(context)) {//未登录，则不走下面流程。
                return;
            }

            LocationService.startService(context);
        }
    }

}
