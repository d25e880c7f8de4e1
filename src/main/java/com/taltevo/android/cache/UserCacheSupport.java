/*
 * Maps a user profile between the UserInfo model and a row of the table_user cache table, which it
 * reaches only through the cache content provider's user URI. build turns a cursor row into a
 * UserInfo by fixed column positions, and deConstruct turns a UserInfo into ContentValues keyed by
 * column name; both must agree with PROJECTION and the create-table string. get looks up the row
 * whose user_id is the uid held in local preferences, and update writes a profile by removing any
 * rows for that id before inserting the new one. List-valued fields are stored as the bytes of
 * Gson JSON text and parsed back on read.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserCurrentEntity;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserCacheSupport {

    public static final String TAG = UserCacheSupport.class.getName();
    /**
     * Schema for the user cache table. Besides the PROJECTION columns it declares login_account
     * and table_version, which neither build nor deConstruct reads or writes. The list columns
     * phones, emails and entity_list are declared text but receive byte arrays from deConstruct.
     */
    public static final String CREATE_TABLE_USER = "create table if not exists "
            + "table_user (_id integer primary key autoincrement, "
            + "user_id bigint, "
            + "account_name text, "
            + "nick_name text, "
            + "avatar_url text, "
            + "avatar_uri text, "
            + "status_line text, "
            + "gender integer default 0, "
            + "birthday text, "
            + "home_town bigint, "
            + "home_town_name text, "
            + "company text, "
            + "school text, "
            + "occupation bigint, "
            + "occupation_name text, "
            + "community_id bigint, "
            + "community_name text, "
            + "address_id bigint, "
            + "address text, "
            + "phones text, "
            + "emails text, "
            + "region_id bigint, "
            + "region_name text, "
            + "region_path text, "
            + "coupon_count integer default 0, "
            + "topic_favorite_count integer default 0, "
            + "shared_count integer default 0, "
            + "points integer default 0, "
            + "level integer default 0, "
            + "community_type integer default 0, "
            + "entity_list text, "
            + "scene_token text, "
            + "register_days_desc text, "
            + "login_account bigint, "
            + "table_version integer); ";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ACCOUNT_NAME = "account_name";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_AVATAR_URI = "avatar_uri";
    public static final String KEY_STATUS_LINE = "status_line";
    public static final String KEY_GENDRE = "gender";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_HOME_TOWN = "home_town";
    public static final String KEY_HOME_TOWN_NAME = "home_town_name";
    public static final String KEY_COMPANY = "company";
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_OCCUPATION = "occupation";
    public static final String KEY_OCCUPATION_NAME = "occupation_name";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_COMMUNITY_NAME = "community_name";
    public static final String KEY_ADDRESS_ID = "address_id";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PHONES = "phones";
    public static final String KEY_EMAILS = "emails";
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_REGION_NAME = "region_name";
    public static final String KEY_REGION_PATH = "region_path";
    public static final String KEY_COUPON_COUNT = "coupon_count";
    public static final String KEY_TOPIC_FAVORITE_COUNT = "topic_favorite_count";
    public static final String KEY_SHARED_COUNT = "shared_count";
    public static final String KEY_POINTS = "points";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_COMMUNITY_TYPE = "community_type";
    public static final String KEY_ENTITY_LIST = "entity_list";
    public static final String KEY_SCENE_TOKEN = "scene_token";
    public static final String KEY_REGISTER_DAYS_DESC = "register_days_desc";

    /**
     * Zero-based positions of each column in PROJECTION, each one greater than the last, so
     * _USER_ID is 1 and _REGISTER_DAYS_DESC is 32. build reads the cursor by these positions, so
     * adding, removing or reordering a PROJECTION entry needs the same change here, or every later
     * field is read from the wrong column.
     */
    private static final int _MAIN_ID = 0;
    private static final int _USER_ID = _MAIN_ID + 1;
    private static final int _ACCOUNT_NAME = _USER_ID + 1;
    private static final int _NICK_NAME = _ACCOUNT_NAME + 1;
    private static final int _AVATAR_URL = _NICK_NAME + 1;
    private static final int _AVATAR_URI = _AVATAR_URL + 1;
    private static final int _STATUS_LINE = _AVATAR_URI + 1;
    private static final int _GENDER = _STATUS_LINE + 1;
    private static final int _BIRTHDAY = _GENDER + 1;
    private static final int _HOME_TOWN = _BIRTHDAY + 1;
    private static final int _HOME_TOWN_NAME = _HOME_TOWN + 1;
    private static final int _COMPANY = _HOME_TOWN_NAME + 1;
    private static final int _SCHOOL = _COMPANY + 1;
    private static final int _OCCUPATION = _SCHOOL + 1;
    private static final int _OCCUPATION_NAME = _OCCUPATION + 1;
    private static final int _COMMUNITY_ID = _OCCUPATION_NAME + 1;
    private static final int _COMMUNITY_NAME = _COMMUNITY_ID + 1;
    private static final int _ADDRESS_ID = _COMMUNITY_NAME + 1;
    private static final int _ADDRESS = _ADDRESS_ID + 1;
    private static final int _PHONES = _ADDRESS + 1;
    private static final int _EMAILS = _PHONES + 1;
    private static final int _REGION_ID = _EMAILS + 1;
    private static final int _REGION_NAME = _REGION_ID + 1;
    private static final int _REGION_PATH = _REGION_NAME + 1;
    private static final int _COUPON_COUNT = _REGION_PATH + 1;
    private static final int _TOPIC_FAVORITE_COUNT = _COUPON_COUNT + 1;
    private static final int _SHARED_COUNT = _TOPIC_FAVORITE_COUNT + 1;
    private static final int _POINTS = _SHARED_COUNT + 1;
    private static final int _LEVEL = _POINTS + 1;
    private static final int _COMMUNITY_TYPE = _LEVEL + 1;
    private static final int _ENTITY_LIST = _COMMUNITY_TYPE + 1;
    private static final int _SCENE_TOKEN = _ENTITY_LIST + 1;
    private static final int _REGISTER_DAYS_DESC = _SCENE_TOKEN + 1;

    /**
     * Column list for get's query: 33 entries, in the order the position constants assume. Any
     * cursor handed to build must have been queried with exactly this column order.
     */
    public static String[] PROJECTION = {
            KEY_MAIN_ID,
            KEY_USER_ID,
            KEY_ACCOUNT_NAME,
            KEY_NICK_NAME,
            KEY_AVATAR_URL,
            KEY_AVATAR_URI,
            KEY_STATUS_LINE,
            KEY_GENDRE,
            KEY_BIRTHDAY,
            KEY_HOME_TOWN,
            KEY_HOME_TOWN_NAME,
            KEY_COMPANY,
            KEY_SCHOOL,
            KEY_OCCUPATION,
            KEY_OCCUPATION_NAME,
            KEY_COMMUNITY_ID,
            KEY_COMMUNITY_NAME,
            KEY_ADDRESS_ID,
            KEY_ADDRESS,
            KEY_PHONES,
            KEY_EMAILS,
            KEY_REGION_ID,
            KEY_REGION_NAME,
            KEY_REGION_PATH,
            KEY_COUPON_COUNT,
            KEY_TOPIC_FAVORITE_COUNT,
            KEY_SHARED_COUNT,
            KEY_POINTS,
            KEY_LEVEL,
            KEY_COMMUNITY_TYPE,
            KEY_ENTITY_LIST,
            KEY_SCENE_TOKEN,
            KEY_REGISTER_DAYS_DESC,
    };

    /**
     * Reads the row the cursor is on, so the caller must already have moved it onto a row and
     * queried with PROJECTION. Gender and community type are read with getInt and narrowed to
     * byte, so a stored 1 comes back as 1, but values outside the byte range wrap.
     */
    public static UserInfo build(Cursor cursorUser){
        Gson gson = GsonHelper.newGson();
        UserInfo userInfo = new UserInfo();
        userInfo.setId(cursorUser.getLong(_USER_ID));
        userInfo.setAccountName(cursorUser.getString(_ACCOUNT_NAME));
        userInfo.setNickName(cursorUser.getString(_NICK_NAME));
        userInfo.setAvatarUrl(cursorUser.getString(_AVATAR_URL));
        userInfo.setAvatarUri(cursorUser.getString(_AVATAR_URI));
        userInfo.setStatusLine(cursorUser.getString(_STATUS_LINE));
        userInfo.setGender((byte) cursorUser.getInt(_GENDER));
        userInfo.setBirthday(cursorUser.getString(_BIRTHDAY));
        userInfo.setHomeTown(cursorUser.getLong(_HOME_TOWN));
        userInfo.setHometownName(cursorUser.getString(_HOME_TOWN_NAME));
        userInfo.setCompany(cursorUser.getString(_COMPANY));
        userInfo.setSchool(cursorUser.getString(_SCHOOL));
        // Occupation text comes from occupation_name, matching deConstruct, which writes
        // getOccupation into that same column; the numeric occupation column is not read here.
        userInfo.setOccupation(cursorUser.getString(_OCCUPATION_NAME));
        userInfo.setCommunityId(cursorUser.getLong(_COMMUNITY_ID));
        userInfo.setCommunityName(cursorUser.getString(_COMMUNITY_NAME));
        userInfo.setAddressId(cursorUser.getLong(_ADDRESS_ID));
        userInfo.setAddress(cursorUser.getString(_ADDRESS));
        // The bytes are decoded with the platform default charset, the same one getBytes used in
        // deConstruct. The TypeToken tells Gson to rebuild a List of String, so the bytes of
        // ["123","456"] become a two-element list.
        userInfo.setPhones(gson.fromJson(new String(cursorUser.getBlob(_PHONES)), new TypeToken<List<String>>(){}.getType()));
        userInfo.setEmails(gson.fromJson(new String(cursorUser.getBlob(_EMAILS)), new TypeToken<List<String>>(){}.getType()));
        userInfo.setRegionId(cursorUser.getLong(_REGION_ID));
        userInfo.setRegionName(cursorUser.getString(_REGION_NAME));
        userInfo.setRegionPath(cursorUser.getString(_REGION_PATH));
        userInfo.setCommunityType((byte) cursorUser.getInt(_COMMUNITY_TYPE));
        // Uses the same JSON byte encoding, parsed as a List of UserCurrentEntity so that each
        // element is rebuilt as that type rather than as a generic map.
        userInfo.setEntityList(gson.fromJson(new String(cursorUser.getBlob(_ENTITY_LIST)), new TypeToken<List<UserCurrentEntity>>(){}.getType()));
        userInfo.setSceneToken(cursorUser.getString(_SCENE_TOKEN));
        userInfo.setRegisterDaysDesc(cursorUser.getString(_REGISTER_DAYS_DESC));
        return userInfo;
    }

    /**
     * Builds the values for one insert. They are keyed by column name, so order does not matter
     * here as it does in build. _id is left out so SQLite assigns it, and a null getter result is
     * put as a null value for its column.
     */
    public static ContentValues deConstruct(UserInfo userInfo){
        Gson gson = GsonHelper.newGson();
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ID, userInfo.getId());
        cv.put(KEY_ACCOUNT_NAME, userInfo.getAccountName());
        cv.put(KEY_NICK_NAME, userInfo.getNickName());
        cv.put(KEY_AVATAR_URL, userInfo.getAvatarUrl());
        cv.put(KEY_AVATAR_URI, userInfo.getAvatarUri());
        cv.put(KEY_STATUS_LINE, userInfo.getStatusLine());
        cv.put(KEY_GENDRE, userInfo.getGender());
        cv.put(KEY_BIRTHDAY, userInfo.getBirthday());
        cv.put(KEY_HOME_TOWN, userInfo.getHomeTown());
        cv.put(KEY_HOME_TOWN_NAME, userInfo.getHometownName());
        cv.put(KEY_COMPANY, userInfo.getCompany());
        cv.put(KEY_SCHOOL, userInfo.getSchool());
        cv.put(KEY_OCCUPATION_NAME, userInfo.getOccupation());
        cv.put(KEY_COMMUNITY_ID, userInfo.getCommunityId());
        cv.put(KEY_COMMUNITY_NAME, userInfo.getCommunityName());
        cv.put(KEY_ADDRESS_ID, userInfo.getAddressId());
        cv.put(KEY_ADDRESS, userInfo.getAddress());
        // Lists are serialised to JSON with Gson and stored as raw bytes, which build reverses
        // through getBlob. A null list becomes the JSON text null.
        cv.put(KEY_PHONES, gson.toJson(userInfo.getPhones()).getBytes());
        cv.put(KEY_EMAILS, gson.toJson(userInfo.getEmails()).getBytes());
        cv.put(KEY_REGION_ID, userInfo.getRegionId());
        cv.put(KEY_REGION_NAME, userInfo.getRegionName());
        cv.put(KEY_REGION_PATH, userInfo.getRegionPath());
        cv.put(KEY_COMMUNITY_TYPE, userInfo.getCommunityType());
        cv.put(KEY_ENTITY_LIST, gson.toJson(userInfo.getEntityList()).getBytes());
        cv.put(KEY_SCENE_TOKEN, userInfo.getSceneToken());
        cv.put(KEY_REGISTER_DAYS_DESC, userInfo.getRegisterDaysDesc());
        return cv;
    }

    /**
     * Reads the cached profile of the user whose uid is stored in local preferences.
     */
    public static UserInfo get(Context context){
        return get(context, LocalPreferences.getUid(context));
    }

    /**
     * Returns null for a null context. Otherwise it returns a profile even when no row matches; in
     * that case the result is a freshly constructed UserInfo with no fields filled from the cache.
     */
    private static UserInfo get(Context context, long uid){
        if(context == null)
            return null;

        Cursor cursorUser = null;
        ContentResolver cr = context.getContentResolver();
        UserInfo userInfo = new UserInfo();
        try {
            // The uid is concatenated into the selection, so uid 42 gives user_id = 42, and no
            // selection arguments are passed.
            String selectionUser = "user_id = " + uid;
            cursorUser = cr.query(CacheProvider.CacheUri.CONTENT_USER_URI, PROJECTION, selectionUser, null, null);
            // Only the first matching row is read. update's delete-before-insert is what stops a
            // second row from building up for the same id.
            if(cursorUser != null && cursorUser.moveToNext()){
                userInfo = build(cursorUser);
            }
        }finally {
            // The cursor is passed to Utils.close in the finally block, so the close runs even
            // when the query or build throws.
            Utils.close(cursorUser);
        }

        ELog.d(TAG, "<-- getUserInfo: " + userInfo.toString());
        return userInfo;
    }

    /**
     * 先删除该用户的旧记录，再插入新记录
     */
    public static synchronized void update(Context context, UserInfo userInfo){
        // A profile without an id is ignored, because the id is needed both for the delete
        // selection and as the user_id of the new row.
        if(userInfo == null || userInfo.getId() == null){
            return;
        }
        ELog.d(TAG, "updateUserInfo --> " + userInfo.toString());
        ContentValues cv = deConstruct(userInfo);

        ContentResolver cr = context.getContentResolver();
        String selectionUser = KEY_USER_ID + " = " + userInfo.getId();
        // The delete runs first so the table ends up with one row for this id rather than the old
        // one plus the new. Because the method is synchronized on the class, two update calls in
        // this process cannot interleave their delete and insert.
        cr.delete(CacheProvider.CacheUri.CONTENT_USER_URI, selectionUser, null);
        cr.insert(CacheProvider.CacheUri.CONTENT_USER_URI, cv);
        ELog.d(TAG, "updateUserInfo done.");
    }
}
