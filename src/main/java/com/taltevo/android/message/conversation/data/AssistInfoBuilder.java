/*
 * Maps AssistInfo objects to and from rows of table_assist_info in SQLite. The KEY constants name
 * the columns, and SQL_CREATE_TABLE defines them. PROJECTION lists the columns in the order the
 * INDEX constants assume, so build can read a cursor queried with PROJECTION. toContentValues
 * produces the column values for an insert or update.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class AssistInfoBuilder {
    public static final String TABLE_NAME = "table_assist_info";

    /**
     * Each INDEX value is the position of its column in PROJECTION, not in the table; changing
     * either list means renumbering these, or build reads the wrong columns.
     */
    public static final int INDEX_ID = 0;
    public static final String KEY_ID = BaseColumns._ID;

    public static final int INDEX_LOGIN_ACCOUNT = 1;
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final int INDEX_TABLE_VERSION = 2;
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final int INDEX_SHORT_KEY = 3;
    public static final String KEY_SHORT_KEY = "short_key";
    public static final int INDEX_SESSION_IDENTIFIER = 4;
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    public static final int INDEX_TAG_KEY = 5;
    public static final String KEY_TAG_KEY = "tag_key";
    public static final int INDEX_TAG_VALUE = 6;
    public static final String KEY_TAG_VALUE = "tag_value";

    /**
     * Uses if not exists, so running it on a database that already has the table leaves the table
     * and its rows as they are.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists "+TABLE_NAME+" ( "
            +KEY_ID+" integer primary key autoincrement, "
            +KEY_LOGIN_ACCOUNT+" bigint, "
            +KEY_TABLE_VERSION+" integer, "
            +KEY_SHORT_KEY+" text, "
            +KEY_SESSION_IDENTIFIER+" text, "
            +KEY_TAG_KEY+" text, "
            +KEY_TAG_VALUE+" text"
            +" );";

    public static final String[] PROJECTION = new String[] {
            KEY_ID, KEY_LOGIN_ACCOUNT, KEY_TABLE_VERSION, KEY_SHORT_KEY, KEY_SESSION_IDENTIFIER, KEY_TAG_KEY, KEY_TAG_VALUE
    };

    /**
     * The cursor must be on a row and queried with PROJECTION, because columns are read by fixed
     * position: tag_value, for example, comes from index 6, the seventh projection entry.
     */
    public static AssistInfo build(Cursor cursor) {
        AssistInfo assistInfo = new AssistInfo();
        assistInfo._id = cursor.getInt(INDEX_ID);

        assistInfo.loginAccount = cursor.getLong(INDEX_LOGIN_ACCOUNT);
        assistInfo.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
        assistInfo.shortKey = cursor.getString(INDEX_SHORT_KEY);
        assistInfo.sessionIdentifier = cursor.getString(INDEX_SESSION_IDENTIFIER);
        assistInfo.tagKey = cursor.getString(INDEX_TAG_KEY);
        assistInfo.tagValue = cursor.getString(INDEX_TAG_VALUE);

        return assistInfo;
    }

    /**
     * Leaves out _id, so an insert lets SQLite assign it through autoincrement and an update does
     * not overwrite the key.
     */
    public static ContentValues toContentValues(AssistInfo assistInfo) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LOGIN_ACCOUNT, assistInfo.loginAccount);
        cv.put(KEY_TABLE_VERSION, assistInfo.tableVersion);
        cv.put(KEY_SHORT_KEY, assistInfo.shortKey);
        cv.put(KEY_SESSION_IDENTIFIER, assistInfo.sessionIdentifier);
        cv.put(KEY_TAG_KEY, assistInfo.tagKey);
        cv.put(KEY_TAG_VALUE, assistInfo.tagValue);

        return cv;
    }
}
