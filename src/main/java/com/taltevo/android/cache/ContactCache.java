/*
 * Caches contacts per API key in a content-provider table, converting between Contact objects and
 * rows. Reads query the table by api_key and rebuild each Contact by fixed column index, either as
 * a flat list, grouped by section, or filtered by a loose name search. Writes send all rows for
 * one key to the provider's "function_cache" call in a single Bundle, or delete that key's rows
 * when the new list is empty. The index constants and PROJECTION must stay in the same order,
 * because build reads columns by position.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactCache {
	/**
	 * The login_account and table_version columns exist in the table but are never written or read
	 * here.
	 */
	public static final String SQL_CREATE_TABLE   
		= "CREATE TABLE IF NOT EXISTS table_contact(_id integer primary key autoincrement, id bigint, user_id bigint, api_key text, section text, order_key text, avatar text, display_name text, subname text, description text, phone text, contact_json text, login_account bigint, table_version integer); ";
	
	public static final String TABLE_NAME = "table_contact";
	
    public static final String KEY_MAIN_ID = "_id";
    
    public static final String KEY_ID = "id";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_API_KEY = "api_key";
	public static final String KEY_SECTION = "section";
	public static final String KEY_ORDER_KEY = "order_key";
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_DISPLAY_NAME = "display_name";
	public static final String KEY_SUBNAME = "subname";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_CONTACT_JSON = "contact_json";
	
	/**
	 * Each index is the position of its column in PROJECTION. Reordering PROJECTION without
	 * updating these makes build read the wrong columns.
	 */
	private static final int _MAIN_ID = 0;
	private static final int _ID = 1;
	private static final int _USER_ID = 2;
	private static final int _API_KEY = 3;
	private static final int _SECTION = 4;
	private static final int _ORDER_KEY = 5;
	private static final int _AVATAR = 6;
	private static final int _DISPLAY_NAME = 7;
	private static final int _SUBNAME = 8;
	private static final int _DESCRIPTION = 9;
	private static final int _PHONE = 10;
	private static final int _CONTACT_JSON = 11;
	
	private final static String TAG = ContactCache.class.getName();
	
	private static final String[] PROJECTION = new String[] {
		KEY_MAIN_ID,
		KEY_ID,
		KEY_USER_ID,
		KEY_API_KEY,
		KEY_SECTION,
		KEY_ORDER_KEY,
		KEY_AVATAR,
		KEY_DISPLAY_NAME,
		KEY_SUBNAME,
		KEY_DESCRIPTION,
		KEY_PHONE,
        KEY_CONTACT_JSON
    };
	
	private static final Uri URI = CacheProvider.CacheUri.CONTACT;
	

	/**
	 * Returns null for a null bean. _id is left out so SQLite's autoincrement assigns it, and
	 * api_key comes from the caller, not the bean.
	 */
	private static ContentValues toContentValues(String apiKey, Contact bean){
		ContentValues cv = null;
		if(bean == null) return cv;
		
		cv = new ContentValues();
		
		cv.put(KEY_ID, bean.getId());
		cv.put(KEY_USER_ID, bean.getUserId());
		cv.put(KEY_API_KEY, apiKey);
		cv.put(KEY_SECTION, bean.getSection());
		cv.put(KEY_ORDER_KEY, bean.getOrderKey());
		cv.put(KEY_AVATAR, bean.getAvatar());
		cv.put(KEY_DISPLAY_NAME, bean.getDisplayName());
		cv.put(KEY_SUBNAME, bean.getSubName());
		cv.put(KEY_DESCRIPTION, bean.getDescription());
		cv.put(KEY_PHONE, bean.getPhone());
        cv.put(KEY_CONTACT_JSON, bean.getContactJson());
		
		return cv;
	}
	
	/**
	 * Returns null only for a null cursor. The cursor must already be on a row. _id and api_key
	 * are projected but not copied into the Contact.
	 */
	private static Contact build(Cursor cursor){
		Contact data = null;
		try {
			if(cursor == null) return data;
			
			data = new Contact();
			
			data.setId(cursor.getLong(_ID));
			data.setUserId(cursor.getLong(_USER_ID));
			data.setSection(cursor.getString(_SECTION));
			data.setOrderKey(cursor.getString(_ORDER_KEY));
			data.setAvatar(cursor.getString(_AVATAR));
			data.setDisplayName(cursor.getString(_DISPLAY_NAME));
			data.setSubName(cursor.getString(_SUBNAME));
			data.setDescription(cursor.getString(_DESCRIPTION));
			data.setPhone(cursor.getString(_PHONE));
            data.setContactJson(cursor.getString(_CONTACT_JSON));
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * String.valueOf turns a null apiKey into the text "null", so it matches only rows stored with
	 * that literal key. The result is never null, only empty.
	 */
	public static List<Contact> getData(Context c,String apiKey){
		ContentResolver cr = c.getContentResolver();
		String where = KEY_API_KEY+" = ?";
		String[] selectionArgs = new String[] { String.valueOf(apiKey) };
		
		List<Contact> datas = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = cr.query(URI, PROJECTION, where, selectionArgs, null);
			// A null cursor ends the loop at once, giving an empty list.
			for(;cursor != null && cursor.moveToNext();){
				datas.add(build(cursor));
			}
		} finally{
			Utils.close(cursor);
		}
		return datas;
	}
	
	/**
	 * Returns an empty map for a null context or a key that Utils.isNullString rejects, without
	 * querying.
	 */
	public static Map<String, List<Contact>> getDataMap(Context c,String apiKey){
		long start = System.currentTimeMillis();


		// LinkedHashMap keeps sections in the order they are first met in the cursor. For rows
		// with sections A, B, A the result is {A: [row1, row3], B: [row2]}. A null section becomes
		// a null key.
		Map<String, List<Contact>> _map = new LinkedHashMap<String, List<Contact>>();

		if(null == c || Utils.isNullString(apiKey)){
			return _map;
		}

		ContentResolver cr = c.getContentResolver();
		String where = KEY_API_KEY+" = ?";
		String[] selectionArgs = new String[] { apiKey };

		List<Contact> datas = null;
		Cursor cursor = null;
		try {
			cursor = cr.query(URI, PROJECTION, where, selectionArgs, null);
			if(cursor != null){
				for(;cursor.moveToNext();){
					Contact data = build(cursor);
					if(null != data){
						if(_map.containsKey(data.getSection())){
							datas = _map.get(data.getSection());
						}else{
							datas = new ArrayList<Contact>();
							_map.put(data.getSection(), datas);
						}
						datas.add(data);
					}
				}
			}
		} finally{
			Utils.close(cursor);
		}
		
		// The elapsed time covers the query and grouping. It is logged along with the where
		// clause.
		long end = System.currentTimeMillis();
		ELog.d("Contact", where);
		ELog.d("Contact", "load db data:"+(end - start)+"ms");

		
		return _map;
	}
	
	/**
	 * A null or empty list clears every cached row for this apiKey and writes nothing.
	 */
	public static void updateContactData(Context c, String apiKey, List<Contact> datas){
        if (null == datas || datas.size() == 0) {
            String where = KEY_API_KEY+" = ?";
            c.getContentResolver().delete(URI, where, new String[] { String.valueOf(apiKey) });
            return ;
        }
		
				long start = System.currentTimeMillis();
				
				ContentValues[] cvs = new ContentValues[datas.size()];
				int i = 0;
				for(Contact contact : datas){
					// Each contact's row is tagged with apiKey, so the provider call scopes the
					// write to this key's rows.
					cvs[i++] = toContentValues(apiKey,contact);
				}
				updateData(c, apiKey,cvs);
				
				long end = System.currentTimeMillis();
				ELog.d("Contact", "update db:"+(end - start)+"ms");
	}
	
	/**
	 * Does nothing for a null context or a null or empty array.
	 */
	private static void updateData(final Context c, String apiKey, ContentValues[] cvs){
		if(c == null) return;
		if(cvs == null) return;
		if(cvs.length <= 0) return;
		// The selection is passed inline with no selection arguments, so the key is quoted with
		// sqlEscapeString. For example, it's becomes 'it''s'.
		String where = KEY_API_KEY+" = "+DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));
		Bundle bundle = CacheUtil.toBundle(URI, where, null, cvs);
		// The provider interprets the Bundle under the method name "function_cache". The where
		// clause and values travel together so it can apply them as one operation.
		c.getContentResolver().call(URI, "function_cache", null, bundle);
	}
	
	
	
	/**
	 * 根据关键字搜索名字
	 * @param context
	 * @param keyword
	 */
	public static List<Contact> searchContact(Context context, String apiKey, String keyword){
        
		// A null context or empty keyword gives an empty list without a query.
		List<Contact> datas = new ArrayList<Contact>();
		if(context == null || Utils.isNullString(keyword)){
			return datas;
		}
		
		// 构建模糊匹配模式 %k%e%y%
		StringBuffer _keyword = new StringBuffer("%");
		// Putting a wildcard between characters makes the match in-order but not contiguous. For
		// example, "ab" becomes "%a%b%", which matches "xaYbz" but not "ba".
		for(char key : keyword.toCharArray()){
			_keyword.append(key);
			_keyword.append("%");
		}
		String pattern = _keyword.toString();
		String[] selectionArgs;
		
		StringBuffer where = new StringBuffer("");
		boolean isEnterprise = false;
		// Enterprise-type scenes also match the phone column. All other scenes, including an
		// unrecognised code that yields null, search only the display name and order key.
		SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
		if (sceneType != null) {
			switch (sceneType) {
				case PM_ADMIN:
				case PARK_TOURIST:
				case ENTERPRISE:
				case ENTERPRISE_NOAUTH:
					isEnterprise = true;
					break;
				default:
					break;
			}
		}
        if (isEnterprise) {
			where.append("(")
					.append(KEY_DISPLAY_NAME).append(" LIKE ?")
					.append(" OR ").append(KEY_ORDER_KEY).append(" LIKE ?")
					.append(" OR ").append(KEY_PHONE).append(" LIKE ?")
					.append(") AND ")
					.append(KEY_API_KEY).append(" = ?");
			// There is one argument per ? in order: the pattern for each LIKE column, then the
			// key.
			selectionArgs = new String[] { pattern, pattern, pattern, String.valueOf(apiKey) };
		}else{
			where.append("(")
					.append(KEY_DISPLAY_NAME).append(" LIKE ?")
					.append(" OR ").append(KEY_ORDER_KEY).append(" LIKE ?")
					.append(") AND ")
					.append(KEY_API_KEY).append(" = ?");
			selectionArgs = new String[] { pattern, pattern, String.valueOf(apiKey) };
		}

		if(Utils.isNullString(where.toString())){
			return datas;
		}
		
		
		String selection = where.toString();
		
		if(Utils.isNullString(selection)) return datas;
		
		Cursor cursor = null;
		try {
            // SQLite's LIKE ignores case for ASCII letters, so "AB" also matches "ab".
            cursor = context.getContentResolver().query(URI, PROJECTION, selection, selectionArgs, null);
            if(cursor != null){
				for(;cursor.moveToNext();){
					datas.add(build(cursor));
				}
			}
		} finally{
			Utils.close(cursor);
		}
		return datas;
	}
    
}
