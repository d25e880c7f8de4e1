/*
 * Stores and reads alert records in the alert table through the content provider, converting
 * between cursor rows, Alert objects and ContentValues. Writes go through saveAlert, which looks
 * up a row by its key column and then updates it or inserts a new one. The two toContentValues
 * methods build those values either from an Alert or from a server MessageDTO and its session id.
 * Both derive the key column through Alert.genereateKey. Reads rebuild Alert objects with build,
 * whose fixed column indexes rely on every query here using PROJECTION.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.Alert;
import com.taltevo.android.message.AlertController;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.messaging.MetaObjectType;
import com.taltevo.rest.messaging.QuestionMetaObject;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AlertCacheSupport {
    /**
     * Cursor column positions follow the order of PROJECTION, not the column order of
     * SQL_CREATE_TABLE, which puts sence before object_id. Adding or reordering a PROJECTION entry
     * means changing these too.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_KEY = 1;
    private static final int INDEX_SESSION_ID = 2;
    private static final int INDEX_OBJECT_ID = 3;
    private static final int INDEX_SENCE = 4;
    private static final int INDEX_STORE_SEQUENCE = 5;
    private static final int INDEX_META_OBJECT = 6;
    private static final int INDEX_META_OBJECT_TYPE = 7;
    private static final int INDEX_META_APP_ID = 8;
    private static final int INDEX_BODY = 9;
    private static final int INDEX_CREATE_TIME = 10;
    private static final int INDEX_IS_READ = 11;

    public static final String TABLE_NAME = "table_alert";

    public static final String KEY_ID = "_id";
    public static final String KEY_KEY = "key";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_OBJECT_ID = "object_id";
    public static final String KEY_SENCE = "sence";
    public static final String KEY_STORE_SEQUENCE = "store_sequence";
    public static final String KEY_META_OBJECT = "meta_object";
    public static final String KEY_META_OBJECT_TYPE = "meta_object_type";
    public static final String KEY_META_APP_ID = "meta_app_id";
    public static final String KEY_BODY = "body";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_IS_READ = "is_read";

    /**
     * Besides the twelve columns read here, the table has login_account and table_version, which
     * no method in this class reads or writes. is_read defaults to 0, so rows inserted without it
     * count as unread.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
            + KEY_ID + " integer primary key autoincrement, "
            + KEY_KEY + " bigint, "
            + KEY_SESSION_ID + " text, "
            + KEY_SENCE + " integer, "
            + KEY_OBJECT_ID + " bigint, "
            + KEY_STORE_SEQUENCE + " bigint, "
            + KEY_META_OBJECT + " text, "
            + KEY_META_OBJECT_TYPE + " text, "
            + KEY_META_APP_ID + " text, "
            + KEY_BODY + " text, "
            + KEY_CREATE_TIME + " bigint, "
            + KEY_IS_READ + " integer default 0, "
            + "login_account bigint, "
            + "table_version integer"
            + "); ";

    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_KEY,
            KEY_SESSION_ID,
            KEY_OBJECT_ID,
            KEY_SENCE,
            KEY_STORE_SEQUENCE,
            KEY_META_OBJECT,
            KEY_META_OBJECT_TYPE,
            KEY_META_APP_ID,
            KEY_BODY,
            KEY_CREATE_TIME,
            KEY_IS_READ
    };

    private static final String TAG = AlertCacheSupport.class.getName();

    public AlertCacheSupport() {

    }

    /**
     * The cursor must come from a query with PROJECTION and be positioned on a row. A new Gson is
     * created on each call.
     */
    public static Alert build(Cursor cursor) {
        Gson gson = GsonHelper.newGson();

        Alert alert = new Alert();
        alert.setKey(cursor.getInt(INDEX_KEY));
        alert.setSence(AlertController.Sence.fromCode(cursor.getInt(INDEX_SENCE)));
        alert.setSessionId(cursor.getString(INDEX_SESSION_ID));
        alert.setObjectId(cursor.getLong(INDEX_OBJECT_ID));
        alert.setStoreSequence(cursor.getLong(INDEX_STORE_SEQUENCE));
        alert.setBody(cursor.getString(INDEX_BODY));
        alert.setMetaAppId(cursor.getString(INDEX_META_APP_ID));

        // When the stored meta_object text is null by Utils.isNullString, the Alert keeps no meta
        // object. Otherwise the text is parsed as JSON into a QuestionMetaObject, whatever the
        // meta_object_type column holds.
        if(Utils.isNullString(cursor.getString(INDEX_META_OBJECT))){
            //nothing todo
        }else{
            alert.setMetaObject(gson.fromJson(cursor.getString(INDEX_META_OBJECT), QuestionMetaObject.class));
        }

        alert.setMetaObjectType(MetaObjectType.fromCode(cursor.getString(INDEX_META_OBJECT_TYPE)));
        alert.setCreateTime(cursor.getLong(INDEX_CREATE_TIME));
        // Only a stored 1 reads as read; any other value reads as unread.
        alert.setIsRead(cursor.getInt(INDEX_IS_READ) == 1);
        return alert;
    }

    /**
     * A null alert yields empty ContentValues. The key column is recomputed from session id,
     * object id and meta object type code (null when the type is absent), rather than copied from
     * alert.getKey().
     */
    public static ContentValues toContentValues(Alert alert) {
        ContentValues cv = new ContentValues();
        if (alert == null) {
            return cv;
        }
        cv.put(KEY_KEY, Alert.genereateKey(alert.getSessionId(),
                alert.getObjectId(),
                alert.getMetaObjectType() == null ? null : alert.getMetaObjectType().getCode()));
        // A missing scene is stored as the UNKNOWN code.
        cv.put(KEY_SENCE, alert.getSence() == null ? AlertController.Sence.UNKNOWN.getCode() : alert.getSence().getCode());
        cv.put(KEY_SESSION_ID, alert.getSessionId());
        cv.put(KEY_STORE_SEQUENCE, alert.getStoreSequence());
        cv.put(KEY_META_APP_ID, alert.getMetaAppId());
        // With no meta object an empty string is stored, which getAll with needClear filters out.
        cv.put(KEY_META_OBJECT, alert.getMetaObject() == null ? "" : alert.getMetaObject().toString());

        // When the type is null the column is left out, so an update keeps the type already stored
        // in the row.
        if (alert.getMetaObjectType() != null) {
            cv.put(KEY_META_OBJECT_TYPE, alert.getMetaObjectType().getCode());
        }

        cv.put(KEY_OBJECT_ID, alert.getMetaObject() == null ? 0 : alert.getMetaObject().getResourceId());
        cv.put(KEY_BODY, alert.getBody());
        cv.put(KEY_CREATE_TIME, alert.getCreateTime());
        cv.put(KEY_IS_READ, alert.isRead ? 1 : 0);
        return cv;
    }

    /**
     * A null message yields empty ContentValues. is_read is never put, so an insert gets the
     * schema default 0 and an update keeps the stored read flag.
     */
    public static ContentValues toContentValues(MessageDTO messageDTO, String sessionId) {
        ContentValues cv = new ContentValues();
        if (messageDTO == null) {
            return cv;
        }

        cv.put(KEY_SESSION_ID, sessionId);
        cv.put(KEY_STORE_SEQUENCE, messageDTO.getStoreSequence());

        long objectId = 0;
        String metaObjectType = "";
        if (messageDTO.getMeta() != null) {
            // Meta entries are read under the keys meta-object-type, meta-object and metaAppId.
            // The scene is derived from the app id and the parsed type through
            // AlertController.generateSence.
            metaObjectType = messageDTO.getMeta().get("meta-object-type");
            String metaObject = messageDTO.getMeta().get("meta-object");

            cv.put(KEY_SENCE, AlertController.generateSence(messageDTO.getMeta().get("metaAppId"),
                    MetaObjectType.fromCode(metaObjectType)).getCode());
            cv.put(KEY_META_APP_ID, messageDTO.getMeta().get("metaAppId"));
            cv.put(KEY_META_OBJECT, metaObject);
            cv.put(KEY_META_OBJECT_TYPE, messageDTO.getMeta().get("meta-object-type"));

            // object_id is put only when there is meta-object text to parse; otherwise the column
            // is left out and stays unchanged on update, while the key still uses objectId 0.
            if (!Utils.isNullString(metaObject)) {
                Gson gson = GsonHelper.newGson();
                QuestionMetaObject questionMetaObject = gson.fromJson(metaObject, QuestionMetaObject.class);
                objectId = questionMetaObject == null ? 0 : questionMetaObject.getResourceId();
                cv.put(KEY_OBJECT_ID, objectId);
            }
        }

        cv.put(KEY_KEY, Alert.genereateKey(sessionId, objectId, metaObjectType));
        cv.put(KEY_BODY, messageDTO.getBody());
        cv.put(KEY_CREATE_TIME, messageDTO.getCreateTime());

        return cv;
    }

    /**
     * Returns cached alerts newest first by create_time, or an empty list when the query yields no
     * cursor. With needClear the query drops rows whose meta_object is empty or the literal text
     * null. The loop also drops any row whose text did not yield a meta object in build.
     */
    public static ArrayList<Alert> getAll(Context context, boolean needClear) {
        ArrayList<Alert> list = new ArrayList<Alert>();
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;

        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_ALERT, PROJECTION, needClear
                            ? KEY_META_OBJECT + " <> '' AND " + KEY_META_OBJECT + " <> 'null'" : null,
                    null, KEY_CREATE_TIME + " DESC ");

            if (cursor == null) {
                return list;
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Alert alert = build(cursor);
                    if (needClear && alert.getMetaObject() == null) {
                        continue;
                    }

                    list.add(alert);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    public static int deleteByKey(final Context context, final long key) {
        ContentResolver contentResolver = context.getContentResolver();
        // The key is a long concatenated into the selection. Returns the number of rows the
        // provider reports deleted.
        int deleteCount = contentResolver.delete(CacheProvider.CacheUri.CONTENT_ALERT, KEY_KEY + " = " + key, null);
        ELog.d(TAG, "<--deleteByKey, key = " + key + " deleteCount = " + deleteCount);
        return deleteCount;
    }

    /**
     * Returns an Alert built from the first row with this key, or null when there is none or the
     * query yields no cursor.
     */
    public static Alert getByKey(final Context context, final long key) {
        Alert alert = null;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_ALERT, PROJECTION, KEY_KEY + " = " + key, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    alert = build(cursor);
                }
            }
            ELog.d(TAG, "<--getByKey, key = " + key + "  alert:" + alert);
        } finally {
            Utils.close(cursor);
        }
        return alert;
    }

    public static int getUnreadCount(Context context) {
        int count = 0;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A count(*) projection over rows with is_read 0; the result is 0 when the cursor is
            // null or has no row.
            cursor = cr.query(CacheProvider.CacheUri.CONTENT_ALERT, new String[]{"count(*)"}, KEY_IS_READ + " = 0 ", null, null);
            if (cursor == null) {
                return count;
            }
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            Utils.close(cursor);
        }
        return count;
    }

    /**
     * A null alert is ignored. The match uses alert.getKey(), while the key column written comes
     * from toContentValues. Both saveAlert overloads are static synchronized and share the class
     * lock, so within this process a query-then-insert pair cannot interleave with another save
     * and insert the same key twice.
     */
    public static synchronized void saveAlert(final Context context, final Alert alert) {
        if (alert == null) {
            return;
        }

        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String sql = KEY_KEY + " = " + alert.getKey();
        Alert tempAlert = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_ALERT, PROJECTION,
                    sql, null, null);

            if (cursor != null && cursor.moveToNext()) {
                tempAlert = build(cursor);
            }

            if (tempAlert != null) {
                contentResolver.update(CacheProvider.CacheUri.CONTENT_ALERT,
                        toContentValues(alert), sql, null);
                ELog.d(TAG, "<--saveAlert, update -> key = " + alert.getKey());
            } else {
                contentResolver.insert(CacheProvider.CacheUri.CONTENT_ALERT,
                        toContentValues(alert));
                ELog.d(TAG, "<--saveAlert, insert -> key = " + alert.getKey());
            }

        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * The selection uses the values' key entry. If that entry is missing, the clause becomes key =
     * null, which SQL never matches, so the values are always inserted.
     */
    public static synchronized void saveAlert(final Context context, final ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }

        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String sql = KEY_KEY + " = " + contentValues.get(KEY_KEY);
        Alert tempAlert = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_ALERT, PROJECTION,
                    sql, null, null);

            if (cursor != null && cursor.moveToNext()) {
                tempAlert = build(cursor);
            }

            if (tempAlert != null) {
                contentResolver.update(CacheProvider.CacheUri.CONTENT_ALERT,
                        contentValues, sql, null);
                ELog.d(TAG, "<--saveAlert, update -> key = " + contentValues.get(KEY_KEY));
            } else {
                contentResolver.insert(CacheProvider.CacheUri.CONTENT_ALERT,
                        contentValues);
                ELog.d(TAG, "<--saveAlert, insert -> key = " + contentValues.get(KEY_KEY));
            }

        } finally {
            Utils.close(cursor);
        }
    }
}
