/* Stand-in for the live SDK's logger (com.telmebex.util.Log2), written from its callers: writes to android.util.Log. */
package com.telmebex.util;

public final class Log2 {
    private Log2() {
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
