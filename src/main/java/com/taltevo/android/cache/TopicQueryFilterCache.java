/*
 * Caches topic filter entries per scene token in a SQLite table reached only through the cache
 * ContentProvider URI. build turns rows into TopicFilterDTO objects and deConstruct turns beans
 * back into ContentValues; every public method limits its work with a where clause on the escaped
 * scene token. update upserts one entry keyed by scene token and id, updateAll hands a whole list
 * to the provider's "function_cache" call or clears the token's rows, and get and getCurrentItem
 * read rows back. The two writers are static synchronized and share the class lock, while the
 * readers take no lock.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicQueryFilterCache {
    private final static String TAG = TopicQueryFilterCache.class.getName();

    //db
    public static final String TABLE_NAME = "table_topic_query_filter";
    private final static String KEY_MAIN_ID = BaseColumns._ID;
    private final static String KEY_ID = "id";
    private final static String KEY_PARENT_ID = "parent_id";
    private final static String KEY_NAME = "name";
    private final static String KEY_DESCRIPTION = "description";
    private final static String KEY_AVATAR = "avatar";
    private final static String KEY_AVATAR_URL = "avatar_url";
    private final static String KEY_ACTION_URL = "action_url";
    private final static String KEY_DEFAULT_FLAG = "default_flag";
    private final static String KEY_LEAF_FLAG = "leaf_flag";
    private final static String KEY_SCENE_TOKEN = "scene_token";
    /**
     * The login account and table version columns exist in the table definition, but no method in
     * this class writes or reads them.
     */
    private final static String KEY_LOGIN_ACCOUNT = "login_account";
    private final static String KEY_TABLE_VERSION = "table_version";

    //SQLite
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" +
            KEY_MAIN_ID + " integer primary key autoincrement, " +
            KEY_ID + " bigint, " +//long
            KEY_PARENT_ID + " bigint, " +//long
            KEY_NAME + " text, " +//String
            KEY_DESCRIPTION + " text, " +//String
            KEY_AVATAR + " text, " +//String
            KEY_AVATAR_URL + " text, " +//String
            KEY_ACTION_URL + " text, " +//String
            KEY_DEFAULT_FLAG + " integer, " +//byte
            KEY_LEAF_FLAG + " integer, " +//byte
            KEY_SCENE_TOKEN + " text, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            "); ";

    /**
     * Column order here fixes the cursor positions used by build, so the index constants below
     * must be renumbered whenever a column is added, removed or moved.
     */
    private final static String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_ID,
            KEY_PARENT_ID,
            KEY_NAME,
            KEY_DESCRIPTION,
            KEY_AVATAR,
            KEY_AVATAR_URL,
            KEY_ACTION_URL,
            KEY_DEFAULT_FLAG,
            KEY_LEAF_FLAG,
            KEY_SCENE_TOKEN
    };

    private final static int _MAIN_ID = 0;
    private final static int _ID = 1;
    private final static int _PARENT_ID = 2;
    private final static int _NAME = 3;
    private final static int _DESCRIPTION = 4;
    private final static int _AVATAR = 5;
    private final static int _AVATAR_URL = 6;
    private final static int _ACTION_URL = 7;
    private final static int _DEFAULT_FLAG = 8;
    private final static int _LEAF_FLAG = 9;
    private final static int _SCENE_TOKEN = 10;


    /**
     * Reads the row the cursor currently points at, so the caller must already have moved it onto
     * a row. The scene token column is fetched by the query but not copied into the DTO.
     */
    private static TopicFilterDTO build(Cursor cursor) {
        TopicFilterDTO result = null;
        if (null != cursor) {
            result = new TopicFilterDTO();
            result.setId(cursor.getLong(_ID));
            result.setParentId(cursor.getLong(_PARENT_ID));
            result.setName(cursor.getString(_NAME));
            result.setDescription(cursor.getString(_DESCRIPTION));
            result.setAvatar(cursor.getString(_AVATAR));
            result.setAvatarUrl(cursor.getString(_AVATAR_URL));
            result.setActionUrl(cursor.getString(_ACTION_URL));
            // The stored integer is narrowed to a byte, so only values from -128 to 127 come back
            // unchanged.
            result.setDefaultFlag((byte) cursor.getInt(_DEFAULT_FLAG));
            result.setLeafFlag((byte) cursor.getInt(_LEAF_FLAG));
        }
        return result;
    }

    /**
     * Builds the column values for one entry, taking the scene token from the argument rather than
     * from the bean; a null bean gives null.
     */
    private static ContentValues deConstruct(String sceneToken, TopicFilterDTO bean) {
        ContentValues result = null;
        if (null != bean) {
            result = new ContentValues();
            result.put(KEY_ID, bean.getId());
            result.put(KEY_PARENT_ID, bean.getParentId());
            result.put(KEY_NAME, bean.getName());
            result.put(KEY_DESCRIPTION, bean.getDescription());
            result.put(KEY_AVATAR, bean.getAvatar());
            result.put(KEY_AVATAR_URL, bean.getAvatarUrl());
            result.put(KEY_ACTION_URL, bean.getActionUrl());
            result.put(KEY_DEFAULT_FLAG, bean.getDefaultFlag());
            result.put(KEY_LEAF_FLAG, bean.getLeafFlag());
            result.put(KEY_SCENE_TOKEN, sceneToken);
        }
        return result;
    }

    /**
     * Writes one entry, replacing the row or rows that share its scene token and id, or inserting
     * a new row when none match. Returns false without touching the provider for a null context or
     * bean, and true otherwise.
     */
    public static synchronized boolean update(Context context, String sceneToken, TopicFilterDTO bean) {
        if(null == context || null == bean){
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = deConstruct(sceneToken, bean);
        // The token is quoted and escaped, while the long id goes in as a plain number. For token
        // "t1" and id 42 this yields scene_token = 't1' AND id = 42. A null token becomes the
        // quoted text 'null'.
        String where = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken)) + " AND " + KEY_ID + " = " + bean.getId();
        Cursor cursor = null;
        try {
            if(null == values){
                return false;
            }
            // The existence check chooses between update and insert; a null cursor counts as no
            // match, so the entry is inserted.
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, where, null, null);
            if(null == cursor){
                resolver.insert(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, values);
            }else if(cursor.getCount() > 0){
                cursor.moveToFirst();
                resolver.update(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, values, where, null);
            }else{
                resolver.insert(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, values);
            }
        }finally {
            Utils.close(cursor);
        }
        return true;
    }

    /**
     * Replaces the cached set for a scene token in one provider call. The context must not be
     * null, because it is used before any check.
     */
    public static synchronized void updateAll(Context context, String sceneToken, List<TopicFilterDTO> beans) {
        String where = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken));
        ContentResolver resolver = context.getContentResolver();
        // A null or empty list deletes every row for the token and skips the provider method, so
        // passing no entries clears that token.
        if (null == beans || beans.size() == 0) {
            resolver.delete(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, where, null);
            return;
        }
        //insert
        ContentValues[] contentValues = new ContentValues[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            contentValues[i] = deConstruct(sceneToken, beans.get(i));
        }
        // Packs the URI, the token's where clause and all converted rows into one Bundle for the
        // provider's "function_cache" method, so the list is written in a single call rather than
        // one insert per entry.
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, where, null, contentValues);
        resolver.call(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, "function_cache", null, bundle);
    }


    /**
     * Returns every cached entry for the scene token in the provider's default order, since no
     * sort order is passed. The list is empty, never null, when nothing matches or the query gives
     * no cursor.
     */
    public static List<TopicFilterDTO> get(Context context, String sceneToken) {
        List<TopicFilterDTO> result = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        String where = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken));
        Cursor cursor = null;
        try{
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, where, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    result.add(build(cursor));
                }
            }
        }finally {
            Utils.close(cursor);
        }
        return result;
    }


    /**
     * Returns the first entry for the token whose default flag is 1. When the query gives no
     * cursor or no row matches, the freshly created empty TopicFilterDTO is returned instead of
     * null.
     */
    public static TopicFilterDTO getCurrentItem(Context context, String sceneToken) {
        TopicFilterDTO result = new TopicFilterDTO();
        ContentResolver resolver = context.getContentResolver();
        String where = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken)) + " AND " + KEY_DEFAULT_FLAG + " = 1";
        Cursor cursor = null;
        try {
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, where, null, null);
            if (null == cursor) {
                return result;
            }
            if (cursor.moveToNext()) {
                result = build(cursor);
            }
        }finally {
            Utils.close(cursor);
        }
        return result;
    }
}
