/*
 * Converts rows of the session store SQLite table to and from SessionStore records. PROJECTION
 * fixes the column order that the INDEX constants and build depend on. toContentValues prepares
 * values for insert or update and leaves out _id so the database assigns it.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionStoreBuilder {

    public static final String TABLE_NAME = "table_session_store";
    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    public static final String KEY_JSON = "json";

    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + TABLE_NAME + " ( " +
            KEY_ID + " integer primary key autoincrement, " +
            KEY_LOGIN_ACCOUNT + " bigint, " +
            KEY_TABLE_VERSION + " integer, " +
            KEY_SESSION_IDENTIFIER + " text, " +
            KEY_JSON + " text " +
            ");";

    /**
     * The order must match the INDEX constants below; for example INDEX_JSON 4 points at the fifth
     * entry, KEY_JSON.
     */
    public static final String[] PROJECTION = new String[]{
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_SESSION_IDENTIFIER,
            KEY_JSON
    };

    private static final int INDEX_ID = 0;
    private static final int INDEX_LOGIN_ACCOUNT = 1;
    private static final int INDEX_TABLE_VERSION = 2;
    private static final int INDEX_SESSION_IDENTIFIER = 3;
    private static final int INDEX_JSON = 4;

    /**
     * The cursor must already sit on a row of a query made with PROJECTION; the position is not
     * changed.
     */
    public static SessionStore build(Cursor cursor) {
        SessionStore sessionStore = new SessionStore();
        sessionStore._id = cursor.getInt(INDEX_ID);
        sessionStore.loginAccount = cursor.getLong(INDEX_LOGIN_ACCOUNT);
        sessionStore.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
        sessionStore.sessionIdentifier = cursor.getString(INDEX_SESSION_IDENTIFIER);
        sessionStore.json = cursor.getString(INDEX_JSON);
        return sessionStore;
    }

    /**
     * Leaving _id out lets an insert get its id from autoincrement and keeps an update from
     * rewriting it.
     */
    public static ContentValues toContentValues(SessionStore sessionStore) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_LOGIN_ACCOUNT, sessionStore.loginAccount);
        contentValues.put(KEY_TABLE_VERSION, sessionStore.tableVersion);
        contentValues.put(KEY_SESSION_IDENTIFIER, sessionStore.sessionIdentifier);
        contentValues.put(KEY_JSON, sessionStore.json);
        return contentValues;
    }
}
