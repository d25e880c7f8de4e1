/*
 * Stores door access log items in a local table served through the cache content provider, so they
 * can be kept while offline and read back later. insert turns an item into column values through
 * deConstruct. query reads every row with PROJECTION and rebuilds each item through build.
 * deleteAll empties the table. build reads columns by position, so PROJECTION and the index
 * constants must stay in the same order.
 */
package com.taltevo.android.plugin.accesscontrol.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.aclink.AclinkLogItem;

import java.util.ArrayList;
import java.util.List;

public class AclinklogCache {
    private static final String TAG = AclinklogCache.class.getName();
    public static final String TABLE_NAME = "table_aclink_log";
    public static final String KEY_MAIN_ID ="_id";
    public static final String KEY_USER_ID ="user_id";
    public static final String KEY_DOOR_ID ="door_id";
    public static final String KEY_KEY_ID ="key_id";
    public static final String KEY_AUTH_ID ="auth_id";
    public static final String KEY_NAMESPACE_ID ="namespace_id";
    public static final String KEY_LOG_TIME ="log_time";
    public static final String KEY_EVENT_TYPE ="event_type";
    public static final String KEY_REMARK = "remark";

    /**
     * Besides the mapped fields, the table has login_account and table_version columns that
     * nothing here writes or reads. The database assigns _id on each insert.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists "+TABLE_NAME+" ("
            + KEY_MAIN_ID+" integer primary key autoincrement, "
            + KEY_USER_ID+" bigint, "
            + KEY_DOOR_ID+" bigint, "
            + KEY_KEY_ID+" bigint, "
            + KEY_AUTH_ID+" bigint, "
            + KEY_NAMESPACE_ID+" integer, "
            + KEY_LOG_TIME+" bigint, "
            + KEY_EVENT_TYPE+" bigint, "
            + KEY_REMARK+" text, "
            + "login_account bigint, "
            + "table_version integer"
            +");";

    /**
     * The order here fixes the column positions that build reads, so adding, removing or moving an
     * entry means changing the matching index constant below too.
     */
    private static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID,
            KEY_USER_ID,
            KEY_DOOR_ID,
            KEY_KEY_ID,
            KEY_AUTH_ID,
            KEY_NAMESPACE_ID,
            KEY_LOG_TIME,
            KEY_EVENT_TYPE,
            KEY_REMARK
    };

    /**
     * These are positions into PROJECTION: for example, _REMARK = 8 is the ninth entry, remark.
     * _MAIN_ID is declared but build never reads it.
     */
    private static final int _MAIN_ID = 0;
    private static final int _USER_ID = 1;
    private static final int _DOOR_ID = 2;
    private static final int _KEY_ID = 3;
    private static final int _AUTH_ID = 4;
    private static final int _NAMESPACE_ID = 5;
    private static final int _LOG_TIME =6;
    private static final int _EVENT_TYPE = 7;
    private static final int _REMARK = 8;

    public AclinklogCache() {
    }

    /**
     * Reads the cursor's current row into a new item by column position, and returns null for a
     * null cursor. The cursor must already sit on a row and carry PROJECTION's columns, as query
     * arranges through moveToNext. The row's _id is not copied, so built items carry no link back
     * to their row.
     */
    public static AclinkLogItem build(Cursor cursor) {
        AclinkLogItem item = null;
        if(null == cursor) {
            return item;
        }

        item = new AclinkLogItem();
        item.setUserId(cursor.getLong(_USER_ID));
        item.setDoorId(cursor.getLong(_DOOR_ID));
        item.setKeyId(cursor.getLong(_KEY_ID));
        item.setAuthId(cursor.getLong(_AUTH_ID));
        item.setNamespaceId(cursor.getInt(_NAMESPACE_ID));
        item.setLogTime(cursor.getLong(_LOG_TIME));
        item.setEventType(cursor.getLong(_EVENT_TYPE));
        item.setRemark(cursor.getString(_REMARK));
        return item;
    }

    /**
     * Maps each item field to its column name for insertion, the inverse of build, and returns
     * null for a null item. _id is left out so the database assigns it.
     */
    private static ContentValues deConstruct(AclinkLogItem item) {
        ContentValues cv = null;

        if(null == item) {
            return cv;
        } else {
            cv = new ContentValues();
            cv.put(KEY_USER_ID, item.getUserId());
            cv.put(KEY_DOOR_ID, item.getDoorId());
            cv.put(KEY_KEY_ID, item.getKeyId());
            cv.put(KEY_AUTH_ID, item.getAuthId());
            cv.put(KEY_NAMESPACE_ID, item.getNamespaceId());
            cv.put(KEY_LOG_TIME, item.getLogTime());
            cv.put(KEY_EVENT_TYPE, item.getEventType());
            cv.put(KEY_REMARK, item.getRemark());
            return cv;
        }
    }

    /**
     * Returns false for a null context or item. Otherwise it returns true once the provider insert
     * has been called, without checking the Uri that the insert returns. The method is
     * synchronized on the class, so concurrent calls to it run one at a time.
     */
    public static synchronized boolean insert(Context ctx, AclinkLogItem item) {
        boolean isSucess = false;
        if(null == ctx) {
            return isSucess;
        }

        if(null == item) {
            return isSucess;
        }

        ContentResolver contentResolver = ctx.getContentResolver();
        ContentValues cv = deConstruct(item);

        if(null == cv) {
            return isSucess;
        }

        contentResolver.insert(CacheProvider.CacheUri.ACLINK_LOG_CACHE, cv);
        isSucess = true;
        return isSucess;
    }

    /**
     * Returns every cached row in the order the provider gives them. The list is empty when the
     * provider returns no cursor or no rows. The finally block closes the cursor even if reading a
     * row throws.
     */
    public static List<AclinkLogItem> query(Context context) {
        List<AclinkLogItem> entitys = new ArrayList<AclinkLogItem>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {

            cursor = resolver.query(CacheProvider.CacheUri.ACLINK_LOG_CACHE, PROJECTION, null, null, null);
            if(null != cursor) {
                AclinkLogItem tempItem = null;
                while (cursor.moveToNext()) {
                    tempItem = build(cursor);
                    if(null != tempItem) {
                        entitys.add(tempItem);
                    }
                }
            }
        }finally {
            Utils.close(cursor);
        }

       return entitys;
    }

    /**
     * Passes a null selection and null arguments, so every cached log row is removed.
     */
    public static void deleteAll(Context context) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(CacheProvider.CacheUri.ACLINK_LOG_CACHE, null, null);
    }

}
