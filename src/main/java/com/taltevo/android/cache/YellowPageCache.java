/*
 * Caches yellow-page entries in the content provider, one row per entry, with the whole entry
 * stored as JSON next to its id and entity type. Reads turn each cursor row back into an entry
 * through build, and writes turn each entry into a row through deContruct. updateAll replaces
 * every row of one type in a single provider call, or clears that type when the list is empty.
 * incrementUpdate only adds rows. The two write methods are synchronized on the class, so within
 * one process they never run at the same time.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.yellowPage.YellowPageDTO;

import java.util.ArrayList;
import java.util.List;

public class YellowPageCache {

    public static final String TABLE_NAME = "table_yellow_page";

    // _id autoincrement id bigint entity_type integer json text
    public static final int _MAIN_ID = 0;
    /**
     * _MAIN_ID to _JSON are column indexes into PROJECTION, not into the table, so they must
     * follow PROJECTION's order.
     */
    public static final int _ID = 1;
    public static final int _TYPE = 2;
    public static final int _JSON = 3;

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "entity_type";
    public static final String KEY_JSON = "json";
    /**
     * login_account and table_version are created here but never written by deContruct, so rows
     * inserted through this class rely on the provider or column defaults for them.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " " +
            "(" + KEY_MAIN_ID + " "   + "integer primary key autoincrement, "
            + KEY_ID            + " "   + "bigint, "
            + KEY_TYPE          + " "   + "integer, "
            + KEY_JSON          + " "   + "text, "
            + "login_account" + " " + "bigint, "
            + "table_version" + " " + "integer"
            + "); ";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_ID,
            KEY_TYPE,
            KEY_JSON
    };

    /**
     * The cursor must already be on a row; only the JSON column is read, so id and type come from
     * the parsed entry, not from their own columns.
     */
    public static YellowPageDTO build(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return GsonHelper.fromJson(cursor.getString(_JSON), YellowPageDTO.class);
    }

    /**
     * _id is left out so the autoincrement key assigns it on insert; the JSON holds the full
     * entry, including id and type again.
     */
    public static ContentValues deContruct(YellowPageDTO dto) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, dto.getId());
        values.put(KEY_TYPE, dto.getType());
        values.put(KEY_JSON, GsonHelper.toJson(dto));
        return values;
    }

    public static YellowPageDTO getItem(Context context, long id, byte type) {
        ContentResolver cr = context.getContentResolver();
        // id and type are numbers, so they are put straight into the selection text without
        // selection arguments.
        String selection = KEY_ID + " = " + id + " AND " + KEY_TYPE + " = " + type;
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.YELLOW_PAGE, PROJECTION, selection, null, null);
            if(cursor == null) {
                return null;
            }

            // Only the first matching row is used, even if the same id and type were stored more
            // than once.
            if (cursor.moveToNext()) {
                return build(cursor);
            }
        }finally {
            // Being in finally, the cursor is closed on every return path, including the early
            // return inside the try.
            Utils.close(cursor);
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when the query fails or nothing of this type is cached.
     */
    public static List<YellowPageDTO> getItems(Context context, byte type) {
        ContentResolver cr = context.getContentResolver();
        List<YellowPageDTO> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selection = KEY_TYPE + " = " + type;
            cursor = cr.query(CacheProvider.CacheUri.YELLOW_PAGE, PROJECTION, selection,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(build(cursor));
                }
            }
        }finally {
            Utils.close(cursor);
        }
        return list;
    }

    public static synchronized void updateAll(Context context, byte type, List<YellowPageDTO> list) {
        ContentResolver contentResolver = context.getContentResolver();
        // A null or empty list clears every cached row of this type instead of leaving old entries
        // behind.
        if(list == null || list.size() == 0) {
            String selection = KEY_TYPE + " = " + type;
            //删除所有零时缓存
            contentResolver.delete(CacheUri.YELLOW_PAGE, selection, null);
        }else {
            ContentValues[] values = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                values[i] = deContruct(list.get(i));
            }
            String selection = KEY_TYPE + " = " + type;
            // Replace the cached entries of this type through the provider's cache function
            Bundle bundle = CacheUtil.toBundle(CacheUri.YELLOW_PAGE, selection, null, values);
            contentResolver.call(CacheUri.YELLOW_PAGE, "function_cache", null, bundle);
        }
    }

    public static synchronized void incrementUpdate(Context context, byte type, List<YellowPageDTO> list) {
        if(list == null || list.size() == 0) {
            return ;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = deContruct(list.get(i));
        }
        // Nothing is deleted before this insert, unlike updateAll, so existing rows of this type
        // stay in place.
        contentResolver.bulkInsert(CacheUri.YELLOW_PAGE, values);
    }
}
