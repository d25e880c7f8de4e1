/*
 * Tracks whether the device has a connected network and tells registered listeners when that
 * changes. The state is read once in the constructor. After that, connectivity broadcasts received
 * after resume, as well as direct calls to updateState, re-read it. Listeners are held through
 * weak references, so a listener that is no longer referenced anywhere else drops out without
 * being removed. Static helpers answer the network and Wi-Fi questions straight from the system
 * services.
 */
package com.taltevo.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches the network state (connectivity broadcasts) and tells weakly held listeners when it
 * changes; also answers what the current network is.
 */
public class NetHelper {

    public interface NetStateListener {
        void onStateChange(boolean isConnected);
    }

    private final Context mContext;
    /**
     * Guarded by its own monitor. Cleared references are pruned during notification and removal.
     */
    private final List<WeakReference<NetStateListener>> mListeners = new ArrayList<>();
    /**
     * Last state reported. Listeners are told only when a new reading differs from it.
     */
    private boolean mConnected;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    public NetHelper(Context context) {
        // Falls back to the given context when it has no application context. The receiver is
        // registered on whichever context is kept.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnected = isNetworkConnected(mContext);
    }

    /** Starts listening to connectivity changes. */
    public void resume() {
        // The flag keeps repeated resume calls from registering the receiver more than once.
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
        // Re-reads the state right away, so a change that happened while no receiver was
        // registered is reported now.
        updateState();
    }

    /** Re-reads the state and tells the listeners if it changed. */
    public void updateState() {
        boolean connected = isNetworkConnected(mContext);
        // Repeated broadcasts with an unchanged state notify no one.
        if (connected == mConnected) {
            return;
        }
        mConnected = connected;
        // Live listeners are copied under the lock and called after it is released. A listener may
        // therefore add or remove listeners from inside onStateChange without disturbing the
        // iteration.
        List<NetStateListener> listeners = new ArrayList<>();
        synchronized (mListeners) {
            Iterator<WeakReference<NetStateListener>> it = mListeners.iterator();
            while (it.hasNext()) {
                NetStateListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else {
                    listeners.add(listener);
                }
            }
        }
        for (NetStateListener listener : listeners) {
            listener.onStateChange(connected);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void addWeakListener(NetStateListener listener) {
        synchronized (mListeners) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeWeakListener(NetStateListener listener) {
        synchronized (mListeners) {
            Iterator<WeakReference<NetStateListener>> it = mListeners.iterator();
            while (it.hasNext()) {
                NetStateListener l = it.next().get();
                // Matches by identity and also drops any reference whose listener has been
                // collected.
                if (l == null || l == listener) {
                    it.remove();
                }
            }
        }
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    public String getCurrentNetworkType() {
        NetworkInfo info = activeNetwork(mContext);
        // Reports "none" both when there is no active network and when it exists but is not yet
        // connected.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static WifiInfo wifiInfo(Context context) {
        // Asks through the application context for the Wi-Fi service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The SSID of the Wi-Fi in use (quoted as Android gives it), or "". */
    public static String getCurrentWifiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The MAC (BSSID) of the Wi-Fi access point in use, or "". */
    public static String getCurrentWifiMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }
}
