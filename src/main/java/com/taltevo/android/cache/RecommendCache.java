/*
 * Stores recommendation items as rows of type, id and raw JSON behind
 * CacheProvider.CacheUri.CONTENT_RECOMMEND, all through the context's ContentResolver.
 * toContentValues and build convert between RecommendItem and a row. getByType reads all rows of
 * one type, addItems appends a batch, and the delete methods remove rows by type, by type plus id,
 * or item by item. The pair of type and id picks out rows here, since _id is neither set nor read
 * by these methods.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.recommend.RecommendItem;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.recommend.RecommendUserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecommendCache {
    private static final String TAG = RecommendCache.class.getName();

    public static final String TABLE_NAME = "table_recommends";
    public static final String KEY_MAIN_ID = "_id";

    public static final String KEY_RECOMMEND_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_JSON_STRING = "json_string";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_RECOMMEND_TYPE,
            KEY_ID,
            KEY_JSON_STRING
    };

    private static final int _MAIN_ID = 0;
    private static final int _RECOMMEND_TYPE = 1;
    private static final int _ID = 2;
    private static final int _JSON_STRING = 3;

    public static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "

            + KEY_RECOMMEND_TYPE + " integer, "
            + KEY_ID + " bigint, "
            + KEY_JSON_STRING + " text, "

            + "login_account" + " bigint, "
            + "table_version" + " integer" + "); ";

    /**
     * Builds one item from the current cursor row. Only type 1 has its JSON parsed, into
     * RecommendUserInfo; for any other type userInfo is not assigned here and only the raw
     * jsonString is kept. A new Gson is made on each call, so reading n rows creates n instances.
     */
    public static RecommendItem build(Cursor cursor) {
        if (null == cursor) return null;

        RecommendItem recommendItem = new RecommendItem();

        Gson gson = GsonHelper.newGson();
        recommendItem.id = cursor.getLong(_ID);
        recommendItem.type = cursor.getInt(_RECOMMEND_TYPE);
        recommendItem.jsonString = cursor.getString(_JSON_STRING);

        switch (recommendItem.type) {
            case 1:
                // type 1 carries user info as JSON
                recommendItem.userInfo = gson.fromJson(recommendItem.jsonString, RecommendUserInfo.class);
                break;
            default:
                break;
        }

        return recommendItem;
    }

    /**
     * Copies only type, id and JSON text; item must not be null, and _id is left to the
     * autoincrement key.
     */
    public static ContentValues toContentValues(RecommendItem item) {
        ContentValues values = new ContentValues();

        values.put(KEY_ID, item.id);
        values.put(KEY_RECOMMEND_TYPE, item.type);
        values.put(KEY_JSON_STRING, item.jsonString);

        return values;
    }

    /**
     * Returns an empty list, never null, when the provider gives no cursor or no rows. The type is
     * inlined as a number, for example type 2 gives type = 2.
     */
    public static List<RecommendItem> getByType(Context context, int recommendType) {
        List<RecommendItem> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = KEY_RECOMMEND_TYPE + " = " + recommendType;
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_RECOMMEND, PROJECTION, selection, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    list.add(build(cursor));
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * Synchronized on the class, so concurrent addItems calls run one after another; each batch
     * reaches the provider in a single bulkInsert. Rows are appended without removing earlier rows
     * that share a type and id.
     */
    public synchronized static void addItems(Context context, List<RecommendItem> itemList) {
        if (null == itemList || itemList.size() == 0) return;

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] valuesArray = new ContentValues[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            valuesArray[i] = toContentValues(itemList.get(i));
        }
        contentResolver.bulkInsert(CacheProvider.CacheUri.CONTENT_RECOMMEND, valuesArray);
    }

    public static void deleteItem(Context context, RecommendItem item) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes every row with this type and id, for example type 1 and id 42 gives type = 1 AND
        // id = 42.
        String selection = KEY_RECOMMEND_TYPE + " = " + item.type + " AND " + KEY_ID + " = " + item.id;
        contentResolver.delete(CacheProvider.CacheUri.CONTENT_RECOMMEND, selection, null);
    }

    public static void deleteItems(Context context, List<RecommendItem> deleteItemList) {
        if (null == deleteItemList || deleteItemList.size() == 0) return;
        ContentResolver contentResolver = context.getContentResolver();
        // One provider delete per item, so a list of n items makes n separate calls.
        for (RecommendItem item : deleteItemList) {
            String selection = KEY_RECOMMEND_TYPE + " = " + item.type + " AND " + KEY_ID + " = " + item.id;
            contentResolver.delete(CacheProvider.CacheUri.CONTENT_RECOMMEND, selection, null);
        }
    }

    public static void deleteByType(Context context, int type) {
        ContentResolver contentResolver = context.getContentResolver();
        // Removes all rows of one type, the same set getByType would return.
        String selection = KEY_RECOMMEND_TYPE + " = " + type;
        contentResolver.delete(CacheProvider.CacheUri.CONTENT_RECOMMEND, selection, null);
    }

}
