/*
 * Caches launch-pad layouts per scene token and layout name, keeping the layout's version code and
 * only the "groups" array from its JSON. update deletes every row for a scene when given no
 * layout. Otherwise it inserts a row, or replaces the existing one only when the incoming version
 * is higher than the cached one. getLayoutGroupByName and getLaunchPadLayoutVersion read the
 * highest-version matching row, decoding its groups or returning its version. Selections are built
 * with LaunchPadItemsCache's helpers, so a null scene token matches rows whose token IS NULL.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LaunchPadLayoutCache {
    public static final String TABLE_NAME = "table_launchpad_layout";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_LAYOUT_NAME = "layout_name";
    public static final String KEY_GROUPS_JSON = "group_json";
    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_SCENE_TOKEN + " text, "
            + KEY_VERSION_CODE + " bigint, "
            + KEY_LAYOUT_NAME + " text, "
            + KEY_GROUPS_JSON + " text, "
            + "login_account bigint, "
            + "table_version integer);";
    private static final String TAG = LaunchPadLayoutCache.class.getName();
    /**
     * These indices follow the order of PROJECTION below.
     */
    private static final int _MAIN_ID = 0;
    private static final int _SCENE_TOKEN = 1;
    private static final int _VERSION_CODE = 2;
    private static final int _LAYOUT_NAME = 3;
    private static final int _GROUPS_JSON = 4;
    private static final String[] PROJECTION = new String[]{KEY_MAIN_ID,
            KEY_SCENE_TOKEN, KEY_VERSION_CODE, KEY_LAYOUT_NAME, KEY_GROUPS_JSON};


    public LaunchPadLayoutCache() {
    }

    /**
     * Reads the groups JSON of the current row. A null cursor, text that Utils.isNullString
     * rejects, or malformed JSON each give the empty list.
     */
    private static List<LaunchPadLayoutGroupDTO> build(Cursor cursor) {
        List<LaunchPadLayoutGroupDTO> groups = new ArrayList<LaunchPadLayoutGroupDTO>();
        if (cursor == null) {
            return groups;
        }
        String jsonString = cursor.getString(_GROUPS_JSON);
        if(Utils.isNullString(jsonString)) {
            return groups;
        }

        try {
            groups = GsonHelper.newGson().fromJson(jsonString, new TypeToken<List<LaunchPadLayoutGroupDTO>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Returns null when there is no layout or no layout JSON. If GsonHelper.fromJson throws
     * JsonSyntaxException, values is still null and null is returned.
     */
    private static ContentValues deConstruct(final String sceneToken, LaunchPadLayoutDTO dto) {
        if (dto == null){
            return null;
        }
        if (Utils.isNullString(dto.getLayoutJson())) {
            return null;
        }

        ContentValues values = null;
        try {
            JsonObject layoutObject = GsonHelper.fromJson(dto.getLayoutJson(), JsonObject.class);
            values = new ContentValues();
            values.put(KEY_VERSION_CODE, dto.getVersionCode());

            // When the JSON parses to null, the values hold only the version code, with no scene
            // token, name or groups.
            if (layoutObject == null) {
                return values;
            }
            values.put(KEY_SCENE_TOKEN, sceneToken);
            // stored under the layout name it is looked up by (the requested name, not the JSON layoutName)
            values.put(KEY_LAYOUT_NAME, dto.getName());

            // A layout without "groups" is stored as an empty string.
            String groups = "";
            if (layoutObject.get("groups") != null) {
                // toString of the JsonElement gives the array's JSON text, which build parses back
                // into group objects.
                groups = layoutObject.get("groups").toString();
            }
            values.put(KEY_GROUPS_JSON, groups);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return values;

    }

    /**
     * Returns true when a row was inserted, updated or deleted, and false when nothing changed.
     */
    public static synchronized boolean update(Context context, String sceneToken, LaunchPadLayoutDTO entity) {
        if (context == null) {
            return false;
        }

        ContentResolver cr = context.getContentResolver();

        if (entity == null) {
            // With no entity, every layout for this scene token is removed, whatever its name.
            cr.delete(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT,
                    LaunchPadItemsCache.isOrEquals(KEY_SCENE_TOKEN, sceneToken),
                    LaunchPadItemsCache.argsWithoutNulls(sceneToken));
            return true;
        }

        ContentValues values = deConstruct(sceneToken, entity);
        String selection = LaunchPadItemsCache.isOrEquals(KEY_SCENE_TOKEN, sceneToken) + " AND " + KEY_LAYOUT_NAME + " = ?";
        // A null name becomes the text "null", so the name placeholder always has an argument.
        String[] selectionArgs = LaunchPadItemsCache.argsWithoutNulls(sceneToken, String.valueOf(entity.getName()));
        String sortOrder = KEY_VERSION_CODE + " DESC";
        if (values == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            // Sorting by version descending puts the highest cached version first for the check
            // below.
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                cr.insert(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, values);
                return true;
            } else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long versionCode = cursor.getLong(_VERSION_CODE);
                // For example, a cached version 5 with incoming 5 returns false, while incoming 6
                // overwrites every row matching the scene and name.
                if (entity.getVersionCode() <= versionCode) {
                    return false;
                } else {
                    int rowsUpdate = cr.update(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, values, selection, selectionArgs);
                    // Zero rows updated counts as a failed write.
                    if (rowsUpdate <= 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                cr.insert(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, values);
                return true;
            }
        } finally {
            Utils.close(cursor);
        }
    }

    /* 根据 名字 取layout中 group数据 */
    public static List<LaunchPadLayoutGroupDTO> getLayoutGroupByName(Context context, String sceneToken, String layoutName) {
        // Context must not be null. A null or empty name skips the query and returns the empty
        // list, and otherwise only the highest-version matching row is decoded.
        List<LaunchPadLayoutGroupDTO> groups = new ArrayList<LaunchPadLayoutGroupDTO>();
        ContentResolver cr = context.getContentResolver();
        if (!Utils.isNullString(layoutName)) {
            String selection = LaunchPadItemsCache.isOrEquals(KEY_SCENE_TOKEN, sceneToken) + " AND " + KEY_LAYOUT_NAME + " = ?";
            String[] selectionArgs = LaunchPadItemsCache.argsWithoutNulls(sceneToken, String.valueOf(layoutName));
            String sortOrder = KEY_VERSION_CODE + " DESC";

            Cursor cursor = null;

            try {
                cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        groups = build(cursor);
                        break;
                    }
                }
            } finally {
                Utils.close(cursor);
            }
        }

        // groups is null only if Gson's decode yielded null. Otherwise the list is logged.
        ELog.d(TAG, (null == groups)? "launchpad layout<" + layoutName + "> groups empty!!!" : groups.toString());

        return groups;
    }

    /**
     * Returns null when the cursor is null or no row matches, otherwise the version of the
     * highest-version matching row. Unlike getLayoutGroupByName, a null name is queried as the
     * text "null".
     */
    public static Long getLaunchPadLayoutVersion(Context context, String sceneToken, String layoutName){
        Long versionCode = null;
        ContentResolver cr = context.getContentResolver();
        String selection = LaunchPadItemsCache.isOrEquals(KEY_SCENE_TOKEN, sceneToken) + " AND " + KEY_LAYOUT_NAME + " = ?";
        String[] selectionArgs = LaunchPadItemsCache.argsWithoutNulls(sceneToken, String.valueOf(layoutName));
        String sortOrder = KEY_VERSION_CODE + " DESC";

        Cursor cursor = null;

        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    versionCode = cursor.getLong(_VERSION_CODE);
                    break;
                }
            }
        } finally {
            Utils.close(cursor);
        }

        ELog.d(TAG, (null == versionCode)? "launch pad version empty !!!" : "launch pad version: " + versionCode);

        return versionCode;
    }

}
