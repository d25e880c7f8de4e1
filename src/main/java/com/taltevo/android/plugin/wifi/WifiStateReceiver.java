package com.taltevo.android.plugin.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.app.TaltevoApp;

/**
 * Told of the phone's network and Wi-Fi changes while the Wi-Fi screen shows: the app's network state is
 * read again.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TaltevoApp.getNetHelper().updateState();
    }
}
