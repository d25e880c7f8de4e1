/*
 * Caches activity DTOs as JSON rows keyed by API key, reading and writing them through the cache
 * content provider. deContruct turns a DTO into a row by storing its JSON and copying its activity
 * and post ids into columns, and get rebuilds DTOs row by row with build. updateAll replaces every
 * row for a key, while incrementUpdate only appends rows. updateItem and deleteByApiKey find rows
 * by activity id.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityCache {

	public static final String TABLE_NAME = "table_activity";
	public static final String KEY_MAIN_ID = "_id";
	public static final String KEY_API_KEY = "api_key";
	public static final String KEY_JSON = "json";
	public static final String KEY_ACTIVITY_ID = "activity_id";
	public static final String KEY_POST_ID = "post_id";

	/**
	 * The login_account and table_version columns are not in PROJECTION, so queries made here
	 * never return them.
	 */
	public static final String SQL_CREATE_TABLE =
			"create table if not exists " + TABLE_NAME
			+ " (" + KEY_MAIN_ID + " integer primary key autoincrement, "
			+ KEY_API_KEY + " text, "
			+ KEY_JSON + " text, "
			+ KEY_ACTIVITY_ID + " bigint, "
			+ KEY_POST_ID + " bigint, "
			+ "login_account" + " bigint, "
			+ "table_version" + " integer);";


	/**
	 * build and generate read columns by the fixed indexes declared at the end of the class, so
	 * these entries must keep this order.
	 */
	public static final String[] PROJECTION = new String[] {
			KEY_MAIN_ID,
			KEY_API_KEY,
			KEY_JSON,
			KEY_ACTIVITY_ID,
			KEY_POST_ID,
	};

	private static final String TAG = ActivityCache.class.getSimpleName();

	/**
	 * Parses only the JSON column of the row the cursor is on. A null cursor gives null instead of
	 * throwing.
	 */
	public static ActivityDTO build(Cursor cursor) {
		return null == cursor ? null
				: GsonHelper.fromJson(cursor.getString(_JSON), ActivityDTO.class);
	}

	/**
	 * Parses the JSON column as a single list rather than as one DTO. A null blob or malformed
	 * JSON yields an empty list, and for malformed JSON the stack trace is printed.
	 */
	public static List<ActivityDTO> generate(Cursor cursor) {
		Gson gson = GsonHelper.newGson();
		List<ActivityDTO> activityDTOList = new ArrayList<ActivityDTO>();
		if (cursor.getBlob(_JSON) != null) {
			try {
				activityDTOList = gson.fromJson(new String(cursor.getBlob(_JSON)), new TypeToken<List<ActivityDTO>>(){}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return activityDTOList;
	}

	/**
	 * Calls getters on the DTO, so a null DTO throws here.
	 */
	public static ContentValues deContruct(String apiKey, ActivityDTO categoryDTO) {
		ContentValues values = new ContentValues();
		values.put(KEY_API_KEY, apiKey);
		values.put(KEY_JSON, GsonHelper.toJson(categoryDTO));
		values.put(KEY_ACTIVITY_ID, categoryDTO.getActivityId());
		values.put(KEY_POST_ID, categoryDTO.getPostId());
		return values;
	}

	/**
	 * Runs the delete before the empty check, so an empty or null list clears the key's rows.
	 * String.valueOf turns a null key into the text "null", so only rows stored under that text
	 * match.
	 */
	public static synchronized void updateAll(Context context, String apiKey, List<ActivityDTO> activityDTOs) {
		ContentResolver contentResolver = context.getContentResolver();
		String where = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));
		contentResolver.delete(CacheProvider.CacheUri.ACTIVITY, where, null);
		if(null == activityDTOs || 0 == activityDTOs.size()) {
			return;
		}
		ContentValues[] contentValues = new ContentValues[activityDTOs.size()];
		for(int i = 0; i < activityDTOs.size(); i++) {
			contentValues[i] = deContruct(apiKey, activityDTOs.get(i));
		}
		// The where clause and the new rows travel together in one bundle to the provider's
		// "function_cache" call.
		Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.ACTIVITY, where, null, contentValues);
		contentResolver.call(CacheProvider.CacheUri.ACTIVITY, "function_cache", null, bundle);
	}

	/**
	 * Returns an empty list when the query gives no cursor. The finally block closes the cursor on
	 * every path, including returns.
	 */
	public static List<ActivityDTO> get(Context context, String apiKey) {
		List<ActivityDTO> activityDTOs = new ArrayList<ActivityDTO>();

		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();

		String where = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));

		try {
			cursor = contentResolver.query(CacheProvider.CacheUri.ACTIVITY, PROJECTION, where, null, null);
			if (null == cursor) {
				return activityDTOs;
			}

			while (cursor.moveToNext()) {
				activityDTOs.add(build(cursor));
			}

			return activityDTOs;

		} finally {
			Utils.close(cursor);
		}
	}

	/**
	 * Unlike updateAll, this deletes nothing first, and a null or empty list returns before the
	 * resolver is touched.
	 */
	public static synchronized void incrementUpdate(Context context, String apiKey, List<ActivityDTO> activityDTOs) {
		if(null == activityDTOs || 0 == activityDTOs.size()) {
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues[] contentValues = new ContentValues[activityDTOs.size()];
		for(int i = 0; i < activityDTOs.size(); i++) {
			contentValues[i] = deContruct(apiKey, activityDTOs.get(i));
		}
		contentResolver.bulkInsert(CacheProvider.CacheUri.ACTIVITY, contentValues);
	}

	public static void deleteByApiKey(Context context, String apiKey, ActivityDTO categoryDTO) {
		// Skips the delete when Utils.isNullString flags the key or the DTO is null, so the delete
		// never runs without a key filter.
		if (Utils.isNullString(apiKey) || null == categoryDTO) return;

		ContentResolver contentResolver = context.getContentResolver();
		String where = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(apiKey) + " AND "+KEY_ACTIVITY_ID+" = "+categoryDTO.getActivityId();

		contentResolver.delete(CacheProvider.CacheUri.ACTIVITY, where, null);
	}

	public static void updateItem(Context context, ActivityDTO activityDTO) {
		if(activityDTO == null) {
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		// This first query matches the activity id under any api key.
		String where = KEY_ACTIVITY_ID + " = "+activityDTO.getActivityId();

		try {
			cursor = contentResolver.query(CacheProvider.CacheUri.ACTIVITY, new String[]{KEY_API_KEY}, where, null, null);
			if(cursor != null) {
				// Rewrite the cached copy of this activity under every api key that holds it
				while (cursor.moveToNext()) {
					// Each matching row keeps its own api key, so the rewrite does not move the
					// activity to another key.
					ContentValues values = deContruct(cursor.getString(0), activityDTO);
					where = KEY_ACTIVITY_ID + " = "+activityDTO.getActivityId()+" AND "+KEY_API_KEY+" = "+DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
					contentResolver.update(CacheProvider.CacheUri.ACTIVITY, values, where, null);
				}
			}
		} finally {
			Utils.close(cursor);
		}
	}

	// Column indexes in PROJECTION
	private static final int _API_KEY = 1;
	/**
	 * Must stay equal to KEY_JSON's position in PROJECTION, which is 2.
	 */
	private static final int _JSON = 2;
	private static final int _ACTIVITY_ID = 3;
	private static final int _POST_ID = 4;

}
