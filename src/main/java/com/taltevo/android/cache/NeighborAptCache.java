/*
 * Caches, per community and building, the apartment list and living count of a
 * ListApartmentByBuildingNameCommandResponse in one table row reached through CacheProvider's
 * neighbor-apartment URI. toContentValues turns a response into a row, storing the apartment list
 * as Gson JSON bytes, and build turns a cursor row back into a response. get reads the first
 * matching row. update writes through the provider's function_cache call or, for an empty result,
 * removes the row through delete. get and delete reject a zero community id or empty building,
 * while update's write path passes them straight to the provider.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommandResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NeighborAptCache {

    private static final String TAG = NeighborAptCache.class.getName();

    public static final String TABLE_NAME = "table_neighbor_apt";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_BUILDING = "building";
    public static final String KEY_COUNT = "count";
    public static final String KEY_BUNDLES = "bundles";

    /**
     * Column positions within PROJECTION, which lists the first five table columns in this same
     * order; build reads by these indexes, so reordering one array without the other reads the
     * wrong columns.
     */
    private static final int _ID = 0;
    private static final int _COMMUNITY_ID = 1;
    private static final int _BUILDING = 2;
    private static final int _COUNT = 3;
    private static final int _BUNDLES = 4;

    public static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME
            + " (_id integer primary key autoincrement, "
            + "community_id bigint, "
            + "building text, "
            + "count integer, "
            + "bundles text, "
            + "login_account bigint, " + "table_version integer); ";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_COMMUNITY_ID,
            KEY_BUILDING,
            KEY_COUNT,
            KEY_BUNDLES
    };

    /**
     * Expects the cursor to be already on a row, as get leaves it after moveToNext. The bundles
     * blob is decoded with the platform default charset, the same one toContentValues uses to
     * encode it, then parsed by Gson into a List<ApartmentDTO> through an anonymous TypeToken that
     * keeps the element type; a stored JSON null yields a null list.
     */
    public static ListApartmentByBuildingNameCommandResponse build(Cursor cursor) {
        Gson gson = GsonHelper.newGson();
        ListApartmentByBuildingNameCommandResponse entity = new ListApartmentByBuildingNameCommandResponse();
        entity.setApartmentLivingCount(cursor.getInt(_COUNT));
        List<ApartmentDTO> apartments = gson.fromJson(new String(cursor.getBlob(_BUNDLES)), new TypeToken<List<ApartmentDTO>>() {
        }.getType());
        entity.setApartmentList(apartments);
        return entity;
    }

    /**
     * The apartment list is serialised to JSON and stored as a byte array, so build must read it
     * back with getBlob; a null list is written as the JSON text null.
     */
    public static ContentValues toContentValues(ListApartmentByBuildingNameCommandResponse entity, long communityId, String building) {
        Gson gson = GsonHelper.newGson();
        ContentValues values = new ContentValues();
        values.put(KEY_COMMUNITY_ID, communityId);
        values.put(KEY_BUILDING, building);
        values.put(KEY_COUNT, entity.getApartmentLivingCount());
        values.put(KEY_BUNDLES, gson.toJson(entity.getApartmentList()).getBytes());
        return values;
    }

    /**
     * Returns null for a zero community id, a null or empty building, a null context, a null
     * cursor or no matching row; otherwise only the first matching row is built. The finally block
     * closes the cursor on every path, including the early returns.
     */
    public static ListApartmentByBuildingNameCommandResponse get(Context context, long communityId, String building) {
        if (0l == communityId || TextUtils.isEmpty(building))
            return null;

        if (null == context)
            return null;

        ContentResolver resolver = context.getContentResolver();

        // The community id is concatenated as a number and the building is quoted by
        // sqlEscapeString, so 12 and A'1 give community_id = 12 AND building = 'A''1'.
        String selection = KEY_COMMUNITY_ID + " = " + communityId
                + " AND " + KEY_BUILDING + " = " + DatabaseUtils.sqlEscapeString(building);
        Cursor cursor = null;
        try {
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, PROJECTION, selection, null, null);
            if (null == cursor) {
                return null;
            } else if (!cursor.moveToNext()) {
                return null;
            }
            ListApartmentByBuildingNameCommandResponse response = build(cursor);
            return response;
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Static synchronized, so concurrent update calls in this process run one at a time. A null
     * response, a null living count or a count of zero removes the cached row instead of storing
     * it; the null test comes first so the count is never unboxed when null.
     */
    public static synchronized void update(Context context, long communityId, String building, ListApartmentByBuildingNameCommandResponse response) {
        if (null == context)
            return;

        if (null == response || null == response.getApartmentLivingCount() || 0 == response.getApartmentLivingCount()) {
            NeighborAptCache.delete(context, communityId, building);
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        ContentValues[] valuesArray = new ContentValues[]{
                toContentValues(response, communityId, building)
        };
        // String.valueOf turns a null building into the text null before escaping.
        String selection = KEY_COMMUNITY_ID + " = " + communityId
                + " AND " + KEY_BUILDING + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(building));
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, selection, null, valuesArray);
        // Hands the provider the new row together with the selection for this community and
        // building in one call under the method name function_cache; what happens to rows matching
        // that selection is decided inside CacheProvider.
        resolver.call(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, "function_cache", null, bundle);
    }

    /**
     * Does nothing when the context is null, the community id is zero or the building is empty, so
     * an empty response for such keys leaves the table untouched.
     */
    private static void delete(Context context, long communityId, String building) {
        if (null == context
                || 0l == communityId
                || TextUtils.isEmpty(building))
            return;

        ContentResolver resolver = context.getContentResolver();
        String selection = KEY_COMMUNITY_ID + " = " + communityId
                + " AND " + KEY_BUILDING + " = " + DatabaseUtils.sqlEscapeString(building);
        resolver.delete(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, selection, null);
    }

}
