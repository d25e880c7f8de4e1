/*
 * Holds shared values for the access-control plugin: scan periods, the lock's service and
 * characteristic UUID strings, a default device name and a log tag. It also holds static
 * connection, command and key state that callers read and write directly.
 */
package com.taltevo.android.plugin.accesscontrol;

public class AccessConstants {
    public static int SHAKE_SCAN_PERIOD = 800;
    public static int COMMON_SCAN_PERIOD = 1500;
    public static final String LOCK_SERVICE_UUID = "8D96A006-0001-64C2-0001-9ACC4838521C";
    public static final String LOCK_WRITE_CHARACTERISTIC_UUID = "8D96B001-0001-64C2-0001-9ACC4838521C";
    public static final String LOCK_NOTIFY_CHARACTERISTIC_UUID = "8D96B002-0001-64C2-0001-9ACC4838521C";

    /** The source type of AccesscontrolActivity when it is opened from the launchpad (TYPE_ACTIVITY). */
    public static final int OPEN_DOOR_FORM_INTELLIGENCEFRAGMENT = 2;

    public static String DEVICE_INITTIAL_NAME = "aclink";
    public static String LOG_TAG = "access";
    /**
     * These static fields are not final, so a write from any code changes what every other reader
     * in the process sees. They start as false, 0 and null.
     */
    public static boolean isConnectDevice = false;
    public static int curCmd = 0;
    public static byte[] aesRandomKey = null;
    public static byte[] userPubKey = null;
    public static byte[] userPriKey = null;
}
