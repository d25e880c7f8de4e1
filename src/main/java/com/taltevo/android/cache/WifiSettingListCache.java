/*
 * Caches Wi-Fi setting lists in table_wifi_setting_list_cache through the cache content provider,
 * keyed per owner by the pair of owner type and owner id. updateAll converts the given DTOs to
 * ContentValues and hands them, with the owner filter, to the provider's call method, or only
 * deletes that owner's rows when the list is empty. get queries with the same filter and builds
 * one DTO per row. The position constants, PROJECTION and deConstruct's column keys must stay in
 * step so that build reads each value from the right column.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.wifi.WifiSettingDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class WifiSettingListCache {

    private static final String TAG = WifiSettingListCache.class.getName();

    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_ID = "id";
    private static final String KEY_OWNER_TYPE = "owner_type";
    private static final String KEY_OWNER_ID = "owner_id";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_CREATOR_UID = "creator_uid";
    private static final String KEY_DELETE_UID = "delete_uid";
    /**
     * The column is named key_create_time, not create_time; the create statement and PROJECTION
     * both use this constant, so they stay consistent.
     */
    private static final String KEY_CREATE_TIME = "key_create_time";

    /**
     * Positions 0 to 7 in PROJECTION, used by build; they must follow PROJECTION's order.
     */
    private static final int _MAIN_ID = 0;
    private static final int _ID = _MAIN_ID + 1;
    private static final int _OWNER_TYPE = _ID + 1;
    private static final int _OWNER_ID = _OWNER_TYPE + 1;
    private static final int _SSID = _OWNER_ID + 1;
    private static final int _CREATOR_UID = _SSID + 1;
    private static final int _DELETE_UID = _CREATOR_UID + 1;
    private static final int _CREATE_TIME = _DELETE_UID + 1;

    public static final String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_ID,
            KEY_OWNER_TYPE,
            KEY_OWNER_ID,
            KEY_SSID,
            KEY_CREATOR_UID,
            KEY_DELETE_UID,
            KEY_CREATE_TIME,
    };

    public static final String SQL_CREATE_TABLE = "create table if not exists "
            + "table_wifi_setting_list_cache (_id integer primary key autoincrement, "
            + KEY_ID +" bigint, "
            + KEY_OWNER_TYPE +" text, "
            + KEY_OWNER_ID +" bigint, "
            + KEY_SSID +" text, "
            + KEY_CREATOR_UID +" bigint, "
            + KEY_DELETE_UID +" bigint, "
            + KEY_CREATE_TIME +" bigint, "
            + "login_account bigint, "
            + "table_version integer"
            + ");";

    private static final Uri mUri = CacheProvider.CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE;
    public static final String TABLE_NAME = "table_wifi_setting_list_cache";

    /**
     * A null cursor gives null. Create time is stored as epoch milliseconds and is wrapped in a
     * Timestamp only when the column is not NULL, so a row written without a time keeps createTime
     * unset instead of becoming time zero.
     */
    public static WifiSettingDTO build(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        WifiSettingDTO dto = new WifiSettingDTO();
        dto.setId(cursor.getLong(_ID));
        dto.setOwnerType(cursor.getString(_OWNER_TYPE));
        dto.setOwnerId(cursor.getLong(_OWNER_ID));
        dto.setSsid(cursor.getString(_SSID));
        dto.setCreatorUid(cursor.getLong(_CREATOR_UID));
        dto.setDeleteUid(cursor.getLong(_DELETE_UID));
        if (!cursor.isNull(_CREATE_TIME)) {
            dto.setCreateTime(new Timestamp(cursor.getLong(_CREATE_TIME)));
        }

        return dto;
    }

    /**
     * A null DTO gives null. Create time is written as Timestamp.getTime milliseconds, so a
     * timestamp one second after the epoch stores 1000; when it is null the key is omitted.
     */
    private static ContentValues deConstruct(WifiSettingDTO dto) {
        if (null == dto) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, dto.getId());
        cv.put(KEY_OWNER_TYPE, dto.getOwnerType());
        cv.put(KEY_OWNER_ID, dto.getOwnerId());
        cv.put(KEY_SSID, dto.getSsid());
        cv.put(KEY_CREATOR_UID, dto.getCreatorUid());
        cv.put(KEY_DELETE_UID, dto.getDeleteUid());
        if(dto.getCreateTime() != null) {
            cv.put(KEY_CREATE_TIME, dto.getCreateTime().getTime());
        }
        return cv;
    }

    /**
     * Synchronized on the class, so two owner refreshes from this process do not overlap. The
     * filter quotes the owner type as text and appends the id, so type shop and id 5 give
     * owner_type = 'shop' AND owner_id = 5. A null or empty list only deletes rows; otherwise
     * CacheUtil.toBundle packs the rows with the filter for the provider's function_cache call.
     */
    public static synchronized void updateAll(Context context, String ownerType, Long ownerId, List<WifiSettingDTO> dtoList) {
        String where = KEY_OWNER_TYPE + " = " + "'" + ownerType +"'" + " AND " + KEY_OWNER_ID + " = " + ownerId;
        ContentResolver cr = context.getContentResolver();
        if(dtoList == null || dtoList.size() == 0) {
            cr.delete(CacheProvider.CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, where, null);
        } else {
            ContentValues[] cvs = new ContentValues[dtoList.size()];
            for(int i = 0; i < dtoList.size(); i++) {
                // deConstruct returns null for a null element, so such an entry leaves a null in
                // the array.
                cvs[i] = deConstruct(dtoList.get(i));
            }
            Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, where, null, cvs);
            cr.call(CacheProvider.CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "function_cache", null, bundle);
        }
    }

    /**
     * Returns an empty list, not null, when nothing matches or the query returns a null cursor. No
     * sort order is passed, so rows come in whatever order the provider yields them.
     */
    public static List<WifiSettingDTO> get(Context context, String ownerType, Long ownerId) {
        Cursor cursor = null;
        List<WifiSettingDTO> addressDTOs = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String where = KEY_OWNER_TYPE + " = " + "'" + ownerType + "'" + " AND " + KEY_OWNER_ID + " = " + ownerId;

        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, PROJECTION, where, null, null);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    addressDTOs.add(build(cursor));
                }
            }
        } finally {
            Utils.close(cursor);
        }

        return addressDTOs;
    }

}
