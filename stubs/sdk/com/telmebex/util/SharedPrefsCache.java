/* Stand-in for the live SDK's preference cache (com.telmebex.util.SharedPrefsCache), over SharedPreferences. */
package com.telmebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /** A list of string maps, kept as one JSON array. */
    public List<Map<String, String>> getMapList(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPrefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> it = item.keys(); it.hasNext(); ) {
                    String name = it.next();
                    map.put(name, item.getString(name));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public void putMapList(String key, List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        mPrefs.edit().putString(key, array.toString()).apply();
    }
}
