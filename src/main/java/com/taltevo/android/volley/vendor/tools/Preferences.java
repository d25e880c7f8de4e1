package com.taltevo.android.volley.vendor.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the REST layer: the server base and prefix that requests are sent to, and the session
 * values it sends with them (token, content server for uploads), kept in the "rest_preferences" file.
 */
public class Preferences {

    public static final String PREFERENCES_NAME = "rest_preferences";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CONTENT_SERVER = "content_server";

    private static String sServer = "";
    private static String sPrefix = "";
    private static String sCacheDir;

    public static void initialize(Context context, String server, String prefix, String cacheDir) {
        sServer = server == null ? "" : server;
        sPrefix = prefix == null ? "" : prefix;
        sCacheDir = cacheDir;
    }

    public static String getServer() {
        return sServer;
    }

    public static String getCacheDir() {
        return sCacheDir;
    }

    /** The full URL of an api path; an api that is already a full URL is used as it is. */
    public static String getUrl(String api) {
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        String server = sServer.endsWith("/") ? sServer.substring(0, sServer.length() - 1) : sServer;
        return server + sPrefix + api;
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        saveString(context, KEY_TOKEN, token);
    }

    public static String getContentServer(Context context) {
        return getString(context, KEY_CONTENT_SERVER, null);
    }

    public static void saveContentServer(Context context, String contentServer) {
        saveString(context, KEY_CONTENT_SERVER, contentServer);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }
}
