/*
 * Keeps the current scene list as rows behind CacheProvider.CacheUri.SCENE and keeps SceneHelper
 * in step with it. update is the entry point for writes: it either clears the table or hands the
 * whole new list to the provider in one call, then resets SceneHelper with the same list or null.
 * deConstruct and build convert between SceneDTO and a row, and getAll reads every stored row back
 * in the provider's default order.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

public class SceneCache {
    public static final String TABLE_NAME = "table_scene";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_TOKEN = "scene_token";
    public static final String KEY_SCENE_TYPE = "scene_type";
    public static final String KEY_ENTITY_TYPE = "entity_type";
    public static final String KEY_ENTITY_CONTENT = "entity_content";
    public static final String KEY_NAME = "name";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_AVATAR = "avatar_uri";
    public static final String KEY_AVATAR_URL = "avatar_url";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_TOKEN,
            KEY_SCENE_TYPE,
            KEY_ENTITY_TYPE,
            KEY_ENTITY_CONTENT,
            KEY_NAME,
            KEY_ALIAS,
            KEY_AVATAR,
            KEY_AVATAR_URL
    };

    /**
     * Cursor indexes into PROJECTION; they must stay in the same order as that array.
     */
    public static final int _MAIN_ID = 0;
    public static final int _TOKEN = 1;
    public static final int _SCENE_TYPE = 2;
    public static final int _ENTITY_TYPE = 3;
    public static final int _ENTITY_CONTENT = 4;
    public static final int _NAME = 5;
    public static final int _ALIAS = 6;
    public static final int _AVATAR = 7;
    public static final int _AVATAR_URL = 8;

    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "

            + KEY_TOKEN + " text, "
            + KEY_SCENE_TYPE + " text, "
            + KEY_ENTITY_TYPE + " text, "
            + KEY_ENTITY_CONTENT + " text, "
            + KEY_NAME + " text, "
            + KEY_ALIAS + " text, "
            + KEY_AVATAR + " text, "
            + KEY_AVATAR_URL + " text, "

            + "login_account" + " bigint, "
            + "table_version" + " integer" + "); ";

    /**
     * Expects the cursor already on a row; copies the eight data columns and skips _id.
     */
    private static SceneDTO build(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        SceneDTO sceneDTO = new SceneDTO();
        sceneDTO.setSceneToken(cursor.getString(_TOKEN));
        sceneDTO.setSceneType(cursor.getString(_SCENE_TYPE));
        sceneDTO.setEntityType(cursor.getString(_ENTITY_TYPE));
        sceneDTO.setEntityContent(cursor.getString(_ENTITY_CONTENT));
        sceneDTO.setName(cursor.getString(_NAME));
        sceneDTO.setAliasName(cursor.getString(_ALIAS));
        sceneDTO.setAvatar(cursor.getString(_AVATAR));
        sceneDTO.setAvatarUrl(cursor.getString(_AVATAR_URL));

        return sceneDTO;
    }

    /**
     * Item must not be null; _id is left to the autoincrement key.
     */
    public static ContentValues deConstruct(SceneDTO item) {
        ContentValues values = new ContentValues();

        values.put(KEY_TOKEN, item.getSceneToken());
        values.put(KEY_SCENE_TYPE, item.getSceneType());
        values.put(KEY_ENTITY_TYPE, item.getEntityType());
        values.put(KEY_ENTITY_CONTENT, item.getEntityContent());
        values.put(KEY_NAME, item.getName());
        values.put(KEY_ALIAS, item.getAliasName());
        values.put(KEY_AVATAR, item.getAvatar());
        values.put(KEY_AVATAR_URL, item.getAvatarUrl());
        return values;
    }

    /**
     * Null and empty lists are handled alike: clear the table and reset SceneHelper with null. In
     * each branch the database is written before SceneHelper.reset, and the method is synchronized
     * on the class so two updates cannot interleave their write and reset.
     */
    public synchronized static void update(Context context, List<SceneDTO> items) {
        if (items == null) {
            deleteAll(context);
            SceneHelper.reset(null);
        } else if (items.size() == 0) {
            deleteAll(context);
            SceneHelper.reset(null);
        } else {
            deleteOldThenInsertNew(context, items);
            SceneHelper.reset(items);
        }
    }

    private static void deleteAll(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = null;
        // A null selection, by ContentResolver convention, matches every row of the scene table.
        contentResolver.delete(CacheProvider.CacheUri.SCENE, where, null);
    }

    /**
     * Returns without calling the provider for a null or empty list, so this path never clears the
     * table on its own; update covers that case with deleteAll.
     */
    private static void deleteOldThenInsertNew(Context context, List<SceneDTO> items) {
        if (items == null) {
            return;
        }

        if (items.size() == 0) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] valuesArray = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            valuesArray[i] = deConstruct(items.get(i));
        }

        // the provider replaces the old rows with the new ones in a single call
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.SCENE, null, null, valuesArray);
        // The bundle carries the URI, null selection and arguments, and one ContentValues per
        // scene; function_cache is the method name handed to the provider's call.
        contentResolver.call(CacheProvider.CacheUri.SCENE, "function_cache", null, bundle);
    }

    /**
     * Returns every row, or an empty list when the provider gives no cursor; the cursor is closed
     * in finally even if build throws.
     */
    public static List<SceneDTO> getAll(Context context) {
        List<SceneDTO> sceneList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.SCENE, PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sceneList.add(build(cursor));
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return sceneList;
    }

}
