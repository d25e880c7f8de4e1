/*
 * Caches filter items per API key through a content provider. updateAll turns each item into a row
 * holding the key, id, name and Gson JSON of its data, then sends every row in a single provider
 * call. get queries the rows for a key and rebuilds the items, parsing each JSON string into the
 * class the caller passes in.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class BulletinFilterCache {
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private static final String TAG = BannerCache.class.getName();

    public static final String TABLE_NAME = "table_bulletin_filter_cache";
    private static final Uri mUri = CacheProvider.CacheUri.CONTENT_BULLETIN_FILTER_CACHE;

    /**
     * Rows also carry login_account and table_version columns, but PROJECTION never reads them and
     * toContentValues never writes them.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
            + " (_id integer primary key autoincrement, "
            + "api_key text, "
            + "id bigint, "
            + "name text, "
            + "json text, "
            + "login_account bigint, "
            + "table_version integer);";

    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_JSON = "json";//json数据内容
    /**
     * These positions must follow the order of PROJECTION, because build reads columns by index;
     * reordering PROJECTION alone would make it read the wrong columns.
     */
    private static final int _MAIN_ID = 0;
    private static final int _API_KEY = 1;
    private static final int _ID = 2;
    private static final int _NAME = 3;
    private static final int _JSON = 4;
    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_API_KEY,
            KEY_ID,
            KEY_NAME,
            KEY_JSON
    };

    /**
     * classOfT must be the type whose JSON was stored in this row, or Gson maps the data into the
     * wrong shape.
     */
    private static FilterView.FilterItem build(Cursor cursor, Class<?> classOfT) {
        return new FilterView.FilterItem(cursor.getString(_NAME), cursor.getLong(_ID), GsonHelper.fromJson(cursor.getString(_JSON), classOfT));
    }

    private static ContentValues toContentValues(String apiKey, FilterView.FilterItem t) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_ID, t.id);
        values.put(KEY_NAME, t.name);
        values.put(KEY_JSON, GsonHelper.toJson(t.data));
        return values;
    }

    /**
     * Returns an empty list when the cursor is null or has no rows. The sort order is null, so
     * items come back in the provider's default order. String.valueOf turns a null key into the
     * text "null", which is matched like any other key.
     */
    public static List<FilterView.FilterItem> get(Context context, String key, Class<?> classOfT) {
        List<FilterView.FilterItem> ts = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_API_KEY + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(key)};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(mUri, PROJECTION, selection, selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    FilterView.FilterItem t = build(cursor, classOfT);
                    ts.add(t);
                }
            }
        } finally {
            // Runs even if build throws part way, so the cursor is always released.
            Utils.close(cursor);
        }
        return ts;
    }


    public static void updateAll(Context context, String key, List<FilterView.FilterItem> list) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_API_KEY + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(key)};

        // A null or empty list only deletes the rows for this key and skips the provider call.
        if (null == list || list.size() == 0) {
            contentResolver.delete(mUri, selection, selectionArgs);
            return;
        }

        ContentValues[] cvs = new ContentValues[list.size()];
        int i = 0;
        for (FilterView.FilterItem t : list) {
            cvs[i++] = toContentValues(key, t);
        }

        // Packs the URI, the key's selection and all rows into one Bundle, then passes it to the
        // provider under the method name "function_cache".
        Bundle bundle = CacheUtil.toBundle(mUri, selection, selectionArgs, cvs);
        contentResolver.call(mUri, "function_cache", null, bundle);
    }
}
