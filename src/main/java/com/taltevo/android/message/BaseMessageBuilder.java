/*
 * Defines the SQLite schema for table_base_message and converts between its rows and BaseMessage
 * objects. build reads a Cursor by fixed column positions, so the cursor must come from a query
 * using PROJECTION, whose order matches the INDEX constants.
 */
package com.taltevo.android.message;

import android.content.ContentValues;
import android.database.Cursor;

public class BaseMessageBuilder {

	public static final String TABLE_NAME = "table_base_message";

	public static final String KEY_ID = "_id";
	public static final String KEY_LOGIN_ACCOUNT = "login_account";
	public static final String KEY_TABLE_VERSION = "table_version";
	public static final String KEY_APP_ID = "app_id";
	public static final String KEY_STORE_SEQUENCE = "store_sequence";
	public static final String KEY_JSON = "json";

	public static final String[] PROJECTION = new String[]{
		KEY_ID, KEY_LOGIN_ACCOUNT, KEY_TABLE_VERSION, KEY_APP_ID, KEY_STORE_SEQUENCE, KEY_JSON};

	public static final String SQL_CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( "
		+ KEY_ID + " integer primary key autoincrement, "
		+ KEY_LOGIN_ACCOUNT + " bigint, "
		+ KEY_TABLE_VERSION + " integer, "
		+ KEY_APP_ID + " bigint, "
		+ KEY_STORE_SEQUENCE + " bigint, "
		+ KEY_JSON + " text );";

	/**
	 * Positions within PROJECTION; reordering PROJECTION without changing these makes build read
	 * the wrong columns or fail on type.
	 */
	private static final int INDEX_ID = 0;
	private static final int INDEX_LOGIN_ACCOUNT = 1;
	private static final int INDEX_TABLE_VERSION = 2;
	private static final int INDEX_APP_ID = 3;
	private static final int INDEX_STORE_SEQUENCE = 4;
	private static final int INDEX_JSON = 5;

	public BaseMessageBuilder() {
	}

	public static BaseMessage build(Cursor cursor) {
		BaseMessage message = new BaseMessage();
		message._id = cursor.getInt(INDEX_ID);
		message.loginAccount = cursor.getLong(INDEX_LOGIN_ACCOUNT);
		message.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
		message.appId = cursor.getLong(INDEX_APP_ID);
		message.storeSequence = cursor.getLong(INDEX_STORE_SEQUENCE);
		message.json = cursor.getString(INDEX_JSON);
		return message;
	}

	/**
	 * Puts every column except _id, so an insert gets a fresh autoincrement id and an update
	 * leaves the row's id unchanged.
	 */
	public static ContentValues toContentValues(BaseMessage message) {
		ContentValues values = new ContentValues();
		values.put(BaseMessageBuilder.KEY_LOGIN_ACCOUNT, message.loginAccount);
		values.put(BaseMessageBuilder.KEY_TABLE_VERSION, message.tableVersion);
		values.put(BaseMessageBuilder.KEY_APP_ID, message.appId);
		values.put(BaseMessageBuilder.KEY_STORE_SEQUENCE, message.storeSequence);
		values.put(BaseMessageBuilder.KEY_JSON, message.json);
		return values;
	}
}
