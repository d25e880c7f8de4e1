/*
 * Maps PathConfig objects to and from rows of table_path_config, whose schema is defined here.
 * build reads a cursor by fixed column positions, so the cursor must be queried with PROJECTION in
 * exactly that order. toContentValues writes every column except _id.
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.database.Cursor;

public class PathConfigBuilder {

    public static final String TABLE_NAME = "table_path_config";

    /**
     * login_account and table_version are the only column names that differ from their PathConfig
     * field names.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME
            + " ( _id integer primary key autoincrement, namespace text, type integer, version integer, path text"
            + ", name text"
            + ", icon text"
            + ", remark text"
            + ", login_account integer"
            + ", table_version integer );";

    public static final String KEY_ID = "_id";
    public static final String KEY_NAMESPACE = "namespace";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PATH = "path";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON = "icon";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";

	/**
	 * Order matters: position n here must equal the INDEX_ constant that build reads for that
	 * column.
	 */
	public static final String[] PROJECTION = new String[] {
		KEY_ID, KEY_NAMESPACE, KEY_TYPE, KEY_VERSION, KEY_PATH, KEY_NAME, KEY_ICON, KEY_REMARK, KEY_LOGIN_ACCOUNT, KEY_TABLE_VERSION
	};

    /**
     * Each index is one past the previous, so NAMESPACE is 1, TYPE 2 and so on up to TABLE_VERSION
     * at 9, matching the ten PROJECTION entries.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_NAMESPACE = 1;
    private static final int INDEX_TYPE = INDEX_NAMESPACE + 1;
    private static final int INDEX_VERSION = INDEX_TYPE + 1;
    private static final int INDEX_PATH = INDEX_VERSION + 1;
    private static final int INDEX_NAME = INDEX_PATH + 1;
    private static final int INDEX_ICON = INDEX_NAME + 1;
    private static final int INDEX_REMARK = INDEX_ICON + 1;
    private static final int INDEX_LOGIN_ACCOUNT = INDEX_REMARK + 1;
    private static final int INDEX_TABLE_VERSION = INDEX_LOGIN_ACCOUNT + 1;

    /**
     * Fills a new PathConfig from the cursor's current row without moving the cursor; the caller
     * positions it, as findPath does with moveToNext.
     */
    public static PathConfig build(Cursor cursor) {
    	PathConfig config = new PathConfig();
        config._id = cursor.getInt(INDEX_ID);
        config.namespace = cursor.getString(INDEX_NAMESPACE);
        config.type = cursor.getInt(INDEX_TYPE);
        config.version = cursor.getInt(INDEX_VERSION);
        config.path = cursor.getString(INDEX_PATH);
        config.name = cursor.getString(INDEX_NAME);
        config.icon = cursor.getString(INDEX_ICON);
        config.remark = cursor.getString(INDEX_REMARK);
        config.loginAccount = cursor.getInt(INDEX_LOGIN_ACCOUNT);
        config.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
        return config;
    }

    /**
     * _id is left out so the autoincrement primary key assigns it on insert; null strings are
     * stored as SQL NULL.
     */
    public static ContentValues toContentValues(PathConfig config) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAMESPACE, config.namespace);
        values.put(KEY_TYPE, config.type);
        values.put(KEY_VERSION, config.version);
        values.put(KEY_PATH, config.path);
        values.put(KEY_NAME, config.name);
        values.put(KEY_ICON, config.icon);
        values.put(KEY_REMARK, config.remark);
        values.put(KEY_LOGIN_ACCOUNT, config.loginAccount);
        values.put(KEY_TABLE_VERSION, config.tableVersion);
        return values;
	}

    public PathConfigBuilder() {
    }
}
