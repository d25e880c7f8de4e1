/*
 * Caches banner lists in the banner table through the content provider, one row per scene token,
 * path and group, with the whole list serialized as JSON bytes in the json column. update turns a
 * list into row values with deConstruct and then updates the matching row or inserts one. get
 * finds the matching row and turns its JSON back into a list with build.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.banner.BannerDTO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BannerCache {

    public static final String TABLE_NAME = "table_banners";
    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_SCENE_TOKEN = "scene_token";
    private static final String KEY_PATH = "path";
    private static final String KEY_ITEM_GROUP = "item_group";
    private static final String KEY_JSON = "json";
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ("
                + KEY_MAIN_ID + " integer primary key autoincrement, "
                + KEY_SCENE_TOKEN + " text, "
                + KEY_PATH + " text, "
                + KEY_ITEM_GROUP + " text, "
                + KEY_JSON + " text, "
                + "login_account bigint, "
                + "table_version integer"
                + ");";

    /**
     * Cursor positions follow the order of PROJECTION.
     */
    private static final int _MAIN_ID = 0;
    private static final int _SCENE_TOKEN = 1;
    private static final int _PATH = 2;
    private static final int _ITEM_GROUP = 3;
    private static final int _JSON = 4;

    private static final String TAG = BannerCache.class.getName();
    public static final String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_SCENE_TOKEN,
            KEY_PATH,
            KEY_ITEM_GROUP,
            KEY_JSON,
    };

    public BannerCache() {
    }

    /**
     * A null blob, or text that is not valid JSON for the list, yields an empty list. The bytes
     * are decoded with the platform default charset, the same one getBytes uses when writing.
     */
    public static List<BannerDTO> build(Cursor cursor) {
        Gson gson = GsonHelper.newGson();
        List<BannerDTO> exceptionList = new ArrayList<BannerDTO>();
        List<BannerDTO> dtoList = exceptionList;
        if (cursor.getBlob(_JSON) == null) {
            dtoList = exceptionList;
        } else {
            try {
                dtoList = gson.fromJson(new String(cursor.getBlob(_JSON)), new TypeToken<List<BannerDTO>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace(); }
        }

        return dtoList;
    }

    /**
     * Returns null for a null or empty list or a null first element, so update then writes
     * nothing. path and item_group come from the first banner's location and group, not from
     * update's path and group arguments. A later lookup finds the row only when those agree.
     */
    public static ContentValues deConstruct(String sceneToken, List<BannerDTO> dtosList) {
        Gson gson = GsonHelper.newGson();
        ContentValues cv = null;
        if (dtosList == null) {
            return cv;
        }
        if (dtosList.size() == 0) {
            return cv;
        }
        if (dtosList.get(0) == null) {
            return cv;
        }

        BannerDTO bannerDTO = dtosList.get(0);
        cv = new ContentValues();
        cv.put(KEY_SCENE_TOKEN, sceneToken);
        cv.put(KEY_PATH, bannerDTO.getBannerLocation());
        cv.put(KEY_ITEM_GROUP, bannerDTO.getBannerGroup());
        cv.put(KEY_JSON, gson.toJson(dtosList).getBytes());

        return cv;
    }

    public synchronized static void update(final Context context, final String sceneToken, final String path, final String group, final List<BannerDTO> dtosList) {
        if (context == null) {
            return;
        }
        if (dtosList == null) {
            return;
        }

        // String.valueOf turns a null argument into the text null, and sqlEscapeString quotes each
        // value. A null is therefore compared as the quoted text null, which a column holding SQL
        // NULL never equals.
        final String whereClause = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken))
                + " AND "
                + KEY_PATH + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(path))
                + " AND "
                + KEY_ITEM_GROUP + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(group));

        ContentResolver cr = context.getContentResolver();
        ContentValues cv = deConstruct(sceneToken, dtosList);
        if (cv == null) {
            return;
        }

        // A null cursor is treated as no match and leads to an insert. The static synchronized
        // modifier stops two updates in this process from both inserting the same row.
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_BANNER, PROJECTION, whereClause, null, null);
            if (cursor == null) {
                // Insert
                cr.insert(CacheProvider.CacheUri.CONTENT_BANNER, cv);
            } else {
                if (cursor.moveToNext()) {
                    // Update
                    cr.update(CacheProvider.CacheUri.CONTENT_BANNER, cv, whereClause, null);
                } else {
                    // Insert
                    cr.insert(CacheProvider.CacheUri.CONTENT_BANNER, cv);
                }
            }

        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Returns the list from the first matching row, or an empty list when there is none or the
     * query yields no cursor.
     */
    public static List<BannerDTO> get(final Context context, final String sceneToken, final String path, final String group) {
        List<BannerDTO> dtoList = new ArrayList<BannerDTO>();
        ContentResolver cr = context.getContentResolver();
        final String whereClause = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken))
                + " AND "
                + KEY_PATH + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(path))
                + " AND "
                + KEY_ITEM_GROUP + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(group));

        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_BANNER, PROJECTION, whereClause, null, null);
            if (cursor == null) {
                return dtoList;
            }

            if (cursor.moveToNext()) {
                dtoList = build(cursor);
            }

        } finally {
            Utils.close(cursor);
        }

        return dtoList;
    }
}
