/*
 * Wraps the application's default SharedPreferences in static helpers, so every call reaches the
 * same store through the application context. logonSuccess writes the session fields together,
 * offLine clears them, and isLoggedIn reads two of them. The generic get and save pairs write with
 * commit, and the session helpers use them for their own string keys. The device id and the
 * access-point list add a lazily created value and a JSON-encoded value to the same store.
 */
package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.user.LogonCommandResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user's session (uid, token, account) and the app's typed key/value settings,
 * kept in the default SharedPreferences.
 */
public class LocalPreferences {

    private static final String KEY_UID = "pref_key_uid";
    private static final String KEY_TOKEN = "pref_key_token";
    private static final String KEY_ACCOUNT = "pref_key_account";
    private static final String KEY_LAST_LOGON_ACCOUNT = "pref_key_last_logon_account";
    private static final String KEY_LOGON_STATE = "pref_key_logon_state";
    private static final String KEY_DEVICE_ID = "pref_key_device_id";
    private static final String KEY_ACCESS_POINTS = "pref_key_access_points";

    /** pref_key_logon_state once the server has accepted the user's log-on */
    private static final int LOGON_STATE_LOGGED_ON = 3;

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means the store is not tied to an activity, and
        // all callers get the same preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static long getUid(Context context) {
        return prefs(context).getLong(KEY_UID, 0L);
    }

    public static boolean isLoggedIn(Context context) {
        // Both conditions must hold, so logon state 3 with a uid of 0 still counts as logged out.
        return getInt(context, KEY_LOGON_STATE, 0) == LOGON_STATE_LOGGED_ON && getUid(context) != 0L;
    }

    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        saveString(context, KEY_TOKEN, token);
    }

    public static String getAccount(Context context) {
        return getString(context, KEY_ACCOUNT, "");
    }

    public static String getDeviceID(Context context) {
        // Generated once and stored, so later calls return the same UUID string; offLine does not
        // remove it.
        String id = getString(context, KEY_DEVICE_ID, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            saveString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** Keeps the session the server handed out for this account. */
    public static void logonSuccess(Context context, String account, String password, LogonCommandResponse response) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null response still records the account and the logged-on state, but with no uid
        // stored, isLoggedIn stays false.
        if (response != null) {
            // A null uid is stored as 0L, which isLoggedIn treats as not logged in.
            editor.putLong(KEY_UID, response.getUid() == null ? 0L : response.getUid());
            editor.putString(KEY_TOKEN, response.getLoginToken());
            editor.putString(Preferences.KEY_CONTENT_SERVER, response.getContentServer());
            if (response.getAccessPoints() != null) {
                // Stored as a JSON array string that getAccessPoints parses back. When the
                // response has no list, any access points saved earlier are kept.
                editor.putString(KEY_ACCESS_POINTS, new Gson().toJson(response.getAccessPoints()));
            }
        }
        editor.putString(KEY_ACCOUNT, account);
        editor.putString(KEY_LAST_LOGON_ACCOUNT, account);
        editor.putInt(KEY_LOGON_STATE, LOGON_STATE_LOGGED_ON);
        // Set to true on every log-on.
        editor.putBoolean("pref_key_initial_sync_failed", true);
        // commit writes synchronously, so a read of the session right after this returns sees the
        // new values.
        editor.commit();
    }

    /** Ends the session; the last log-on account is kept for the log-on form. */
    public static void offLine(Context context) {
        // The device id, the last log-on account and the content server entry are left in place.
        prefs(context).edit()
                .remove(KEY_UID)
                .remove(KEY_TOKEN)
                .remove(KEY_ACCOUNT)
                .remove(KEY_ACCESS_POINTS)
                .putInt(KEY_LOGON_STATE, 0)
                .commit();
    }

    public static void saveAccessPoints(Context context, List<String> accessPoints) {
        saveString(context, KEY_ACCESS_POINTS, new Gson().toJson(accessPoints));
    }

    public static List<String> getAccessPoints(Context context) {
        String json = getString(context, KEY_ACCESS_POINTS, "");
        List<String> list = null;
        if (json.length() > 0) {
            // Example: the stored string ["a","b"] gives a two-element list. A stored JSON null
            // parses to null, which the return turns into an empty list, so callers always get a
            // non-null list they can reorder.
            list = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        }
        return list == null ? new ArrayList<String>() : list;
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
