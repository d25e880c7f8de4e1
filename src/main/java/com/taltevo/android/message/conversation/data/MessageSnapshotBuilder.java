/*
 * Converts rows of the message snapshot SQLite table to and from MessageSnapshot objects.
 * SQL_CREATE_TABLE defines the table, and PROJECTION lists its columns in the order the INDEX
 * constants assume. build reads one cursor row by position into a new snapshot, and
 * toContentValues goes the other way for inserts and updates. The type column holds the integer
 * from MessageSnapshotType.getCode and is turned back into a type with fromCode.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class MessageSnapshotBuilder {

    public static final String TABLE_NAME = "table_message_snapshot";
    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_STATE = "state";
    public static final String KEY_ICON = "icon";
    public static final String KEY_ICON_BACKGROUND = "icon_background";
    public static final String KEY_UNREAD_COUNT = "unread_count";
    public static final String KEY_TIME = "time";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_TYPE = "type";
    public static final String KEY_KEY = "key";
    public static final String KEY_OBJECT = "object";

    /**
     * The "if not exists" clause lets this run on every database open without failing once the
     * table is there; _id is filled in by SQLite's autoincrement.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + TABLE_NAME + " ( " +
            KEY_ID + " integer primary key autoincrement, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer, " +
            KEY_TITLE + " text, " +
            KEY_CONTENT + " text, " +
            KEY_STATE + " integer, " +
            KEY_ICON + " text, " +
            KEY_ICON_BACKGROUND + " integer, " +
            KEY_UNREAD_COUNT + " integer, " +
            KEY_TIME + " bigint, " +
            KEY_WEIGHT + " integer, " +
            KEY_TYPE + " integer, " +
            KEY_KEY + " text, " +
            KEY_OBJECT + " text " +
            ");";

    /**
     * The order here must match the INDEX constants below, since build reads by position; a new
     * column has to be added to the SQL, to this array and as a new index, all at the same
     * position.
     */
    public static final String[] PROJECTION = new String[]{
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_TITLE,
            KEY_CONTENT,
            KEY_STATE,
            KEY_ICON,
            KEY_ICON_BACKGROUND,
            KEY_UNREAD_COUNT,
            KEY_TIME,
            KEY_WEIGHT,
            KEY_TYPE,
            KEY_KEY,
            KEY_OBJECT
    };

    /**
     * Positions within PROJECTION, for example INDEX_TIME 9 picks the tenth entry, KEY_TIME, so a
     * cursor from any other column list would fill the wrong fields.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_LOGIN_ACCOUNT = 1;
    private static final int INDEX_TABLE_VERSION = 2;
    private static final int INDEX_TITLE = 3;
    private static final int INDEX_CONTENT = 4;
    private static final int INDEX_STATE = 5;
    private static final int INDEX_ICON = 6;
    private static final int INDEX_ICON_BACKGROUND = 7;
    private static final int INDEX_UNREAD_COUNT = 8;
    private static final int INDEX_TIME = 9;
    private static final int INDEX_WEIGHT = 10;
    private static final int INDEX_TYPE = 11;
    private static final int INDEX_KEY = 12;
    private static final int INDEX_OBJECT = 13;

    /**
     * Reads the row the cursor is currently on and does not move it, so the caller must position
     * it first and must have queried with PROJECTION.
     */
    public static MessageSnapshot build(Cursor cursor) {
        MessageSnapshot messageSnapshot = new MessageSnapshot();
        messageSnapshot._id = cursor.getInt(INDEX_ID);
        messageSnapshot.loginAccount = cursor.getLong(INDEX_LOGIN_ACCOUNT);
        messageSnapshot.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
        messageSnapshot.title = cursor.getString(INDEX_TITLE);
        messageSnapshot.content = cursor.getString(INDEX_CONTENT);
        messageSnapshot.state = cursor.getInt(INDEX_STATE);
        messageSnapshot.icon = cursor.getString(INDEX_ICON);
        messageSnapshot.iconBackground = cursor.getInt(INDEX_ICON_BACKGROUND);
        messageSnapshot.unreadCount = cursor.getInt(INDEX_UNREAD_COUNT);
        messageSnapshot.time = cursor.getLong(INDEX_TIME);
        messageSnapshot.weight = cursor.getInt(INDEX_WEIGHT);
        // The stored integer is mapped back to a type through fromCode, the inverse of the getCode
        // call used when writing.
        messageSnapshot.type = MessageSnapshotType.fromCode(cursor.getInt(INDEX_TYPE));
        messageSnapshot.key = cursor.getString(INDEX_KEY);
        messageSnapshot.object = cursor.getString(INDEX_OBJECT);
        return messageSnapshot;
    }

    /**
     * _id is not put, so an insert with these values lets SQLite assign a new id; an update with
     * them leaves the existing id alone.
     */
    public static ContentValues toContentValues(MessageSnapshot messageSnapshot) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_LOGIN_ACCOUNT, messageSnapshot.loginAccount);
        contentValues.put(KEY_TABLE_VERSION, messageSnapshot.tableVersion);
        contentValues.put(KEY_TITLE, messageSnapshot.title);
        contentValues.put(KEY_CONTENT, messageSnapshot.content);
        contentValues.put(KEY_STATE, messageSnapshot.state);
        contentValues.put(KEY_ICON, messageSnapshot.icon);
        contentValues.put(KEY_ICON_BACKGROUND, messageSnapshot.iconBackground);
        contentValues.put(KEY_UNREAD_COUNT, messageSnapshot.unreadCount);
        contentValues.put(KEY_TIME, messageSnapshot.time);
        contentValues.put(KEY_WEIGHT, messageSnapshot.weight);
        // type must be set before this call, because getCode is called on it directly.
        contentValues.put(KEY_TYPE, messageSnapshot.type.getCode());
        contentValues.put(KEY_KEY, messageSnapshot.key);
        contentValues.put(KEY_OBJECT, messageSnapshot.object);
        return contentValues;
    }
}
