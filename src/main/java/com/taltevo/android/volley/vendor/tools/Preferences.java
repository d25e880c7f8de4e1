package com.taltevo.android.volley.vendor.tools;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;

/**
 * Settings of the REST layer: the server base and prefix that requests are sent to, and the session
 * values it sends with them (token, content server for uploads), read from the app's LocalPreferences.
 */
public class Preferences {

    /** LocalPreferences key of the content server that uploads go to. */
    public static final String KEY_CONTENT_SERVER = "pref_key_content_server";

    private static String sServer = "";
    private static String sPrefix = "";

    public static void initialize(Context context, String server, String prefix, String cacheDir) {
        sServer = server == null ? "" : server;
        sPrefix = prefix == null ? "" : prefix;
    }

    /** The full URL of an api path; an api that is already a full URL is used as it is. */
    public static String getUrl(String api) {
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        String server = sServer.endsWith("/") ? sServer.substring(0, sServer.length() - 1) : sServer;
        return server + sPrefix + api;
    }

    public static String getToken(Context context) {
        return LocalPreferences.getToken(context);
    }

    public static String getContentServer(Context context) {
        return LocalPreferences.getString(context, KEY_CONTENT_SERVER, null);
    }

    public static long getLong(Context context, String key, long defValue) {
        return LocalPreferences.getLong(context, key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        LocalPreferences.saveLong(context, key, value);
    }
}
