/*
 * Stores the door key and the door capability as two JSON strings in one private SharedPreferences
 * file and reads them back with Gson. Each load returns null until its matching save has run once.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.plugin.accesscontrol.model.AccessCapapility;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * Keeps the user's door keys (from /aclink/listAesUserKey) and the door capability of the launchpad
 * item, so that a door opens without the network.
 */
public class CacheDoorKey {

    private static final String PREFS_NAME = "aclink_door_key";
    private static final String KEY_DOOR_KEY = "door_key";
    private static final String KEY_ACCESS_CAPAPILITY = "access_capapility";

    /**
     * Goes through the application context, so callers from any screen reach the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each save replaces the single entry under its key, so only the latest UserKey is kept.
     */
    public static void cacheDoorkey(Context context, UserKey userKey) {
        prefs(context).edit().putString(KEY_DOOR_KEY, GsonHelper.toJson(userKey)).apply();
    }

    public static UserKey loadCacheDoorkey(Context context) {
        String json = prefs(context).getString(KEY_DOOR_KEY, null);
        return json == null ? null : GsonHelper.fromJson(json, UserKey.class);
    }

    /**
     * Keeps the string exactly as given, unparsed; loadAccessCapapility is the first to read it as
     * an AccessCapapility.
     */
    public static void cacheAccessCapapility(Context context, String json) {
        prefs(context).edit().putString(KEY_ACCESS_CAPAPILITY, json).apply();
    }

    public static AccessCapapility loadAccessCapapility(Context context) {
        String json = prefs(context).getString(KEY_ACCESS_CAPAPILITY, null);
        return json == null ? null : GsonHelper.fromJson(json, AccessCapapility.class);
    }
}
