/*
 * Caches group member records, held as GroupMemberDTO objects, in the table behind the
 * CONTENT_GROUP_MEMBER_APPLY provider URI. deConstruct flattens a DTO into ContentValues for
 * writes. build turns a row read with PROJECTION back into a DTO by fixed column positions.
 * updateAll swaps the whole table for a new list, update upserts one record keyed by its id, and
 * getById and deleteById act on a single id. Only update is synchronized.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.group.GroupMemberDTO;

import java.sql.Timestamp;
import java.util.List;

public class GroupActionCacheSupport {
    private static final String TAG = GroupActionCacheSupport.class.getName();
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_GROUP_NAME = "group_name";
    public static final String KEY_MEMBER_TYPE = "member_type";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MEMBER_ROLE = "member_role";
    public static final String KEY_MEMBER_NICKNAME = "member_nickname";
    public static final String KEY_MEMBER_AVATAR = "member_avatar";
    public static final String KEY_MEMBER_AVATAR_URL = "member_avatar_url";
    public static final String KEY_MEMBER_STATUS = "member_status";
    public static final String KEY_INVITER_UID = "inviter_uid";
    public static final String KEY_INVITER_NICKNAME = "inviter_nickname";
    public static final String KEY_INVITER_AVATAR = "inviter_avatar";
    public static final String KEY_INVITER_AVATAR_URL = "inviter_avatar_url";
    public static final String KEY_INVITE_TIME = "invite_time";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_APPROVE_TIME = "approve_time";

    public static final String KEY_PHONE_RIVATE_FLAG = "phone_private_flag";
    public static final String KEY_CELL_PHONE = "cell_phone";
    public static final String KEY_MUTE_NOTIFICATION_FLAG = "mute_notification_flag";

    /**
     * These are literal positions 0 to 20 for the 21 projected columns. Each one must equal the
     * index of its key in PROJECTION, or build reads the wrong column.
     */
    private static final int _MAIN_ID = 0;
    private static final int _ID = 1;
    private static final int _GROUP_ID = 2;
    private static final int _GROUP_NAME = 3;
    private static final int _MEMBER_TYPE = 4;
    private static final int _MEMBER_ID = 5;
    private static final int _MEMBER_ROLE = 6;
    private static final int _MEMBER_NICKNAME = 7;
    private static final int _MEMBER_AVATAR = 8;
    private static final int _MEMBER_AVATAR_URL = 9;
    private static final int _MEMBER_STATUS = 10;
    private static final int _INVITER_UID = 11;
    private static final int _INVITER_NICKNAME = 12;
    private static final int _INVITER_AVATAR = 13;
    private static final int _INVITER_AVATAR_URL = 14;
    private static final int _INVITE_TIME = 15;
    private static final int _CREATE_TIME = 16;
    private static final int _APPROVE_TIME = 17;
    private static final int _PHONE_RIVATE_FLAG = 18;
    private static final int _CELL_PHONE = 19;
    private static final int _MUTE_NOTIFICATION_FLAG = 20;

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_ID,
            KEY_GROUP_ID,
            KEY_GROUP_NAME,
            KEY_MEMBER_TYPE,
            KEY_MEMBER_ID,
            KEY_MEMBER_ROLE,
            KEY_MEMBER_NICKNAME,
            KEY_MEMBER_AVATAR,
            KEY_MEMBER_AVATAR_URL,
            KEY_MEMBER_STATUS,
            KEY_INVITER_UID,
            KEY_INVITER_NICKNAME,
            KEY_INVITER_AVATAR,
            KEY_INVITER_AVATAR_URL,
            KEY_INVITE_TIME,
            KEY_CREATE_TIME,
            KEY_APPROVE_TIME,
            KEY_PHONE_RIVATE_FLAG,
            KEY_CELL_PHONE,
            KEY_MUTE_NOTIFICATION_FLAG
    };

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first. Time
     * columns hold epoch milliseconds, and an SQL null becomes a null Timestamp rather than the
     * epoch.
     */
    public static GroupMemberDTO build(Cursor cursor) {
        GroupMemberDTO dto = new GroupMemberDTO();
        dto.setId(cursor.getLong(_ID));
        dto.setGroupId(cursor.getLong(_GROUP_ID));
        dto.setGroupName(cursor.getString(_GROUP_NAME));
        dto.setMemberType(cursor.getString(_MEMBER_TYPE));
        dto.setMemberId(cursor.getLong(_MEMBER_ID));
        dto.setMemberRole(cursor.getLong(_MEMBER_ROLE));
        dto.setMemberNickName(cursor.getString(_MEMBER_NICKNAME));
        dto.setMemberAvatar(cursor.getString(_MEMBER_AVATAR));
        dto.setMemberAvatarUrl(cursor.getString(_MEMBER_AVATAR_URL));
        // The status is read as text and parsed, so the stored value must be a decimal between
        // -128 and 127, or Byte.valueOf throws NumberFormatException.
        dto.setMemberStatus(Byte.valueOf(cursor.getString(_MEMBER_STATUS)));
        dto.setInviterUid(cursor.getLong(_INVITER_UID));
        dto.setInviterNickName(cursor.getString(_INVITER_NICKNAME));
        dto.setInviterAvatar(cursor.getString(_INVITER_AVATAR));
        dto.setInviterAvatarUrl(cursor.getString(_INVITER_AVATAR_URL));
        dto.setInviteTime(cursor.isNull(_INVITE_TIME) ? null : new Timestamp(cursor.getLong(_INVITE_TIME)));
        dto.setCreateTime(cursor.isNull(_CREATE_TIME) ? null : new Timestamp(cursor.getLong(_CREATE_TIME)));
        dto.setApproveTime(cursor.isNull(_APPROVE_TIME) ? null : new Timestamp(cursor.getLong(_APPROVE_TIME)));
        dto.setPhonePrivateFlag((byte) cursor.getInt(_PHONE_RIVATE_FLAG));
        dto.setCellPhone(cursor.getString(_CELL_PHONE));
        dto.setMuteNotificationFlag((byte) cursor.getInt(_MUTE_NOTIFICATION_FLAG));
        return dto;
    }

    /**
     * _id is never set. Times are stored as getTime() milliseconds; for example, one second after
     * the epoch is stored as 1000.
     */
    public static ContentValues deConstruct(GroupMemberDTO dto) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, dto.getId());
        cv.put(KEY_GROUP_ID, dto.getGroupId());
        cv.put(KEY_GROUP_NAME, dto.getGroupName());
        cv.put(KEY_MEMBER_TYPE, dto.getMemberType());
        cv.put(KEY_MEMBER_ID, dto.getMemberId());
        cv.put(KEY_MEMBER_ROLE, dto.getMemberRole());
        cv.put(KEY_MEMBER_NICKNAME, dto.getMemberNickName());
        cv.put(KEY_MEMBER_AVATAR, dto.getMemberAvatar());
        cv.put(KEY_MEMBER_AVATAR_URL, dto.getMemberAvatarUrl());
        cv.put(KEY_MEMBER_STATUS, dto.getMemberStatus());
        cv.put(KEY_INVITER_UID, dto.getInviterUid());
        cv.put(KEY_INVITER_NICKNAME, dto.getInviterNickName());
        cv.put(KEY_INVITER_AVATAR, dto.getInviterAvatar());
        cv.put(KEY_INVITER_AVATAR_URL, dto.getInviterAvatarUrl());
        // A null time leaves its key out of the values instead of putting null, so that column is
        // not among the values written.
        if (dto.getInviteTime() != null) {
            cv.put(KEY_INVITE_TIME, dto.getInviteTime().getTime());
        }
        if (dto.getCreateTime() != null) {
            cv.put(KEY_CREATE_TIME, dto.getCreateTime().getTime());
        }
        if (dto.getApproveTime() != null) {
            cv.put(KEY_APPROVE_TIME, dto.getApproveTime().getTime());
        }
        cv.put(KEY_PHONE_RIVATE_FLAG, dto.getPhonePrivateFlag());
        cv.put(KEY_CELL_PHONE, dto.getCellPhone());
        cv.put(KEY_MUTE_NOTIFICATION_FLAG, dto.getMuteNotificationFlag());
        return cv;
    }

    /**
     * Every existing row is deleted, whichever group it belongs to, and then the list is
     * bulk-inserted, so the table holds only this list. A null context or a null or empty list
     * returns before the delete, so the old rows remain in that case. The delete and the insert
     * are separate provider calls.
     */
    public static void updateAll(Context context, List<GroupMemberDTO> data) {
        if (context == null) {
            return;
        }
        if (data == null || data.size() == 0) {
            return;
        }
        // clean table data
        context.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, null, null);

        ContentValues[] cvArray = new ContentValues[data.size()];
        for (int i = 0; i < data.size(); i++) {
            cvArray[i] = deConstruct(data.get(i));
        }
        context.getContentResolver().bulkInsert(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, cvArray);
    }

    /**
     * 在member表中查询符合要求的数据，有则更新，没有则插入
     */
    public static synchronized void update(Context context, GroupMemberDTO dto) {
        // An id of 0 is taken as not set, so such a record is neither inserted nor updated.
        if (dto == null || dto.getId() == 0) {
            return;
        }
        ELog.d(TAG, "update--> " + dto.toString());
        ContentResolver resovler = context.getContentResolver();
        Cursor cursor = null;
        ContentValues cv = deConstruct(dto);
        // Rows are matched on the record id alone, which is written into the selection as a
        // number.
        String selection = KEY_ID + " = " + dto.getId();
        try {
            cursor = resovler.query(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, PROJECTION, selection, null, null);
            // On a match, every row with this id is overwritten and the method returns early; the
            // finally block still closes the cursor. The insert below runs only when nothing
            // matched or no cursor came back.
            if (cursor != null && cursor.getCount() > 0) {
                int updateCount = resovler.update(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, cv, selection, null);
                ELog.d(TAG, "<--updateGroupManagerApply, updateCount = " + updateCount);
                return;
            }
            resovler.insert(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, cv);
            ELog.d(TAG, "<--updateGroupManagerApply, insert!!!");
        } finally {
            Utils.close(cursor);
        }
    }

    /**
     * Returns the first row with this id, or null when there is none, and logs the outcome either
     * way.
     */
    public static GroupMemberDTO getById(Context context, long id) {
        GroupMemberDTO dto = null;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            String selection = KEY_ID + " = " + id;
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                dto = build(cursor);
            }
        } finally {
            Utils.close(cursor);
        }
        ELog.d(TAG, "getById--> " + (dto == null ? "[id:" + id + "] not find..." : dto.toString()));
        return dto;
    }

    /**
     * Returns the number of rows the provider reports deleted, which is 0 when no row had this id.
     */
    public static int deleteById(Context context, long id) {

        int deleteCount = context.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY, KEY_ID + " = " + id, null);
        ELog.d(TAG, "<--deleteById, deleteCount = " + deleteCount);
        return deleteCount;
    }
}
