/* Stand-in for the live SDK's preference cache (com.telmebex.util.SharedPrefsCache), over SharedPreferences. */
package com.telmebex.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsCache {
    private static SharedPrefsCache sInstance;
    private final SharedPreferences mPrefs;

    private SharedPrefsCache(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("telmebex_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPrefsCache(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
