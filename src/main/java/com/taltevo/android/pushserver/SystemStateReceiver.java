/*
 * Turns each broadcast it receives into an app-local broadcast with action
 * com.taltevo.pushserver.action. It tags that broadcast alarm when the incoming action equals
 * BROADCAST_ACTION and kick for any other action, so listeners registered with
 * LocalBroadcastManager get one uniform signal.
 */
package com.taltevo.android.pushserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.developer.ELog;

public class SystemStateReceiver extends BroadcastReceiver{
    
    private static final String TAG = SystemStateReceiver.class.getSimpleName();
    
    public static final String BROADCAST_ACTION = "com.taltevo.pushserver.alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        ELog.d(TAG, "=================================================== onReceive " + intent);
        
        Intent messageIntent = new Intent("com.taltevo.pushserver.action");
        // Calling equals on the constant avoids a NullPointerException when the intent has no
        // action; a null action then falls through to kick.
        if (BROADCAST_ACTION.equals(intent.getAction())) {
            messageIntent.putExtra("action_type", PushServer.ActionType.alarm);
        } else {
            messageIntent.putExtra("action_type", PushServer.ActionType.kick);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }
}
