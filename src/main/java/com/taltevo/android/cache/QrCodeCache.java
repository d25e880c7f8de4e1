/*
 * Maps QRCodeDTO objects to and from rows of the QR-code table behind
 * CacheProvider.CacheUri.QRCODE, reached through the context's ContentResolver. deConstruct turns
 * a DTO into ContentValues, and build reads one back from a cursor row. update writes a DTO as an
 * insert or an in-place update, and getQrcodeDto reads it back. Both find the row by action type
 * plus base64-encoded action data, so they must build that selection the same way for a written
 * row to be found again.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.support.qrcode.QRCodeUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.qrcode.QRCodeDTO;

import java.sql.Timestamp;

public class QrCodeCache {
    private static final String TAG = QrCodeCache.class.getName();

    public static final String TABLE_NAME = "table_qrcode";
    public static final String KEY_MAIN_ID = "_id";

    public static final String KEY_QRID = "qrid";
    public static final String KEY_LOGO_URI = "logoUri";
    public static final String KEY_LOGO_URL = "logoUrl";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_EXPIRE_TIME = "expireTime";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_ACTION_DATA = "actionData";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CREATE_TIME = "createTime";
    public static final String KEY_URL = "url";

    /**
     * Column order here fixes the underscore cursor indexes below; adding or moving a column means
     * shifting every index to match, or build reads the wrong column.
     */
    private static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID,
            KEY_QRID,
            KEY_LOGO_URI,
            KEY_LOGO_URL,
            KEY_DESCRIPTION,
            KEY_EXPIRE_TIME,
            KEY_ACTION_TYPE,
            KEY_ACTION_DATA,
            KEY_STATUS,
            KEY_CREATE_TIME,
            KEY_URL
    };

    private static final int _MAIN_ID = 0;
    private static final int _QRID = 1;
    private static final int _LOGO_URI = 2;
    private static final int _LOGO_URL = 3;
    private static final int _DESCRIPTION = 4;
    private static final int _EXPIRE_TIME = 5;
    private static final int _ACTION_TYPE = 6;
    private static final int _ACTION_DATA = 7;
    private static final int _STATUS = 8;
    private static final int _CREATE_TIME = 9;
    private static final int _URL = 10;

    /**
     * Times are kept as bigint epoch milliseconds from Timestamp.getTime; action type and status
     * are text columns, so a Byte value is stored and compared as its decimal text.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + "("
                    + KEY_MAIN_ID + " integer primary key autoincrement, "
                    + KEY_QRID + " text, "
                    + KEY_LOGO_URI + " text, "
                    + KEY_LOGO_URL + " text, "
                    + KEY_DESCRIPTION + " text, "
                    + KEY_EXPIRE_TIME + " bigint, "
                    + KEY_ACTION_TYPE + " text, "
                    + KEY_ACTION_DATA + " text, "
                    + KEY_STATUS + " text, "
                    + KEY_CREATE_TIME + " bigint, "
                    + KEY_URL + " text, " +
                    "login_account" + " bigint, " +
                    "table_version" + " integer" +
                    ");";

    /**
     * Expects the cursor already moved onto a row. Both times always come back as Timestamp
     * objects, even for a row whose time column deConstruct left unset. The action type text must
     * parse as a byte, for example "3" gives 3, while a NULL status stays null instead of being
     * parsed.
     */
    public static QRCodeDTO build(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        QRCodeDTO object = new QRCodeDTO();
        object.setQrid(cursor.getString(_QRID));
        object.setLogoUri(cursor.getString(_LOGO_URI));
        object.setLogoUrl(cursor.getString(_LOGO_URL));
        object.setDescription(cursor.getString(_DESCRIPTION));
        object.setExpireTime(new Timestamp(cursor.getLong(_EXPIRE_TIME)));
        object.setActionType(Byte.valueOf(cursor.getString(_ACTION_TYPE)));
        object.setActionData(QRCodeUtils.base64ToString(cursor.getString(_ACTION_DATA)));
        object.setStatus(cursor.isNull(_STATUS) ? null : Byte.valueOf(cursor.getString(_STATUS)));
        object.setCreateTime(new Timestamp(cursor.getLong(_CREATE_TIME)));
        object.setUrl(cursor.getString(_URL));
        return object;
    }

    /**
     * Returns null for a null DTO. A null expire or create time leaves its key out entirely, so an
     * update keeps the row's existing time and an insert leaves the column NULL.
     */
    public static ContentValues deConstruct(QRCodeDTO object) {
        if (object == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_QRID, object.getQrid());
        contentValues.put(KEY_LOGO_URI, object.getLogoUri());
        contentValues.put(KEY_LOGO_URL, object.getLogoUrl());
        contentValues.put(KEY_DESCRIPTION, object.getDescription());

        if (object.getExpireTime() != null) {
            contentValues.put(KEY_EXPIRE_TIME, object.getExpireTime().getTime());
        }

        contentValues.put(KEY_ACTION_TYPE, object.getActionType());
        // action data is stored base64-encoded
        contentValues.put(KEY_ACTION_DATA, QRCodeUtils.stringToBase64(object.getActionData()));
        contentValues.put(KEY_STATUS, object.getStatus());

        if (object.getCreateTime() != null) {
            contentValues.put(KEY_CREATE_TIME, object.getCreateTime().getTime());
        }

        contentValues.put(KEY_URL, object.getUrl());

        return contentValues;
    }

    /**
     * Upserts one DTO keyed on action type plus base64 action data, for example type 3 gives
     * actionType = '3' AND actionData = '<base64 of the data>'. A DTO without an action type is
     * skipped, since that column is part of the key.
     */
    public static void update(Context context, QRCodeDTO qrcode) {
        if (qrcode == null) {
            return;
        }

        if (qrcode.getActionType() == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = deConstruct(qrcode);
        String selection = KEY_ACTION_TYPE + " = '" + qrcode.getActionType() + "'" + " AND " + KEY_ACTION_DATA + " = '"
                + QRCodeUtils.stringToBase64(qrcode.getActionData()) + "'";

        if (values == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // A matching row switches to update, which rewrites every row the selection hits; no
            // match, or a null cursor from the provider, falls back to insert. The cursor is
            // closed in finally on every path.
            cursor = resolver.query(CacheProvider.CacheUri.QRCODE, PROJECTION, selection, null, null);
            if (cursor == null) {
                resolver.insert(CacheProvider.CacheUri.QRCODE, values);
            } else if (cursor.moveToFirst()) {
                resolver.update(CacheProvider.CacheUri.QRCODE, values, selection, null);
            } else {
                resolver.insert(CacheProvider.CacheUri.QRCODE, values);
            }
        }  finally {
            Utils.close(cursor);
        }

    }

    /**
     * Returns null when type is null or nothing matches. It finds rows written by update only when
     * type.getCode() renders the same text as the stored action type; moveToNext on the fresh
     * cursor lands on the first row, and only that one is built.
     */
    public static QRCodeDTO getQrcodeDto(Context context, ActionType type, String actionData) {
        QRCodeDTO qrCodeDTO = null;
        if (type == null) {
            return qrCodeDTO;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selection = KEY_ACTION_TYPE + " = '" + type.getCode() + "'" + " AND " + KEY_ACTION_DATA + " = '"
                + QRCodeUtils.stringToBase64(actionData) + "'";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.QRCODE, PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                qrCodeDTO = build(cursor);
            }
        }  finally {
            Utils.close(cursor);
        }
        return qrCodeDTO;
    }

}
