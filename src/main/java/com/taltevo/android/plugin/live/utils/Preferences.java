/*
 * Keeps one process-wide wrapper over a private preferences file named plugin_live, giving string
 * access by key plus two readers for fixed keys.
 */
package com.taltevo.android.plugin.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live plugin's own store: the live service's session id, the anchor's number ("name"), nickname and token.
 */
public class Preferences {
    private static Preferences sInstance;
    private final SharedPreferences mPrefs;

    private Preferences(Context context) {
        // Uses the application context so the singleton holds no Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("plugin_live", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context);
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public String getSessionId() {
        return getString("sessionid");
    }

    public String getUserNumber() {
        return getString("name");
    }
}
