/*
 * Caches topic send scope entries in a SQLite table reached through the cache ContentProvider URI,
 * with build turning rows into TopicScopeDTO objects and deConstruct turning beans back into
 * column values. Unlike the filter cache, entries carry their own scene token, and nothing here
 * filters by it. updateAll passes all converted rows to the provider's "function_cache" call with
 * no where clause, and get returns every row in the table.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicSendScopeCache {
    private final static String TAG = TopicSendScopeCache.class.getName();

    //db
    public static final String TABLE_NAME = "table_topic_send_scope";
    private final static String KEY_MAIN_ID = BaseColumns._ID;
    private final static String KEY_ID = "id";
    private final static String KEY_PARENT_ID = "parent_id";
    private final static String KEY_NAME = "name";
    private final static String KEY_AVATAR = "avatar";
    private final static String KEY_AVATAR_URL = "avatar_url";
    private final static String KEY_DESCRIPTION = "description";
    private final static String KEY_SCENE_TOKEN = "scene_token";
    private final static String KEY_FORUM_ID = "forum_id";
    private final static String KEY_TARGET_TAG = "target_tag";
    private final static String KEY_LEAF_FLAG = "leaf_flag";
    /**
     * These columns are defined in the table, but this class never writes or reads them.
     */
    private final static String KEY_LOGIN_ACCOUNT = "login_account";
    private final static String KEY_TABLE_VERSION = "table_version";

    //SQLite
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" +
            KEY_MAIN_ID + " integer primary key autoincrement, " +
            KEY_ID + " bigint, " +//long
            KEY_PARENT_ID + " bigint, " +//long
            KEY_NAME + " text, " +//String
            KEY_AVATAR + " text, " +//String
            KEY_AVATAR_URL + " text, " +//String
            KEY_DESCRIPTION + " text, " +//String
            KEY_SCENE_TOKEN + " text, " +
            KEY_FORUM_ID + " bigint, " +//long
            KEY_TARGET_TAG + " text, " +//String
            KEY_LEAF_FLAG + " integer, " +//byte
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer" +
            "); ";

    /**
     * The index constants below are positions in this array, and build reads by position only.
     * They must be renumbered whenever a column is added, removed or moved.
     */
    private final static String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_ID,
            KEY_PARENT_ID,
            KEY_NAME,
            KEY_AVATAR,
            KEY_AVATAR_URL,
            KEY_DESCRIPTION,
            KEY_SCENE_TOKEN,
            KEY_FORUM_ID,
            KEY_TARGET_TAG,
            KEY_LEAF_FLAG
    };

    private final static int _MAIN_ID = 0;
    private final static int _ID = 1;
    private final static int _PARENT_ID = 2;
    private final static int _NAME = 3;
    private final static int _AVATAR = 4;
    private final static int _AVATAR_URL = 5;
    private final static int _DESCRIPTION = 6;
    private final static int _SCENE_TOKEN = 7;
    private final static int _FORUM_ID = 8;
    private final static int _TARGET_TAG = 9;
    private final static int _LEAF_FLAG = 10;

    /**
     * Reads the row under the cursor, which the caller must already have positioned. Unlike the
     * filter cache, the scene token is copied back into the DTO.
     */
    private static TopicScopeDTO build(Cursor cursor) {
        TopicScopeDTO result = null;
        if (null != cursor) {
            result = new TopicScopeDTO();
            result.setId(cursor.getLong(_ID));
            result.setParentId(cursor.getLong(_PARENT_ID));
            result.setName(cursor.getString(_NAME));
            result.setAvatar(cursor.getString(_AVATAR));
            result.setAvatarUrl(cursor.getString(_AVATAR_URL));
            result.setDescription(cursor.getString(_DESCRIPTION));
            result.setSceneToken(cursor.getString(_SCENE_TOKEN));
            result.setForumId(cursor.getLong(_FORUM_ID));
            result.setTargetTag(cursor.getString(_TARGET_TAG));
            // The integer column is narrowed to a byte, so stored values outside -128 to 127 wrap.
            result.setLeafFlag((byte) cursor.getInt(_LEAF_FLAG));
        }
        return result;
    }

    /**
     * Converts one bean to column values, taking the scene token, forum id and target tag from the
     * bean itself; a null bean gives null.
     */
    private static ContentValues deConstruct(TopicScopeDTO bean) {
        ContentValues result = null;
        if (null != bean) {
            result = new ContentValues();
            result.put(KEY_ID, bean.getId());
            result.put(KEY_PARENT_ID, bean.getParentId());
            result.put(KEY_NAME, bean.getName());
            result.put(KEY_AVATAR, bean.getAvatar());
            result.put(KEY_AVATAR_URL, bean.getAvatarUrl());
            result.put(KEY_DESCRIPTION, bean.getDescription());
            result.put(KEY_SCENE_TOKEN, bean.getSceneToken());
            result.put(KEY_FORUM_ID, bean.getForumId());
            result.put(KEY_TARGET_TAG, bean.getTargetTag());
            result.put(KEY_LEAF_FLAG, bean.getLeafFlag());
        }
        return result;
    }

    /**
     * Hands the whole list to the provider in one call. Because the method is static synchronized,
     * concurrent calls in the process run one after another. A null context or a null or empty
     * list returns without any provider call, so an empty list leaves the existing rows in place.
     */
    public static synchronized void updateAll(Context context, List<TopicScopeDTO> beans) {
        if(null == context || beans == null || beans.size() == 0){
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues[] contentValues = new ContentValues[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            contentValues[i] = deConstruct(beans.get(i));
        }
        // No where clause is passed, so nothing in the bundle limits the call to one scene token
        // or forum.
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, null, null, contentValues);
        resolver.call(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, "function_cache", null, bundle);
    }


    /**
     * Returns all cached rows regardless of scene token or forum, in the provider's default order.
     * The list is empty rather than null when there are no rows or the query gives no cursor.
     */
    public static List<TopicScopeDTO> get(Context context) {
        List<TopicScopeDTO> result = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try{
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, PROJECTION, null, null, null);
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


}
