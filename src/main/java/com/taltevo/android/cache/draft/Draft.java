/*
 * Keeps text drafts in the content provider under a main key and a sub key, matching rows by the
 * strings' hashCode values while also storing the key text. save and get handle one draft per key
 * pair. saveMap and getMap handle a whole group under one main key, whose sub keys are integers.
 * save and saveMap first delete what they replace, so saving empty content removes a draft. Every
 * method calls hashCode on key, so key must not be null.
 */
package com.taltevo.android.cache.draft;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;

import java.util.Arrays;

public class Draft {

    private static final Uri URL_DRAFT = CacheProvider.CacheUri.CONTENT_DRAFT;
    private static final String[] QUERY_PROJECTION = new String[]{DataDraft.KEY_SUB_KEY, DataDraft.KEY_CONTENT};
    private static final String[] QUERY_COUNT_PROJECTION = new String[]{"count(*)"};
    /**
     * Both arguments are hash values passed as strings, in the order main key, then sub key.
     */
    private static final String SELECTION = DataDraft.KEY_MAIN_KEY + "=? AND " + DataDraft.KEY_SUB_KEY + "=?";

    public static void save(Context context, String key, String subKey, String content){
        // A null subKey is stored as "", the same mapping get uses, so both sides look up the same
        // row.
        String subKeyHashcode = "";
        if(subKey != null){
            subKeyHashcode = subKey;
        }

        del(context, key, subKeyHashcode);

        // The old row is already gone at this point, so empty content works as a delete.
        if(TextUtils.isEmpty(content)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DataDraft.KEY_MAIN_KEY,key.hashCode());
        values.put(DataDraft.KEY_SUB_KEY,subKeyHashcode.hashCode());
        values.put(DataDraft.KEY_MAIN_KEY_TEXT,key);
        values.put(DataDraft.KEY_SUB_KEY_TEXT,subKeyHashcode);
        values.put(DataDraft.KEY_CONTENT,content);

        context.getContentResolver().insert(URL_DRAFT,values);
    }

    /**
     * subKey must not be null here; save and get map null to "" before it reaches this method.
     */
    public static void del(Context context, String key, String subKey){
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(URL_DRAFT, SELECTION, new String[]{String.valueOf(key.hashCode()), String.valueOf(subKey.hashCode())});
    }

    /**
     * Deletes every draft under key, whatever its sub key, including those written by saveMap.
     */
    public static void del(Context context, String key){
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(URL_DRAFT, DataDraft.KEY_MAIN_KEY +"=" + key.hashCode(), null);
    }

    public static boolean hasDraft(Context context, String key){
        boolean hasDraft = false;
        Cursor cursor = context.getContentResolver().query(URL_DRAFT, QUERY_COUNT_PROJECTION,
                DataDraft.KEY_MAIN_KEY +"=" + key.hashCode(), null, null);
        if(cursor == null){
            hasDraft = false;
        }else if(!cursor.moveToFirst()){
            hasDraft = false;
        }else {
            // count(*) returns one row, so the draft exists when that count is above zero.
            hasDraft = cursor.getInt(0) > 0;
        }
        Utils.close(cursor);
        return hasDraft;
    }

    public static String get(Context context, String key, String subKey){
        String content = null;
        if(subKey == null){
            subKey = "";
        }
        Cursor cursor = context.getContentResolver().query(URL_DRAFT, QUERY_PROJECTION, SELECTION, new String[]{String.valueOf(key.hashCode()), String.valueOf(subKey.hashCode())}, null);

        if(cursor == null){
            content = null;
        }else if(!cursor.moveToFirst()){
            content = null;
        }else {
            // Index 1 is KEY_CONTENT in QUERY_PROJECTION.
            content = cursor.getString(1);
        }
        Utils.close(cursor);
        return content;
    }

    public static SparseArray<String> getMap(Context context, String key){
        SparseArray<String> map = new SparseArray<>();
        Cursor cursor = context.getContentResolver().query(URL_DRAFT, QUERY_PROJECTION, DataDraft.KEY_MAIN_KEY +"=" + key.hashCode(), null, null);
        if(cursor != null){
            while (cursor.moveToNext()){
                // The stored sub key becomes the map key: the map's own key for saveMap rows, or
                // the hash of the subKey string for save rows.
                map.put(cursor.getInt(0),cursor.getString(1));
            }
        }
        Utils.close(cursor);
        return map;
    }

    public static void saveMap(Context context, String key, SparseArray<String> map){
        // All drafts under key are removed first, so the map replaces the whole group, and a null
        // or empty map just clears it.
        del(context, key);
        if(map == null || map.size() == 0){
            return;
        }
        ContentValues[] contentValues = new ContentValues[map.size()];
        int count = 0;
        for(int i = 0, size = map.size(); i < size; i++) {
            String content = map.valueAt(i);
            // Empty values are skipped, so the array may end up with unused slots at the end.
            if(TextUtils.isEmpty(content)){
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(DataDraft.KEY_MAIN_KEY,key.hashCode());
            values.put(DataDraft.KEY_MAIN_KEY_TEXT,key);
            // The integer key goes in directly without hashing, and no sub key text is stored,
            // which is how getMap can return the same integers.
            values.put(DataDraft.KEY_SUB_KEY,map.keyAt(i));
            values.put(DataDraft.KEY_CONTENT,map.valueAt(i));
            contentValues[count++] = values;
        }
        // copyOf drops the unused slots; for example, 3 entries with one empty give count 2, and a
        // 2-row array is inserted.
        context.getContentResolver().bulkInsert(URL_DRAFT,Arrays.copyOf(contentValues, count));
    }

}
