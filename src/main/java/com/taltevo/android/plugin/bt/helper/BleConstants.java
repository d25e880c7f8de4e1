/*
 * Names the broadcast actions and extras BleHelper uses to report scan results and GATT events,
 * and builds the IntentFilter a receiver needs for them. Every action shares one package prefix.
 * The ACTION_LE_* aliases for connection, disconnection and successful write are the same strings
 * as their partners, so a switch on the action can list only one name of each pair, as duplicate
 * case labels don't compile.
 */
package com.taltevo.android.plugin.bt.helper;

import android.content.IntentFilter;

/**
 * The broadcasts BleHelper sends about the lock it talks to. A connection, a write and a disconnection
 * each stand under two names in the screens (ACTION_GATT_* and ACTION_LE_*): both carry the same action.
 */
public class BleConstants {

    /**
     * Keeps every action inside this plugin's namespace; BleHelper also sets the app's package on
     * each intent it sends.
     */
    private static final String PREFIX = "com.taltevo.android.plugin.bt.";

    public static final String ACTION_DEVICE_FOUND = PREFIX + "device_found";
    public static final String ACTION_GATT_CONNECTED = PREFIX + "gatt_connected";
    public static final String ACTION_GATT_DISCONNECTED = PREFIX + "gatt_disconnected";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = PREFIX + "service_discovered";
    public static final String ACTION_CHARACTERISTIC_READ = PREFIX + "characteristic_read";
    public static final String ACTION_CHARACTERISTIC_CHANGED = PREFIX + "characteristic_changed";
    public static final String ACTION_CHARACTERISTIC_WRITE = PREFIX + "characteristic_write";

    public static final String ACTION_LE_DEVICE_CONNECT_SUCCESS = ACTION_GATT_CONNECTED;
    public static final String ACTION_LE_DEVICE_DISCONNECT_SUCCESS = ACTION_GATT_DISCONNECTED;
    public static final String ACTION_LE_SEND_DATA_SUCCESS = ACTION_CHARACTERISTIC_WRITE;
    public static final String ACTION_LE_SEND_DATA_FAILED = PREFIX + "send_data_failed";
    public static final String ACTION_LE_SEND_DATA_TIMEOUT = PREFIX + "send_data_timeout";
    public static final String ACTION_LE_DEVICE_DISCONNECT_FAIL = PREFIX + "device_disconnect_fail";
    public static final String ACTION_LE_DEVICE_CONNECT_TIMEOUT = PREFIX + "device_connect_timeout";
    public static final String ACTION_LE_SERVICE_CHANGE = PREFIX + "service_change";
    public static final String ACTION_LE_SERVICE_NO_CHANGE = PREFIX + "service_no_change";
    public static final String ACTION_LE_SEND_BIND_TIMEOUT = PREFIX + "send_bind_timeout";
    public static final String ACTION_LE_BIND_TIMEOUT = PREFIX + "bind_timeout";

    /** Extras of the broadcasts. */
    public static final String EXTRA_DEVICE = "DEVICE";
    /**
     * Same string as the platform's BluetoothDevice.EXTRA_RSSI, so code reading that key finds the
     * value.
     */
    public static final String EXTRA_RSSI = "android.bluetooth.device.extra.RSSI";
    /**
     * The raw advertising bytes; only ACTION_DEVICE_FOUND carries them.
     */
    public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    /**
     * The characteristic bytes; only read and changed broadcasts carry them.
     */
    public static final String EXTRA_VALUE = "VALUE";

    /** Device type of a lock with a face camera (the scan itself sets 5 and 6, see IntelligenceAccessFragment). */
    public static final byte DEVICE_TYPE_FACE = 9;

    /**
     * True for 9 only; any other type, including the scan's own values, gives false.
     */
    public static boolean isFaceDevice(byte deviceType) {
        return deviceType == DEVICE_TYPE_FACE;
    }

    /**
     * Adds each distinct action once; the aliases need no entry because they are equal strings,
     * giving fifteen actions in all. A receiver registered with this filter gets every broadcast
     * BleHelper sends.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEVICE_FOUND);
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_CHARACTERISTIC_READ);
        filter.addAction(ACTION_CHARACTERISTIC_CHANGED);
        filter.addAction(ACTION_CHARACTERISTIC_WRITE);
        filter.addAction(ACTION_LE_SEND_DATA_FAILED);
        filter.addAction(ACTION_LE_SEND_DATA_TIMEOUT);
        filter.addAction(ACTION_LE_DEVICE_DISCONNECT_FAIL);
        filter.addAction(ACTION_LE_DEVICE_CONNECT_TIMEOUT);
        filter.addAction(ACTION_LE_SERVICE_CHANGE);
        filter.addAction(ACTION_LE_SERVICE_NO_CHANGE);
        filter.addAction(ACTION_LE_SEND_BIND_TIMEOUT);
        filter.addAction(ACTION_LE_BIND_TIMEOUT);
        return filter;
    }
}
