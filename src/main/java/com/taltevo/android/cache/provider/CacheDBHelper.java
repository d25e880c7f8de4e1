/*
 * Manages one local SQLite database that caches per-account app data. It creates every cache table
 * and index, and migrates them when the schema version changes. All callers share a single helper
 * through a double-checked singleton. On a version increase, the tables in keepTables are renamed
 * with a leading underscore, and every other table and index is dropped. Then createTables
 * rebuilds the schema, the columns each kept table shares with its new definition are copied back,
 * and the underscore copies are dropped. A downgrade instead drops everything and rebuilds empty
 * tables.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

public class CacheDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes the framework call onUpgrade on an existing database the next time
     * it is opened. Setting it below the stored version calls onDowngrade, which discards all
     * cached rows.
     */
    public static final int DATABASE_VERSION = 64;
    private static final String DATABASE_NAME_TALTEVO = "taltevo.db";
    /**
     * Both keys match column names that every table created in createTables carries.
     */
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";

	/**
	 * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
	 * helper published by another thread.
	 */
	private static volatile CacheDBHelper mInstance = null;
    
    private static final String TAG = CacheDBHelper.class.getSimpleName();


    // Tables whose rows are carried over when the schema is upgraded
    private static String[] keepTables = {
			"table_user", 
			"table_group_manager_apply", 
			"table_conversation_message", 
			"table_session_store", 
			"table_message_snapshot", 
			"table_base_message", 
			"table_assist_info", 
			"table_path_config", 
			"table_entity", 
			"table_scene"
			};

    /**
     * Holds only statement text; the table appears on disk once createTables runs it. Because of
     * IF NOT EXISTS, editing a column here changes an existing database only after a
     * DATABASE_VERSION increase has rebuilt the table.
     */
    private static final String CREATE_TABLE_NEIGHBOR_GROUP = "create table if not exists table_neighbor_group (_id integer primary key autoincrement, group_id bigint, owning_forum_id bigint, name text, avatar text, avatar_url  text, description text, creator_uid bigint, create_time text, private_flag integer, join_policy integer, member_count bigint, tag text, category_id bigint, category_name text, member_of integer default 0, member_status integer, member_nick_name text, member_role bigint, phone_private_flag integer, mute_notification_flag integer, member_group_privileges text, member_forum_privileges text, discriminator text, login_account bigint, table_version integer); ";

	private static final String CREATE_TABLE_DRAFT = "CREATE TABLE IF NOT EXISTS table_draft (_id integer primary key autoincrement, cache_main_key integer, cache_sub_key integer, cache_main_key_text text, cache_sub_key_text text, cache_content text, login_account bigint, table_version integer); ";



	private static final String CREATE_TABLE_GROUP_MANAGER_APPLY = "create table if not exists table_group_manager_apply (_id integer primary key autoincrement, op_request_id bigint, group_id bigint, group_name text, requestor_uid bigint, requestor_name text, requestor_avatar text, requestor_avatar_url text, requestor_comment text, operation_type text, status text, operator_uid bigint, process_message text, create_time text, process_time text, login_account bigint, table_version integer); ";
    
    private static final String CREATE_TABLE_GROUP_MEMBER_APPLY = "create table if not exists table_group_member_apply (_id integer primary key autoincrement, id bigint, group_id bigint, group_name text, member_type text, member_id bigint, member_role bigint, member_nickname text, member_avatar text, member_avatar_url text, member_status int, inviter_uid bigint, inviter_nickname text, inviter_avatar text, inviter_avatar_url text, invite_time bigint, create_time bigint, approve_time bigint, phone_private_flag int, cell_phone text, mute_notification_flag int, login_account bigint, table_version integer); ";
    
    /**
     * Private so instances come only from getInstance; the file name and version passed here
     * decide which database is opened and whether onCreate, onUpgrade or onDowngrade runs.
     */
    private CacheDBHelper(Context context) {
        super(context, DATABASE_NAME_TALTEVO, null, DATABASE_VERSION);
    }

    /**
     * The outer null check avoids taking the class lock once the helper exists, and the inner
     * check stops two threads that both saw null from creating two helpers. Only the context from
     * the first call is used; later calls ignore their argument.
     */
    public static CacheDBHelper getInstance(Context context) {
		if (mInstance == null) {
            synchronized (CacheDBHelper.class) {
                if (mInstance == null) {
                	mInstance = new CacheDBHelper(context);
                }
            }
        }
        return mInstance;
	}
    
	/**
	 * Closes the shared helper's open database but leaves mInstance set. A later getInstance
	 * therefore returns the same helper, which reopens the database when one is next requested
	 * from it.
	 */
	public synchronized static void destroyInstance() {
		if (mInstance != null) {
			mInstance.close();
		}
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    	ELog.d(TAG, "onCreate");
        // A fresh install gets the full current schema directly; no copy or drop step runs.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // The order is required. Renaming first shelters kept tables from the drop, and the
            // drop frees names so createTables can recreate tables and indexes. The copy needs
            // both the underscore table and the new table to exist before the underscore tables
            // are removed.
            createTemporaryTables(db);
            // Indexes on renamed tables keep their old names, so dropping them here lets
            // createTables recreate them on the new tables. Without this, CREATE INDEX IF NOT
            // EXISTS would find the name taken and skip.
            dropUnkeepTable(db);
            createTables(db);
            insertDatas(db);
            deleteTemTables(db);
        } else {
        	// Running createTables again only adds missing tables or indexes and leaves existing
        	// rows alone.
        	createTables(db);
		}
    }

    @Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table and index, including underscore-prefixed ones, so all cached rows are
		// lost before the current schema is rebuilt.
		clearAllTableInfo(db);
    	createTables(db);
	}

	private void insertDatas(SQLiteDatabase db) {
    	// Pairs each kept table with its renamed copy. A name in keepTables that createTables no
    	// longer defines yields no shared columns, so its rows are not copied and vanish when
    	// deleteTemTables drops the copy.
    	for (String keepTab : keepTables) {
			String keep = "_" + keepTab;
			insertDatas(db, keepTab, keep);
		}
	}
    
    /**
     * Copies rows only through columns present in both the old copy and the new table. Removed or
     * renamed columns are discarded, and newly added columns take their declared default or NULL.
     * _id is shared by every kept table, so row ids carry over.
     */
    private void insertDatas(SQLiteDatabase db, String newTable, String oldTable) {
    	ArrayList<String> oldFields = getColumnNames(db, oldTable);
		ArrayList<String> newFields = getColumnNames(db, newTable);

		if (null == oldFields)
			return;

		// Keeps the old table's column order, and that same list is used for both the INSERT and
		// the SELECT, so values line up by position.
		oldFields.retainAll(newFields);
		// Nothing is copied when no column is common to both lists.
		if (oldFields.isEmpty())
			return;

		StringBuffer fields = new StringBuffer();
		for (String field : oldFields) {
			fields.append(field).append(",");
		}
		
		// The loop leaves a trailing comma, which is stripped here. For example, old columns _id,
		// user_id, nick_name, foo and new columns _id, user_id, nick_name, bar give
		// "_id,user_id,nick_name". That produces INSERT INTO table_user(_id,user_id,nick_name)
		// SELECT _id,user_id,nick_name FROM _table_user.
		if (fields.lastIndexOf(",") == fields.length() - 1) {
			fields.deleteCharAt(fields.lastIndexOf(","));
		}
		String tempStr = fields.toString();
		db.execSQL("INSERT INTO " + newTable + "(" + fields.toString() + ") SELECT " + tempStr + " FROM " + oldTable);
    }
    
    /**
     * Drops every table and index except the underscore copies made by createTemporaryTables,
     * android_metadata and sqlite_sequence.
     */
    private void dropUnkeepTable(SQLiteDatabase db){
    	String[] sqls = null;

		Cursor mCursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
		if (mCursor != null) {
			// Sized to all schema rows; skipped rows leave null slots that the execution loop
			// passes over.
			sqls = new String[mCursor.getCount()];
			int tempCount = 0;
			while (mCursor.moveToNext()) {
				String type = mCursor.getString(0);
				String name = mCursor.getString(1);
				if (name.startsWith("_")) {
					continue;
					
				} else if(name.equals("android_metadata")) {
					continue;
					
				} else if (name.equals("sqlite_sequence")) {
					continue;
				}
				// The type column yields DROP table or DROP index. IF EXISTS covers indexes that
				// were already removed when their table was dropped earlier in the same loop.
				sqls[tempCount++] = String.format("DROP %s IF EXISTS %s", type, name);
			}
		}

		// Statements are collected first and run only after the cursor is closed, so the schema
		// does not change while sqlite_master is being read.
		Utils.close(mCursor);

		if (null != sqls) {
			for (String s : sqls) {
				if (null == s) {
					continue;
				}
				db.execSQL(s);
			}
		}
	}

	/**
	 * Every statement uses IF NOT EXISTS, so running this on an existing schema leaves present
	 * tables and indexes untouched. A column added to a statement reaches an existing database
	 * only after a DATABASE_VERSION increase has dropped and recreated that table.
	 */
	public void createTables(SQLiteDatabase db) {
        // table_user
        db.execSQL("create table if not exists table_user (_id integer primary key autoincrement, user_id bigint, account_name text, nick_name text, avatar_url text, avatar_uri text, status_line text, gender integer default 0, birthday text, home_town bigint, home_town_name text, company text, school text, occupation bigint, occupation_name text, community_id bigint, community_name text, address_id bigint, address text, phones text, emails text, region_id bigint, region_name text, region_path text, coupon_count integer default 0, topic_favorite_count integer default 0, shared_count integer default 0, points integer default 0, level integer default 0, community_type integer default 0, entity_list text, scene_token text, register_days_desc text, login_account bigint, table_version integer); ");
        // The composite user_index leads with login_account, so it can also serve lookups by
        // account alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS account_index on table_user(login_account);");
		db.execSQL("CREATE INDEX IF NOT EXISTS user_index on table_user(login_account, user_id);");

        db.execSQL(CREATE_TABLE_NEIGHBOR_GROUP);
		db.execSQL("CREATE INDEX IF NOT EXISTS neighbor_account_index on table_neighbor_group(login_account);");

		db.execSQL(CREATE_TABLE_DRAFT);
		db.execSQL("CREATE INDEX IF NOT EXISTS draft_index on table_draft(login_account, cache_main_key, cache_sub_key);");

        db.execSQL("create table if not exists table_base_message ( _id integer primary key autoincrement, login_account bigint, table_version integer, app_id bigint, store_sequence bigint, json text );");

		// table_neighbor_apt
		db.execSQL("create table if not exists table_neighbor_apt (_id integer primary key autoincrement, community_id bigint, building text, count integer, bundles text, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_post_cache (_id integer primary key autoincrement, api_key text, post_id bigint, parent_post_id bigint, forum_id bigint, community_id bigint, creator_uid bigint, crator_display_name text, creator_avatar_uri text, creator_avatar_url text, creator_admin_flag integer, creator_tag text, target_tag text, content_category bigint, action_category bigint, visible_region_type integer, visible_region_id bigint, longitude text, latitude text, subject text, content_type bigint, content text, embedded_appid bigint, embedded_id bigint, embedded_json text, is_forwarded integer, child_count integer, foward_count integer, like_count bigint, dislike_count bigint, update_time text, create_time text, attachments text, assigned_flag integer, forum_name text, like_flag integer, share_url text, view_type bigint, content_view_type int, embed_view_type int, favorite_flag int, floor_number bigint, private_flag integer, media_display_flag integer, login_account bigint, table_version integer); ");

    	db.execSQL(CREATE_TABLE_GROUP_MANAGER_APPLY);

    	db.execSQL(CREATE_TABLE_GROUP_MEMBER_APPLY);

		db.execSQL("create table if not exists table_conversation_message ( _id integer primary key autoincrement, login_account bigint, table_version integer, session_identifier text, sender bigint, body_type text, store_sequence bigint, create_time bigint, is_remote integer, state integer, is_read integer, json text );");

		db.execSQL("CREATE INDEX IF NOT EXISTS conversation_message_index on table_conversation_message(login_account,session_identifier);");

		db.execSQL("create table if not exists table_session_store ( _id integer primary key autoincrement, login_account bigint, table_version integer, session_identifier text, json text );");

		db.execSQL("CREATE INDEX IF NOT EXISTS session_store_index on table_session_store(login_account,session_identifier);");

		db.execSQL("create table if not exists table_message_snapshot ( _id integer primary key autoincrement, login_account bigint, table_version integer, title text, content text, state integer, icon text, icon_background integer, unread_count integer, time bigint, weight integer, type integer, key text, object text );");

		db.execSQL("CREATE INDEX IF NOT EXISTS message_snapshot_index on table_message_snapshot(login_account,type,key);");

		db.execSQL("create table if not exists table_alert ( _id integer primary key autoincrement, key bigint, session_id text, sence integer, object_id bigint, store_sequence bigint, meta_object text, meta_object_type text, meta_app_id text, body text, create_time bigint, is_read integer default 0, login_account bigint, table_version integer); ");

		db.execSQL("CREATE INDEX IF NOT EXISTS alert_index on table_alert(store_sequence);");


		db.execSQL("create table if not exists table_assist_info ( _id integer primary key autoincrement, login_account bigint, table_version integer, short_key text, session_identifier text, tag_key text, tag_value text );");

		db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index on table_assist_info(login_account,short_key);");
		db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index2 on table_assist_info(login_account,session_identifier);");

		db.execSQL("create table if not exists table_launchpad_layout (_id integer primary key autoincrement, scene_token text, version_code bigint, layout_name text, group_json text, login_account bigint, table_version integer);");
		db.execSQL("CREATE INDEX IF NOT EXISTS layout_name_index on table_launchpad_layout(layout_name);");

		db.execSQL("create table if not exists table_launchpad_items (_id integer primary key autoincrement, scene_token text, path text, instance_config text, json text, login_account bigint, table_version integer);");
		db.execSQL("CREATE INDEX IF NOT EXISTS launchpad_items_index on table_launchpad_items(scene_token,path,instance_config);");

		db.execSQL("create table if not exists table_banners (_id integer primary key autoincrement, scene_token text, path text, item_group text, json text, login_account bigint, table_version integer);");

		db.execSQL("create table if not exists table_recommends (_id integer primary key autoincrement, type integer, id bigint, json_string text, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_path_config ( _id integer primary key autoincrement, namespace text, type integer, version integer, path text, name text, icon text, remark text, login_account integer, table_version integer );");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_qrcode(_id integer primary key autoincrement, qrid text, logoUri text, logoUrl text, description text, expireTime bigint, actionType text, actionData text, status text, createTime bigint, url text, login_account bigint, table_version integer);");


		db.execSQL("create table if not exists table_entity (_id integer primary key autoincrement, id bigint, entity_type text, avatar text, display_name text, json text, community_type integer, community text, community_id bigint, region text, region_id bigint, default_forum_id bigint, feedback_forum_id bigint, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_yellow_page (_id integer primary key autoincrement, id bigint, entity_type integer, json text, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_scene (_id integer primary key autoincrement, scene_token text, scene_type text, entity_type text, entity_content text, name text, alias text, avatar_uri text, avatar_url text, login_account bigint, table_version integer); ");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_contact(_id integer primary key autoincrement, id bigint, user_id bigint, api_key text, section text, order_key text, avatar text, display_name text, subname text, description text, phone text, contact_json text, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_topic_query_filter (_id integer primary key autoincrement, id bigint, parent_id bigint, name text, description text, avatar text, avatar_url text, action_url text, default_flag integer, leaf_flag integer, scene_token text, login_account bigint, table_version integer); ");

        db.execSQL("create table if not exists table_topic_send_scope (_id integer primary key autoincrement, id bigint, parent_id bigint, name text, avatar text, avatar_url text, description text, scene_token text, forum_id bigint, target_tag text, leaf_flag integer, login_account bigint, table_version integer); ");

		db.execSQL("create table if not exists table_bulletin_filter_cache (_id integer primary key autoincrement, api_key text, id bigint, name text, json text, login_account bigint, table_version integer);");

		db.execSQL("create table if not exists table_activity (_id integer primary key autoincrement, api_key text, json text, activity_id bigint, post_id bigint, login_account bigint, table_version integer);");

		db.execSQL("create table if not exists table_wifi_setting_list_cache (_id integer primary key autoincrement, id bigint, owner_type text, owner_id bigint, ssid text, creator_uid bigint, delete_uid bigint, key_create_time bigint, login_account bigint, table_version integer);");

		db.execSQL("create table if not exists table_news_cache (_id integer primary key autoincrement, api_key text, token text, title text, release_time text, author text, source text, cover_url text, content_abstract text, like_count integer, child_count integer, top_flag integer, like_flag integer, source_url text, content_url text, content text, view_count integer, login_account bigint, table_version integer); ");

        db.execSQL("create table if not exists table_aclink_log (_id integer primary key autoincrement, user_id bigint, door_id bigint, key_id bigint, auth_id bigint, namespace_id integer, log_time bigint, event_type bigint, remark text, login_account bigint, table_version integer);");

    }

    /**
     * Unlike dropUnkeepTable, this also drops underscore-prefixed tables, so no cached data
     * survives; only android_metadata and sqlite_sequence are left.
     */
    public void clearAllTableInfo(SQLiteDatabase db) {
		String[] sqls = null;
		Cursor mCursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
		if (mCursor != null) {
			sqls = new String[mCursor.getCount()];
			int tempCount = 0;
			while (mCursor.moveToNext()) {
				String type = mCursor.getString(0);
				String name = mCursor.getString(1);
				if(name.equals("android_metadata")) {
					continue;
				} else if(name.equals("sqlite_sequence")) {
					continue;
				}
				sqls[tempCount++] = String.format("DROP %s IF EXISTS %s", type, name);
			}
		}
		// Drops run only after the cursor is closed; null slots come from skipped rows.
		Utils.close(mCursor);
		if (null != sqls) {
			for (String s : sqls) {
				if (null == s) {
					continue;
				}
				db.execSQL(s);
			}
		}
	}
	
    /**
     * Renames each kept table that currently exists to its underscore-prefixed name. Tables absent
     * from the old schema are left alone, so their underscore copy never exists and the later
     * steps must tolerate that.
     */
    private void createTemporaryTables(SQLiteDatabase db) {
		Cursor c = null;
		for (String keepTable : keepTables) {
			// The name is concatenated into the SQL, so keepTables entries must stay plain
			// identifiers without quotes.
			c = db.rawQuery("SELECT type,name FROM sqlite_master where type='table' AND name='" + keepTable + "'", null);
			if (c != null && c.getCount() != 0) {
				db.execSQL("ALTER TABLE " + keepTable + " RENAME TO _" + keepTable);
			}
			Utils.close(c);
		}
    }
    
	protected ArrayList<String> getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = null;

        try {
        	cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        	if (null == cursor) {return names;}
	        int nameColumnIndex = cursor.getColumnIndex("name");
	        if (-1 != nameColumnIndex) {
	        	String name;
		        for (cursor.moveToFirst(); !cursor.isAfterLast();cursor.moveToNext()) {
		        	name = cursor.getString(nameColumnIndex);
		        	names.add(name);
		        }
	        } else {
				return null;
	        }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			Utils.close(cursor);
        }
        return names;
    }
    
	private void deleteTemTables(SQLiteDatabase db) {
		for (String keepTable : keepTables) {
			// IF EXISTS covers kept tables that were never renamed because they were absent before
			// the upgrade.
			db.execSQL("DROP TABLE IF EXISTS _" + keepTable);
		}
		
	}

	
	/**
	 * Table name constants for callers; adding a name here creates nothing, since only
	 * createTables defines tables.
	 */
	public static final class TableNames {

		public static final String TABLE_USER = "table_user";
		public static final String TABLE_DOORPLATE = "table_doorplate";
		public static final String TABLE_NEIGHBOR_GROUP = "table_neighbor_group";
		public static final String TABLE_NEIGHBOR = "table_neighbor";
		public static final String TABLE_SEARCH_HISTORY = "table_search_history";
		public static final String TABLE_FORUM_TOPIC = "table_forum_topic";
		public static final String TABLE_FORUM_MEDIA = "table_forum_media";
		public static final String TABLE_FORUM_COMMENT = "table_forum_comment";
		public static final String TABLE_ASSESSMENT = "table_assessment";
		public static final String TABLE_SERVICE_LAUNCHPAD = "table_service_launchpad";
		public static final String TABLE_SERVICE_CATEGORY_CACHE = "table_service_category_cache";
		public static final String TABLE_DRAFT = "table_draft";
		public static final String TABLE_GROUP_MANAGER_APPLY = "table_group_manager_apply";
		public static final String TABLE_GROUP_MEMBER_APPLY = "table_group_member_apply";

		public static final String VIEW_APPLY_AND_USER_FAMILY = "view_apply_and_user";
		public static final String TABLE_PUSH_RECORD = "table_push_record";
		public static final String TABLE_YELLOW_PAGE_CACHE = "yellow_page_cache";

	}

}
