/*
 * Keeps the REST layer's process-wide state in statics: the application context and network-state
 * helper from initialize, plus the user agent and params that other classes read back. initialize
 * must run before any request is queued, and running it again restarts the queue.
 */
package com.taltevo.android.volley;

import android.content.Context;

import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.Logger;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the REST layer: the server base and prefix of every request, the request queue, the user agent,
 * network logging and the app's parameters (the authorization broadcast action).
 */
public class VolleyTrigger {

    private static Context sContext;
    private static NetStateHelper sNetHelper;
    private static String sUserAgent = "";
    private static Map<String, String> sParams = new HashMap<String, String>();

    public static void initialize(Context context, String server, String prefix, String cacheDir, NetStateHelper netHelper) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold an activity.
        sContext = context.getApplicationContext();
        sNetHelper = netHelper;
        Preferences.initialize(sContext, server, prefix, cacheDir);
        // Preferences are set up first, then the queue; each repeated call replaces the queue.
        RestRequestManager.initialize(sContext, cacheDir);
    }

    public static Context getContext() {
        return sContext;
    }

    public static NetStateHelper getNetHelper() {
        return sNetHelper;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setDebuggable(boolean debuggable) {
        Logger.setDebuggable(debuggable);
    }

    public static void setParams(Map<String, String> params) {
        // Null becomes an empty map, so getParams never returns null. A given map is kept, not
        // copied, so later changes to it are seen.
        sParams = params == null ? new HashMap<String, String>() : params;
    }

    public static Map<String, String> getParams() {
        return sParams;
    }
}
