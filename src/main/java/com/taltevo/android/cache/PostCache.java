/*
 * Caches forum posts in a content-provider table, with one row per post per api key. Callers pass
 * that key as "sense", so one post can sit in several cached lists at once. toContentValues
 * flattens a PostDTO into column values, and build turns a row read with PROJECTION back into a
 * Post that wraps a PostDTO. Every read and write below goes through one of these two. Writers
 * replace a sense's rows, append rows, insert one row, or rewrite a post under each key it is
 * cached with. Readers return a sense's list, one post by id, or the newest creation time.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PostCache {

	private static final String TAG = PostCache.class.getName();

	public static final String TABLE_NAME = "table_post_cache";
	/**
	 * _id is the autoincrement row key; post_id is not unique, because the same post gets one row
	 * for each api key it is cached under.
	 */
	public static final String KEY_MAIN_ID = "_id";
	/**
	 * api_key partitions the cache: the sense string callers pass is stored here, and every
	 * per-list read, replace or delete selects on it.
	 */
	public static final String KEY_API_KEY = "api_key";
	public static final String KEY_POST_ID = "post_id";
	public static final String KEY_PARENT_POST_ID = "parent_post_id";
	public static final String KEY_FORUM_ID = "forum_id";
	public static final String KEY_COMMUNITY_ID = "community_id";
	public static final String KEY_CREATOR_UID = "creator_uid";
	public static final String KEY_CREATOR_DISPLAY_NAME = "crator_display_name";
	public static final String KEY_CREATOR_AVATAR_URI = "creator_avatar_uri";
	public static final String KEY_CREATOR_AVATAR_URL = "creator_avatar_url";
	public static final String KEY_CREATOR_ADMIN_FLAG = "creator_admin_flag";
	public static final String KEY_CREATOR_TAG = "creator_tag";
	public static final String KEY_TARGET_TAG = "target_tag";
	public static final String KEY_CONTENT_CATEGORY = "content_category";
	public static final String KEY_ACTION_CATEGORY = "action_category";
	public static final String KEY_VISIBLE_REGION_TYPE = "visible_region_type";
	public static final String KEY_VISIBLE_REGION_ID = "visible_region_id";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_EMBEDDED_APPID = "embedded_appid";
	public static final String KEY_EMBEDDED_ID = "embedded_id";
	public static final String KEY_EMBEDDED_JSON = "embedded_json";
	public static final String KEY_IS_FORWARDED = "is_forwarded";
	public static final String KEY_CHILD_COUNT = "child_count";
	public static final String KEY_FORWARD_COUNT = "foward_count";
	public static final String KEY_LIKE_COUNT = "like_count";
	public static final String KEY_DISLIKE_COUNT = "dislike_count";
	public static final String KEY_UPDATE_TIME = "update_time";
	public static final String KEY_CREATE_TIME = "create_time";
	public static final String KEY_ATTACHMENTS = "attachments";
	public static final String KEY_ASSIGNED_FLAG = "assigned_flag";
	public static final String KEY_FORUM_NAME = "forum_name";
	public static final String KEY_LIKE_FLAG = "like_flag";
	public static final String KEY_SHARE_URL = "share_url";
	public static final String KEY_CONTENT_VIEW_TYPE = "content_view_type";
	public static final String KEY_EMBED_VIEW_TYPE = "embed_view_type";
	public static final String KEY_VIEW_COUNT = "view_type";
	public static final String KEY_FAVOTIRE_FLAG = "favorite_flag";
	public static final String KEY_FLOOR_NUMBER = "floor_number";
	public static final String KEY_PRIVATE_FLAG = "private_flag";
	public static final String KEY_MEDIA_DISPLAY_FLAG = "media_display_flag";

	/**
	 * Because of "if not exists", editing this statement changes nothing on a device whose table
	 * already exists. Stored rows are bound to these exact column strings, spellings included, so
	 * changing a KEY value detaches it from existing data.
	 */
	public static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ " ("
			+ KEY_MAIN_ID
			+ " integer primary key autoincrement, "
			+ KEY_API_KEY + " text, "
			+ KEY_POST_ID + " bigint, "
			+ KEY_PARENT_POST_ID + " bigint, "
			+ KEY_FORUM_ID + " bigint, "
			+ KEY_COMMUNITY_ID + " bigint, "
			+ KEY_CREATOR_UID + " bigint, "
			+ KEY_CREATOR_DISPLAY_NAME + " text, "
			+ KEY_CREATOR_AVATAR_URI + " text, "
			+ KEY_CREATOR_AVATAR_URL + " text, " 
			+ KEY_CREATOR_ADMIN_FLAG + " integer, " 
			+ KEY_CREATOR_TAG + " text, " 
			+ KEY_TARGET_TAG + " text, " 
			+ KEY_CONTENT_CATEGORY + " bigint, "
			+ KEY_ACTION_CATEGORY + " bigint, "
			+ KEY_VISIBLE_REGION_TYPE + " integer, " 
			+ KEY_VISIBLE_REGION_ID + " bigint, " 
			+ KEY_LONGITUDE + " text, " 
			+ KEY_LATITUDE + " text, " 
			+ KEY_SUBJECT + " text, " 
			+ KEY_CONTENT_TYPE + " bigint, " 
			+ KEY_CONTENT + " text, "
			+ KEY_EMBEDDED_APPID + " bigint, " 
			+ KEY_EMBEDDED_ID + " bigint, " 
			+ KEY_EMBEDDED_JSON + " text, "
			+ KEY_IS_FORWARDED + " integer, " 
			+ KEY_CHILD_COUNT + " integer, " 
			+ KEY_FORWARD_COUNT + " integer, "
			+ KEY_LIKE_COUNT + " bigint, "
			+ KEY_DISLIKE_COUNT + " bigint, "
			+ KEY_UPDATE_TIME + " text, "
			+ KEY_CREATE_TIME + " text, " 
			+ KEY_ATTACHMENTS + " text, "
			+ KEY_ASSIGNED_FLAG + " integer, "
			+ KEY_FORUM_NAME + " text, "
			+ KEY_LIKE_FLAG + " integer, "
			+ KEY_SHARE_URL + " text, "
			+ KEY_VIEW_COUNT + " bigint, "
			+ KEY_CONTENT_VIEW_TYPE + " int, "
			+ KEY_EMBED_VIEW_TYPE + " int, "
			+ KEY_FAVOTIRE_FLAG + " int, "
			+ KEY_FLOOR_NUMBER + " bigint, "
			+ KEY_PRIVATE_FLAG + " integer, "
			+ KEY_MEDIA_DISPLAY_FLAG + " integer, "
			+ "login_account bigint, "
			+ "table_version integer); ";
	
	
	/**
	 * Position of each column in a cursor queried with PROJECTION. These follow PROJECTION's
	 * order, not CREATE_TABLE's, so a new column must be added to both at the same position.
	 */
	private static final int _MAIN_ID = 0;
	private static final int _API_KEY = _MAIN_ID + 1;
	private static final int _POST_ID = _API_KEY + 1;
	private static final int _PARENT_POST_ID = _POST_ID + 1;
	private static final int _FORUM_ID = _PARENT_POST_ID + 1;
	private static final int _CREATOR_ID = _FORUM_ID + 1;
	private static final int _CREATOR_DISPLAY_NAME = _CREATOR_ID + 1;
	private static final int _CREATOR_AVATAR_URI = _CREATOR_DISPLAY_NAME + 1;
	private static final int _CREATOR_AVATAR_URL = _CREATOR_AVATAR_URI + 1;
	private static final int _CREATOR_ADMIN_FLAG = _CREATOR_AVATAR_URL + 1;
	private static final int _CREATOR_TAG = _CREATOR_ADMIN_FLAG + 1;
	private static final int _TARGET_TAG = _CREATOR_TAG + 1;
	private static final int _CONTENT_CATEGORY = _TARGET_TAG + 1;
	private static final int _ACTION_CATEGORY = _CONTENT_CATEGORY + 1;
	private static final int _VISIBLE_REGION_TYPE = _ACTION_CATEGORY + 1;
	private static final int _VISIBLE_REGION_ID = _VISIBLE_REGION_TYPE + 1;
	private static final int _LONGITUDE = _VISIBLE_REGION_ID + 1;
	private static final int _LATITUDE = _LONGITUDE + 1;
	private static final int _SUBJECT = _LATITUDE + 1;
	private static final int _CONTENT_TYPE = _SUBJECT + 1;
	private static final int _CONTENT = _CONTENT_TYPE + 1;
	private static final int _EMBEDDED_APPID = _CONTENT + 1;
	private static final int _EMBBEDDED_ID = _EMBEDDED_APPID + 1;
	private static final int _EMBBEDDED_JSON = _EMBBEDDED_ID + 1;
	private static final int _IS_FORWARDED = _EMBBEDDED_JSON + 1;
	private static final int _CHILD_COUNT = _IS_FORWARDED + 1;
	private static final int _FORWARD_COUNT = _CHILD_COUNT + 1;
	private static final int _LIKE_COUNT = _FORWARD_COUNT + 1;
	private static final int _DISLIKE_COUNT = _LIKE_COUNT + 1;
	private static final int _UPDATE_TIME = _DISLIKE_COUNT + 1;
	private static final int _CREATE_TIME = _UPDATE_TIME + 1;
	private static final int _ATTACHMENTS = _CREATE_TIME + 1;
	private static final int _ASSIGNED_FLAG = _ATTACHMENTS + 1;
	private static final int _FORUM_NAME = _ASSIGNED_FLAG + 1;
	private static final int _LIKE_FLAG = _FORUM_NAME + 1;
	private static final int _SHARE_URL = _LIKE_FLAG + 1;
	private static final int _CONTENT_VIEW_TYPE = _SHARE_URL + 1;
	private static final int _EMBED_VIEW_TYPE = _CONTENT_VIEW_TYPE + 1;
	/**
	 * Here community_id follows embed_view_type, at index 38, just as it does in PROJECTION,
	 * although the table declares it fifth.
	 */
	private static final int _COMMUNITY_ID = _EMBED_VIEW_TYPE + 1;
	private static final int _VIEW_COUNT = _COMMUNITY_ID + 1;
	private static final int _FAVORITE_FLAG = _VIEW_COUNT + 1;
	private static final int _FLOOR_NUMBER = _FAVORITE_FLAG + 1;
	private static final int _PRIVATE_FLAG = _FLOOR_NUMBER + 1;
	/**
	 * The last index is 43, so PROJECTION must list exactly 44 columns for build to read the right
	 * ones.
	 */
	private static final int _MEDIA_DISPLAY_FLAG = _PRIVATE_FLAG + 1;

	/**
	 * Column list used by every full-row query. build reads by position, so reordering this array
	 * without renumbering the index constants makes build fill fields from the wrong columns.
	 */
	public static final String[] PROJECTION = new String[] { KEY_MAIN_ID,
			KEY_API_KEY, KEY_POST_ID, KEY_PARENT_POST_ID, KEY_FORUM_ID,
			KEY_CREATOR_UID, KEY_CREATOR_DISPLAY_NAME, KEY_CREATOR_AVATAR_URI,
			KEY_CREATOR_AVATAR_URL, KEY_CREATOR_ADMIN_FLAG, KEY_CREATOR_TAG,
			KEY_TARGET_TAG, KEY_CONTENT_CATEGORY, KEY_ACTION_CATEGORY,
			KEY_VISIBLE_REGION_TYPE, KEY_VISIBLE_REGION_ID, KEY_LONGITUDE,
			KEY_LATITUDE, KEY_SUBJECT, KEY_CONTENT_TYPE, KEY_CONTENT,
			KEY_EMBEDDED_APPID, KEY_EMBEDDED_ID, KEY_EMBEDDED_JSON,
			KEY_IS_FORWARDED, KEY_CHILD_COUNT, KEY_FORWARD_COUNT,
			KEY_LIKE_COUNT, KEY_DISLIKE_COUNT, KEY_UPDATE_TIME,
			KEY_CREATE_TIME, KEY_ATTACHMENTS, KEY_ASSIGNED_FLAG,
			KEY_FORUM_NAME, KEY_LIKE_FLAG, KEY_SHARE_URL, KEY_CONTENT_VIEW_TYPE, KEY_EMBED_VIEW_TYPE,
			KEY_COMMUNITY_ID ,KEY_VIEW_COUNT,
			
			KEY_FAVOTIRE_FLAG, KEY_FLOOR_NUMBER, KEY_PRIVATE_FLAG, KEY_MEDIA_DISPLAY_FLAG
			
			};

	/**
	 * 生成
	 * @param cursor
	 * @return
	 */
	public static Post build(Cursor cursor) {
		// A null cursor yields null, but the cursor is never moved here: callers must already have
		// it positioned on a row from a PROJECTION query.
		if (cursor == null)
			return null;
		
		Post item = new Post();
		PostDTO post = new PostDTO();
		// Gson is needed only to turn the attachments column back into a list.
		Gson gson = GsonHelper.newGson();

		post.setId(cursor.getLong(_POST_ID));
		post.setParentPostId(cursor.getLong(_PARENT_POST_ID));
		post.setForumId(cursor.getLong(_FORUM_ID));
		post.setForumName(cursor.getString(_FORUM_NAME));
		post.setCommunityId(cursor.getLong(_COMMUNITY_ID));
		post.setCreatorUid(cursor.getLong(_CREATOR_ID));
		post.setCreatorNickName(cursor.getString(_CREATOR_DISPLAY_NAME));
		post.setCreatorAvatar(cursor.getString(_CREATOR_AVATAR_URI));
		post.setCreatorAvatarUrl(cursor.getString(_CREATOR_AVATAR_URL));
		// The (byte) cast keeps only the low eight bits of the stored integer, so a stored 200
		// would come back as -56.
		post.setCreatorAdminFlag((byte) cursor.getInt(_CREATOR_ADMIN_FLAG));
		post.setCreatorTag(cursor.getString(_CREATOR_TAG));
		post.setTargetTag(cursor.getString(_TARGET_TAG));
		post.setContentCategory(cursor.getLong(_CONTENT_CATEGORY));
		post.setActionCategory(cursor.getLong(_ACTION_CATEGORY));
		post.setVisibleRegionType((byte) cursor.getInt(_VISIBLE_REGION_TYPE));
		post.setVisibleRegionId(cursor.getLong(_VISIBLE_REGION_ID));
		// Coordinates live in text columns. A null column leaves the DTO's coordinate unset;
		// otherwise the text is parsed with Double.valueOf, which throws NumberFormatException on
		// text that is not a number.
		if (null != cursor.getString(_LONGITUDE)) {
			post.setLongitude(Double.valueOf(cursor.getString(_LONGITUDE)));
		}
		if (null != cursor.getString(_LATITUDE)) {
			post.setLatitude(Double.valueOf(cursor.getString(_LATITUDE)));
		}
		post.setSubject(cursor.getString(_SUBJECT));
		post.setContentCategory(cursor.getLong(_CONTENT_TYPE));
		post.setContent(cursor.getString(_CONTENT));
		post.setEmbeddedAppId(cursor.getLong(_EMBEDDED_APPID));
		post.setEmbeddedId(cursor.getLong(_EMBBEDDED_ID));
		post.setEmbeddedJson(cursor.getString(_EMBBEDDED_JSON));
		post.setIsForwarded((byte) cursor.getInt(_IS_FORWARDED));
		post.setChildCount(cursor.getLong(_CHILD_COUNT));
		post.setForwardCount(cursor.getLong(_FORWARD_COUNT));
		post.setLikeCount(cursor.getLong(_LIKE_COUNT));
		post.setDislikeCount(cursor.getLong(_DISLIKE_COUNT));
		post.setLikeFlag((byte) cursor.getInt(_LIKE_FLAG));
		post.setShareUrl(cursor.getString(_SHARE_URL));
		post.setViewCount(cursor.getLong(_VIEW_COUNT));
		// Times are stored as Timestamp.toString() text, which Timestamp.valueOf parses back. A
		// null column leaves the field unset, and text in any other format throws
		// IllegalArgumentException.
		if (null != cursor.getString(_UPDATE_TIME)) {
			post.setUpdateTime(Timestamp.valueOf(cursor.getString(_UPDATE_TIME)));
		}
		if (null != cursor.getString(_CREATE_TIME)) {
			post.setCreateTime(Timestamp.valueOf(cursor.getString(_CREATE_TIME)));
		}
		// Attachments are the JSON bytes written by toContentValues. The anonymous TypeToken hands
		// Gson the full List<AttachmentDTO> type, which a class literal cannot carry past erasure.
		if (null != cursor.getBlob(_ATTACHMENTS)) {
			post.setAttachments(gson.fromJson(new String(cursor.getBlob(_ATTACHMENTS)), 
					new TypeToken<List<AttachmentDTO>>(){}.getType()));
		}
		post.setAssignedFlag((byte) cursor.getInt(_ASSIGNED_FLAG));
		post.setFavoriteFlag((byte)cursor.getInt(_FAVORITE_FLAG));
		post.setFloorNumber(cursor.getLong(_FLOOR_NUMBER));
		post.setPrivateFlag((byte)cursor.getInt(_PRIVATE_FLAG));
		post.setMediaDisplayFlag((byte)cursor.getInt(_MEDIA_DISPLAY_FLAG));
		
		// The two view types belong to the Post wrapper, not to the DTO, so they are set on item
		// after the DTO is attached.
		item.setPostDTO(post);
		item.setContentViewType((byte)cursor.getInt(_CONTENT_VIEW_TYPE));
		item.setEmbedViewType((byte)cursor.getInt(_EMBED_VIEW_TYPE));
		return item;
	}

	/**
	 * Builds one row's values for the given api key. _id is left out so the database assigns it,
	 * which is what lets insert, bulkInsert and update all share this method.
	 */
	public static ContentValues toContentValues(PostDTO obj, String apiKey) {
		ContentValues values = new ContentValues();
		Gson gson = GsonHelper.newGson();
		
		values.put(KEY_API_KEY, apiKey);
		
		values.put(KEY_POST_ID, obj.getId());
		values.put(KEY_PARENT_POST_ID, obj.getParentPostId());
		values.put(KEY_FORUM_ID, obj.getForumId());
		values.put(KEY_FORUM_NAME, obj.getForumName());
		values.put(KEY_COMMUNITY_ID, obj.getCommunityId());
		values.put(KEY_CREATOR_UID, obj.getCreatorUid());
		values.put(KEY_CREATOR_DISPLAY_NAME, obj.getCreatorNickName());
		values.put(KEY_CREATOR_AVATAR_URI, obj.getCreatorAvatar());
		values.put(KEY_CREATOR_AVATAR_URL, obj.getCreatorAvatarUrl());
		values.put(KEY_CREATOR_ADMIN_FLAG, obj.getCreatorAdminFlag());
		values.put(KEY_CREATOR_TAG, obj.getCreatorTag());
		values.put(KEY_TARGET_TAG, obj.getTargetTag());
		values.put(KEY_CONTENT_CATEGORY, obj.getContentCategory());
		values.put(KEY_ACTION_CATEGORY, obj.getActionCategory());
		values.put(KEY_VISIBLE_REGION_TYPE, obj.getVisibleRegionType());
		values.put(KEY_VISIBLE_REGION_ID, obj.getVisibleRegionId());
		values.put(KEY_LONGITUDE, obj.getLongitude());
		values.put(KEY_LATITUDE, obj.getLatitude());
		values.put(KEY_SUBJECT, obj.getSubject());
		values.put(KEY_CONTENT_TYPE, obj.getContentCategory());
		// Content is trimmed before storing, so "  hi \n" is stored as "hi"; a null content is put
		// as an explicit null.
		if (null == obj.getContent()) {
			values.put(KEY_CONTENT, obj.getContent());
		} else {
			values.put(KEY_CONTENT, obj.getContent().trim());
		}
		values.put(KEY_EMBEDDED_APPID, obj.getEmbeddedAppId());
		values.put(KEY_EMBEDDED_ID, obj.getEmbeddedId());
		values.put(KEY_EMBEDDED_JSON, obj.getEmbeddedJson());
		values.put(KEY_IS_FORWARDED, obj.getIsForwarded());
		values.put(KEY_CHILD_COUNT, obj.getChildCount());
		values.put(KEY_FORWARD_COUNT, obj.getForwardCount());
		values.put(KEY_LIKE_COUNT, obj.getLikeCount());
		values.put(KEY_DISLIKE_COUNT, obj.getDislikeCount());
		values.put(KEY_LIKE_FLAG, obj.getLikeFlag());
		values.put(KEY_SHARE_URL, obj.getShareUrl());
		values.put(KEY_VIEW_COUNT, obj.getViewCount());
		
		// Null times and attachments are left out of the values rather than put as null. An insert
		// therefore leaves those columns null, while an update, as in updateItem, keeps whatever
		// the row already held.
		if (null == obj.getUpdateTime()) {
		} else {
			values.put(KEY_UPDATE_TIME, obj.getUpdateTime().toString());
		}
		if (null == obj.getCreateTime()) {
		} else {
			values.put(KEY_CREATE_TIME, obj.getCreateTime().toString());
		}
		if (null == obj.getAttachments()) {
		} else {
			// Attachments are stored as the bytes of their JSON, using the platform default
			// charset, which build's new String also uses to decode them.
			values.put(KEY_ATTACHMENTS, gson.toJson(obj.getAttachments()).getBytes());
		}
		values.put(KEY_ASSIGNED_FLAG, obj.getAssignedFlag());
		values.put(KEY_FAVOTIRE_FLAG, obj.getFavoriteFlag());
		values.put(KEY_FLOOR_NUMBER, obj.getFloorNumber());
		values.put(KEY_PRIVATE_FLAG, obj.getPrivateFlag());
		values.put(KEY_MEDIA_DISPLAY_FLAG, obj.getMediaDisplayFlag());
		
		
		// Post.wrap works out the two view types from the DTO, so they are recomputed on every
		// write instead of being taken from stored data.
		Post post = Post.wrap(obj);
		values.put(KEY_CONTENT_VIEW_TYPE, post.getContentViewType());
		values.put(KEY_EMBED_VIEW_TYPE,post.getEmbedViewType());
		return values;
	}
	
	/**
	 * 更新该帖子在所有场景下的缓存
	 * @param context
	 * @param obj
	 */
	public static void updateItem(Context context, PostDTO obj) {
		// A null DTO or one without an id is ignored, since the id is what selects the rows to
		// rewrite.
		if (null == obj) {
			return;
		}

		if (null == obj.getId()) {
			return;
		}
		
		ContentResolver cr = context.getContentResolver();

		Cursor cursor = null;
		try {
			String selection = KEY_POST_ID + " = " + obj.getId();
			// First finds every api key the post is cached under. Only api_key is fetched, because
			// the rest of each row is rebuilt from obj.
			cursor = cr.query(CacheUri.CONTENT_POST, new String[]{KEY_API_KEY}, selection, null, null);
			if (cursor == null) {
				return;
			}
			// Each key gets its own update so the rewritten row keeps its own api_key. For
			// example, a post cached under two keys yields two updates, each touching only that
			// key's rows. Keys where the post is absent get no row, and two rows sharing id and
			// key make the same update run twice.
			while (cursor.moveToNext()) {
				String apiKey = cursor.getString(0);
				ContentValues values = toContentValues(obj, apiKey);
				selection = KEY_POST_ID + " = " + obj.getId() + " AND " + KEY_API_KEY + " = '" + cursor.getString(0) + "'";
				cr.update(CacheUri.CONTENT_POST, values, selection, null);
			}	
		} finally {
			// Closing in finally releases the cursor on the early return and on exceptions as
			// well.
			Utils.close(cursor);
		}

	}

	/**
	 * Returns the cached list for one api key, latest update_time first. The time text sorts in
	 * date order because Timestamp.toString writes a fixed-width date and time. An empty list, not
	 * null, comes back when nothing is cached or the provider returns no cursor.
	 */
	public static List<PostDTO> getBulletins(Context context, String sense) {
		ContentResolver cr = context.getContentResolver();

		List<PostDTO> items = new ArrayList<PostDTO>();
		Post item;
		
		Cursor cursor = null;
		try {
			String selection = KEY_API_KEY + " = '" + sense + "'";
			cursor = cr.query(CacheUri.CONTENT_POST, PROJECTION, selection, null, KEY_UPDATE_TIME + " DESC");
			if (cursor == null) {
				return items;
			}
			while (cursor.moveToNext()) {
				// build cannot return null here because the cursor is non-null and already moved
				// onto a row.
				item = build(cursor);
				items.add(item.getPostDTO());
			}
		} finally {
			Utils.close(cursor);
		}
		
		
		return items;
	}
	

	/**
	 * synchronized on PostCache.class, like incrementUpdate and cacheNew, so these three writers
	 * never overlap within one process; the other methods take no lock.
	 */
	public synchronized static void updateAll(Context context, String sense,
			List<PostDTO> items) {
		ContentResolver cr = context.getContentResolver();

		// A null or empty list clears every row for this api key and stops there.
		if (null == items || 0 == items.size()) {
			String selection = KEY_API_KEY + " = '" + sense + "'";
			cr.delete(CacheUri.CONTENT_POST, selection, null);
			return;
		}
		
		// Every row is converted before the provider is called, so an exception during conversion
		// leaves the cache untouched.
		ContentValues[] values = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			values[i] = toContentValues(items.get(i), sense);
		}
		String selection = KEY_API_KEY + " = '" + sense + "'";
		// The api key selection and all new rows travel together in one bundle to the provider's
		// "function_cache" method, reaching it in a single call instead of separate delete and
		// insert requests.
		Bundle extras = CacheUtil.toBundle(CacheUri.CONTENT_POST, selection, null, values);
		cr.call(CacheUri.CONTENT_POST, "function_cache", null, extras);
	}
	
	/**
	 * 增量更新
	 * @param context
	 * @param sense
	 * @param items
	 */
	public synchronized static void incrementUpdate(Context context, String sense, List<PostDTO> items) {
		// Unlike updateAll, a null or empty list changes nothing here.
		if (null == items) {
			return;
		}
		if (0 == items.size()) {
			return;
		}
		
		ContentResolver cr = context.getContentResolver();
		
		ContentValues[] values = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			values[i] = toContentValues(items.get(i), sense);
		}
		// Rows are appended with bulkInsert. Nothing here looks for rows already cached with the
		// same post id and key.
		cr.bulkInsert(CacheUri.CONTENT_POST, values);
	}
	
	/**
	 * Removes the post from every api key. The forum id must match too, so passing a different
	 * forum id deletes nothing.
	 */
	public static void deleteItem(Context context, long forumId, long postId) {
		ContentResolver cr = context.getContentResolver();
		String selection = KEY_FORUM_ID + " = " + forumId + " AND " + KEY_POST_ID + " = " + postId;

		// delete returns the number of rows removed, which is logged for debugging.
		int count = cr.delete(CacheUri.CONTENT_POST, selection, null);
		ELog.d(TAG, "deleteItem, count = " + count);
	}
	
	/**
	 * Removes every cached post of one forum across all api keys.
	 */
	public static void deleteByForum(Context context, long forumId) {
		ContentResolver cr = context.getContentResolver();
		
		String selection = KEY_FORUM_ID + " = " + forumId;
		int count = cr.delete(CacheUri.CONTENT_POST, selection, null);
		ELog.d(TAG, "deleteItem, count = " + count);
	}
	
	/**
	 * Removes a post only from the given key's list; its rows under other keys stay.
	 */
	public static void deleteItemBySence(Context context, String sense, long postId) {
		ContentResolver cr = context.getContentResolver();

		String selection = KEY_POST_ID + " = " + postId
				+ " AND " + KEY_API_KEY + " = '" + sense + "'";

		cr.delete(CacheUri.CONTENT_POST, selection, null);
	}

	/**
	 * 插入一条最新的
	 * @param context
	 * @param sense
	 * @param post
	 */
	public synchronized static void cacheNew(Context context, String sense, PostDTO post) {
		// Adds a single row for this key, keeping any rows that already hold the same post.
		ContentResolver cr = context.getContentResolver();
		
		ContentValues values = toContentValues(post, sense);
		cr.insert(CacheUri.CONTENT_POST, values);
	}
	
	/**
	 * A null id returns null at once. Otherwise the first row with this post id under any key is
	 * returned, or null when no row matches or no cursor comes back.
	 */
	public static PostDTO getById(Context context, Long id) {
		if (id == null) {
			return null;
		}
		
		PostDTO post = null;
		Post item;
		ContentResolver cr = context.getContentResolver();
		String selection = KEY_POST_ID + " = " + id;
		
		Cursor cursor = null;
		try {
			// No sort order is given, so when the post is cached under several keys, the database
			// decides which row comes first.
			cursor = cr.query(CacheUri.CONTENT_POST, PROJECTION, selection, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToNext()) {
				item = build(cursor);
				post = item.getPostDTO();
			}
		} finally {
			Utils.close(cursor);
		}
		
		return post;
	}
	
	/**
	 * 获取数据库中最新帖子的创建时间
	 * @param context
	 * @return
	 */
	public static Long getLatest(Context context) {
		// "LIMIT 1" rides on the end of the ORDER BY clause, so the query asks for only the row
		// with the greatest create_time text. SQLite sorts NULL last under DESC, so any row with a
		// time wins over rows without one.
		ContentResolver cr = context.getContentResolver();
		String sortOrder = KEY_CREATE_TIME + " DESC LIMIT 1";
		
		Post item;
		PostDTO post;
		// 0 is what callers get when no cursor comes back or the table has no rows.
		Long updateTimeApi = 0L;
		Cursor cursor = null;
		try {
			cursor = cr.query(CacheUri.CONTENT_POST, PROJECTION, null, null, sortOrder);
			if (cursor == null) {
				return updateTimeApi;
			}
			if (cursor.moveToNext()) {
				item = build(cursor);
				post = item.getPostDTO();
				// getTime converts the parsed creation time to milliseconds since the epoch, which
				// is the value returned.
				updateTimeApi = post.getCreateTime().getTime();
			}
		} finally {
			Utils.close(cursor);
		}
		return updateTimeApi;
	}
}
