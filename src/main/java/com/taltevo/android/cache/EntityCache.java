/*
 * Converts Entity objects to and from rows of the entity cache table, which is reached only
 * through the CacheProvider ENTITY URI. The read methods query with PROJECTION and pass each row
 * to build, which reads columns by the positional constants. The write methods flatten entities
 * with deConstruct. Rows are keyed by the pair of id and entity type, so one id can appear once
 * per type. update and updateAll are static synchronized, so they share the class lock and never
 * interleave within a process.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class EntityCache {
    private static final String TAG = EntityCache.class.getSimpleName();

    public static final String TABLE_NAME = "table_entity";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_ENTITY_TYPE = "entity_type";

    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_JSON = "json";

    public static final String KEY_COMMUNITY_TYPE = "community_type";// 小区属于公有/私有
    public static final String KEY_COMMUNITY = "community";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_REGION = "region";
    public static final String KEY_REGION_ID = "region_id";

    public static final String KEY_DEFAULT_FORUM_ID = "default_forum_id";
    public static final String KEY_FEEDBACK_FORUM_ID = "feedback_forum_id";

    /**
     * The login_account and table_version columns are neither in PROJECTION nor written by
     * deConstruct, so this class never reads or sets them.
     */
    public static final String SQL_CRATE_TABLE = "create table if not exists " + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_ID + " bigint, "
            + KEY_ENTITY_TYPE + " text, "
            + KEY_AVATAR + " text, "
            + KEY_DISPLAY_NAME + " text, "
            + KEY_JSON + " text, "
            + KEY_COMMUNITY_TYPE + " integer, "
            + KEY_COMMUNITY + " text, "
            + KEY_COMMUNITY_ID + " bigint, "
            + KEY_REGION + " text, "
            + KEY_REGION_ID + " bigint, "
            + KEY_DEFAULT_FORUM_ID + " bigint, "
            + KEY_FEEDBACK_FORUM_ID + " bigint, "
            + "login_account" + " bigint, "
            + "table_version" + " integer); ";

    /**
     * Order matters here: build reads by position, so each key must sit at the index held by its
     * matching underscore constant below.
     */
    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_ID,
            KEY_ENTITY_TYPE,
            KEY_AVATAR,
            KEY_DISPLAY_NAME,
            KEY_JSON,
            KEY_COMMUNITY_TYPE,
            KEY_COMMUNITY,
            KEY_COMMUNITY_ID,
            KEY_REGION,
            KEY_REGION_ID,
            KEY_DEFAULT_FORUM_ID,
            KEY_FEEDBACK_FORUM_ID
    };

    /**
     * Each constant is one more than the previous one, from _MAIN_ID at 0 to _FEEDBACK_FORUM_ID at
     * 12, matching the 13 projected columns. Adding a column in the middle of PROJECTION means
     * shifting every constant after it.
     */
    public static final int _MAIN_ID = 0;
    public static final int _ID = _MAIN_ID + 1;
    public static final int _ENTITY_TYPE = _ID + 1;
    public static final int _AVATAR = _ENTITY_TYPE + 1;
    public static final int _DISPLAY_NAME = _AVATAR + 1;
    public static final int _JSON = _DISPLAY_NAME + 1;
    public static final int _COMMUNITY_TYPE = _JSON + 1;
    public static final int _COMMUNITY = _COMMUNITY_TYPE + 1;
    public static final int _COMMUNITY_ID = _COMMUNITY + 1;
    public static final int _REGION = _COMMUNITY_ID + 1;
    public static final int _REGION_ID = _REGION + 1;
    public static final int _DEFAULT_FORUM_ID = _REGION_ID + 1;
    public static final int _FEEDBACK_FORUM_ID = _DEFAULT_FORUM_ID + 1;

    /**
     * Reads the row the cursor already points at without moving it, so callers must position it
     * first. A null cursor gives null. The community type is narrowed to a byte, so only its low
     * eight bits survive; for example, 300 becomes 44.
     */
    public static Entity build(Cursor cursor) {
        Entity entity = null;
        if (null != cursor) {
            entity = new Entity(
                    cursor.getLong(_ID),
                    cursor.getString(_DISPLAY_NAME),
                    cursor.getString(_AVATAR),
                    cursor.getString(_ENTITY_TYPE),
                    cursor.getString(_JSON),
                    (byte) cursor.getInt(_COMMUNITY_TYPE),
                    cursor.getString(_COMMUNITY),
                    cursor.getLong(_COMMUNITY_ID),
                    cursor.getString(_REGION),
                    cursor.getLong(_REGION_ID),
                    cursor.getLong(_DEFAULT_FORUM_ID),
                    cursor.getLong(_FEEDBACK_FORUM_ID)
            );
        }
        return entity;
    }

    /**
     * The _id key is never put, so on insert the autoincrement key is left to the table, and an
     * update never overwrites it.
     */
    public static ContentValues deConstruct(Entity entity) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, entity.getId());
        cv.put(KEY_ENTITY_TYPE, entity.getEntityType());
        cv.put(KEY_DISPLAY_NAME, entity.getDisplayName());
        cv.put(KEY_AVATAR, entity.getAvatar());
        cv.put(KEY_JSON, entity.getEntityJson());
        cv.put(KEY_COMMUNITY_TYPE, entity.getCommunityType());
        cv.put(KEY_COMMUNITY, entity.getCommunity());
        cv.put(KEY_COMMUNITY_ID, entity.getCommunityId());
        cv.put(KEY_REGION, entity.getRegion());
        cv.put(KEY_REGION_ID, entity.getRegionId());
        cv.put(KEY_DEFAULT_FORUM_ID, entity.getDefaultForumId());
        cv.put(KEY_FEEDBACK_FORUM_ID, entity.getFeedbackForumId());
        return cv;
    }

    /**
     * The id is written into the selection as a number, while the type goes in as a bind argument.
     * String.valueOf turns a null type into the text "null", so a null type matches only rows
     * holding that literal. Only the first matching row is used, and no match gives null.
     */
    public static Entity get(Context context, String entityType, long id) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Entity entity = null;
        try {
            String selection = KEY_ID + " = " + id
                    + " AND " + KEY_ENTITY_TYPE + " = ?";
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, selection,
                    new String[]{String.valueOf(entityType)}, null);
            if (null != cursor && cursor.moveToNext())
                entity = build(cursor);
        } finally {
            Utils.close(cursor);
        }

        return entity;
    }

    /**
     * Matches on id across all types. Sorting by _id descending returns the most recently inserted
     * row when the same id is cached under several types.
     */
    public static Entity getById(Context context, long entityId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Entity entity = null;
        try {
            String selection = KEY_ID + " = " + entityId;

            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, selection, null, KEY_MAIN_ID + " DESC");
            if (null != cursor && cursor.moveToNext())
                entity = build(cursor);
        } finally {
            Utils.close(cursor);
        }

        return entity;
    }

    /**
     * The list is empty, never null, when nothing matches or the query gives no cursor.
     */
    public static List<Entity> getByEntityType(Context context, String entityType) {
        ContentResolver resolver = context.getContentResolver();
        List<Entity> entityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selection = KEY_ENTITY_TYPE + " = ?";
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, selection,
                    new String[]{String.valueOf(entityType)}, null);
            if (null != cursor) {
                while (cursor.moveToNext())
                    entityList.add(build(cursor));
            }
        } finally {
            Utils.close(cursor);
        }

        return entityList;
    }

    /**
     * Upserts by id and type. If any row matches, the matching rows get the entity's values;
     * otherwise a new row is inserted. The query and the write are separate provider calls, so the
     * class lock is what stops two concurrent calls in this process from both inserting the same
     * key.
     */
    public static synchronized void update(Context context, Entity entity) {
        if (null == entity) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String selection = KEY_ID + " = " + entity.getId()
                + " AND " + KEY_ENTITY_TYPE + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(entity.getEntityType())};
        try {
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resolver.update(CacheProvider.CacheUri.ENTITY, deConstruct(entity), selection, selectionArgs);
                }
            } else {
                resolver.insert(CacheProvider.CacheUri.ENTITY, deConstruct(entity));
            }
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * A null or empty list deletes every row of this type. Otherwise all entities are converted
     * and sent to the provider together in one call.
     */
    public static synchronized void updateAll(Context context, String entityType, List<Entity> entityList) {
        // The type is quoted straight into the selection because no selection arguments are passed
        // along with it.
        String selection = KEY_ENTITY_TYPE + " = '" + entityType + "'";
        ContentResolver resolver = context.getContentResolver();

        if (entityList == null || entityList.size() == 0) {
            resolver.delete(CacheProvider.CacheUri.ENTITY, selection, null);
            return;
        }

        ContentValues[] cvArray = new ContentValues[entityList.size()];
        for (int i = 0; i < entityList.size(); i++) {
            cvArray[i] = deConstruct(entityList.get(i));
        }

        // the provider replaces the matching rows with the given values
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.ENTITY, selection, null, cvArray);
        // "function_cache" is the method name handed to the provider's call handler, together with
        // the bundle built just above.
        resolver.call(CacheProvider.CacheUri.ENTITY, "function_cache", null, bundle);
    }

    /**
     * Removes rows matching both type and id. Nothing is returned, and a missing row is not an
     * error.
     */
    public static void delete(Context context, String entityType, long id) {
        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_ENTITY_TYPE + " = ? AND "
                + KEY_ID + " = " + id;
        resolver.delete(CacheProvider.CacheUri.ENTITY, selection, new String[]{String.valueOf(entityType)});
    }
}
