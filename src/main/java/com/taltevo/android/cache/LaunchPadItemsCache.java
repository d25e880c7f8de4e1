/*
 * Caches launch-pad item lists in a content-provider table, one row per scene token, path and
 * instance config, with the whole list stored as a JSON blob. update turns the list into row
 * values through deConstruct, then updates the matching rows or inserts a new one. get runs the
 * same selection and rebuilds the list from the first matching row through build, which also sorts
 * it. isOrEquals and argsWithoutNulls build those selections so that a null value becomes an IS
 * NULL test and drops out of the argument array, which keeps placeholders and arguments aligned.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LaunchPadItemsCache {

    public static final String TABLE_NAME = "table_launchpad_items";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_PATH = "path";
    public static final String KEY_INSTANCE_CONFIG = "instance_config";
    public static final String KEY_JSON = "json";
    /**
     * The login_account and table_version columns are neither in PROJECTION nor written by
     * deConstruct.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + TABLE_NAME+ " ("
            + KEY_MAIN_ID + " integer primary key autoincrement, "
            + KEY_SCENE_TOKEN + " text, "
            + KEY_PATH + " text, "
            + KEY_INSTANCE_CONFIG + " text, "
            + KEY_JSON + " text, "
            + "login_account bigint, "
            + "table_version integer);";
    public static final String[] PROJECTION = new String[] { KEY_MAIN_ID,
            KEY_SCENE_TOKEN, KEY_PATH, KEY_INSTANCE_CONFIG, KEY_JSON };

    private static final String TAG = LaunchPadItemsCache.class.getName();
    /**
     * These indices follow the order of PROJECTION, so reordering PROJECTION means renumbering
     * them.
     */
    private static final int _MAIN_ID = 0;
    private static final int _SCENE_TOKEN = 1;
    private static final int _PATH = 2;
    private static final int _INSTANCE_CONFIG = 3;
    private static final int _JSON = 4;

    public LaunchPadItemsCache() {}

    /**
     * Decodes the cursor's current row, so the caller must position the cursor first. A null blob
     * or malformed JSON leaves the initial empty list in place.
     */
    public static List<LaunchPadItemDTO> build(Cursor cursor) {
        Gson gson = GsonHelper.newGson();
        List<LaunchPadItemDTO> items = new ArrayList<LaunchPadItemDTO>();

        try {
            if(null != cursor.getBlob(_JSON)) {
                // new String uses the platform default charset, the same one getBytes uses in
                // deConstruct.
                items = gson.fromJson(new String(cursor.getBlob(_JSON)),new TypeToken<List<LaunchPadItemDTO>>() {}.getType());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        sortLaunchPadItems(items);

        return items;
    }

    /**
     * Returns null for a null list, an empty list or a null first element, and update then writes
     * nothing. _id is left out so the table assigns it.
     */
    public static ContentValues deConstruct(String sceneToken, String instanceConfig, List<LaunchPadItemDTO> items){
        Gson gson = GsonHelper.newGson();
        ContentValues values = new ContentValues();

        if (items == null){
            return null;
        }

        if (items.size() == 0){
            return null;
        }

        LaunchPadItemDTO item = items.get(0);
        if (item == null){
            return null;
        }

        values.put(KEY_SCENE_TOKEN, sceneToken);
        // The path column takes the first item's location, not a path passed by the caller.
        values.put(KEY_PATH, item.getItemLocation());
        values.put(KEY_INSTANCE_CONFIG, instanceConfig);
        values.put(KEY_JSON, gson.toJson(items).getBytes());

        return values;
    }

    /**
     * Synchronized on the class, so two calls in one process cannot interleave their
     * query-then-write steps.
     */
    public static synchronized void update(Context context, String sceneToken, String path, String instanceConfig,
                                           List<LaunchPadItemDTO> items) {
        if(context == null || items == null) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        ContentValues values = deConstruct(sceneToken, instanceConfig, items);
        // For example, token "s", path "p" and a null config give "scene_token = ? AND path = ?
        // AND instance_config IS NULL" with args ["s","p"]. String.valueOf turns a null path into
        // the text "null", so the path placeholder always has an argument.
        String selection = isOrEquals(KEY_SCENE_TOKEN, sceneToken) + " AND " + KEY_PATH + " = ? AND "
                + isOrEquals(KEY_INSTANCE_CONFIG, instanceConfig);
        String[] selectionArgs = argsWithoutNulls(sceneToken, String.valueOf(path), instanceConfig);
        if(values == null) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, PROJECTION, selection, selectionArgs, null);
            // A null cursor is treated as no match, and a new row is inserted.
            if(cursor == null) {
                cr.insert(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, values);
            } else {
                if(cursor.getCount() > 0) {
                    // Every matching row is overwritten with the same values.
                    cr.update(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, values, selection, selectionArgs);
                } else {
                    cr.insert(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, values);
                }
            }
        } finally {
            Utils.close(cursor);
        }

    }

    /**
     * Unlike update, context must not be null. Returns an empty list when the cursor is null or
     * nothing matches, and only the first matching row is decoded.
     */
    public static List<LaunchPadItemDTO> get(Context context, String sceneToken, String path, String instanceConfig) {
        List<LaunchPadItemDTO> items = new ArrayList<LaunchPadItemDTO>();
        ContentResolver cr = context.getContentResolver();
        String selection = isOrEquals(KEY_SCENE_TOKEN, sceneToken) + " AND " + KEY_PATH + " = ? AND "
                + isOrEquals(KEY_INSTANCE_CONFIG, instanceConfig);
        String[] selectionArgs = argsWithoutNulls(sceneToken, String.valueOf(path), instanceConfig);
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, PROJECTION, selection, selectionArgs, null);
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                items = build(cursor);
                break;
            }
        } finally {
            Utils.close(cursor);
        }
        return items;
    }

    static String isOrEquals(String column, String value) {
        // SQL "= ?" never matches NULL, so a null value needs IS NULL and no bound argument.
        return column + (value == null ? " IS NULL" : " = ?");
    }

    /**
     * Values must be passed in the same order as their placeholders appear in the selection.
     */
    static String[] argsWithoutNulls(String... values) {
        List<String> args = new ArrayList<String>();
        for (String value : values) {
            if (value != null) args.add(value);
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * Sorts in place by ascending default order. A null item or a null order counts as 0, and
     * Collections.sort is stable, so ties keep their stored order.
     */
    public static void sortLaunchPadItems(List<LaunchPadItemDTO> list) {
        if (list == null) return;
        if (list.size() != 0) {
            Collections.sort(list, new Comparator<LaunchPadItemDTO>() {
                @Override
                public int compare(LaunchPadItemDTO o1, LaunchPadItemDTO o2)
                {
                    int o1Order = 0;
                    int o2Order = 0;
                    if (o1 != null && o1.getDefaultOrder() != null) {
                        o1Order = o1.getDefaultOrder();
                    }
                    if (o2 != null && o2.getDefaultOrder() != null) {
                        o2Order = o2.getDefaultOrder();
                    }
                    // For example, orders 3 and 1 give 2, which is positive, so the item with
                    // order 1 comes first.
                    return o1Order - o2Order;
                }
            });
        }
    }
}
