/*
 * Wraps android.util.Log behind one process-wide switch: while it is false, every method returns
 * without logging. Each message gets a " -- " prefix. Overloads taking a Context resolve a string
 * resource id only when logging is on, and one error overload also passes a Throwable so its stack
 * trace is logged.
 */
package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.util.Log;

public class Logger {

    /**
     * Starts true, so logging stays on until setDebuggable(false) is called; it is a plain static
     * field with no synchronization.
     */
    private static boolean debuggable = true;

    public static void setDebuggable(boolean debug) {
        debuggable = debug;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void i(String tag, String string) {
        if (debuggable) Log.i(tag, " -- " + string);
    }

    public static void w(String tag, String string) {
        if (debuggable) Log.w(tag, " -- " + string);
    }

    public static void e(String tag, String string) {
        if (debuggable) Log.e(tag, " -- " + string);
    }

    public static void d(String tag, String string) {
        if (debuggable) Log.d(tag, " -- " + string);
    }

    public static void v(String tag, String string) {
        if (debuggable) Log.v(tag, " -- " + string);
    }

    /**
     * The resource lookup sits inside the check, so with logging off the Context is never used.
     */
    public static void i(String tag, Context context, int strResource) {
        if (debuggable)
            Log.i(tag, " -- " + context.getResources().getString(strResource));
    }

    public static void e(String tag, Context context, int strResource) {
        if (debuggable)
            Log.e(tag, " -- " + context.getResources().getString(strResource));
    }

    public static void e(String tag, String string, Throwable tx) {
        if (debuggable)
            Log.e(tag, " -- " + string, tx);
    }

    public static void d(String tag, Context context, int strResource) {
        if (debuggable)
            Log.d(tag, " -- " + context.getResources().getString(strResource));
    }

    public static void v(String tag, Context context, int strResource) {
        if (debuggable)
            Log.v(tag, " -- " + context.getResources().getString(strResource));
    }

}
