package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user belongs to (table_neighbor_group), one row per group.
 */
public class GroupCacheSupport {

    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_OWNING_FORUM_ID = "owning_forum_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CREATOR_UID = "creator_uid";
    public static final String KEY_PRIVATE_FLAG = "private_flag";
    public static final String KEY_MEMBER_COUNT = "member_count";
    public static final String KEY_TAG = "tag";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_MEMBER_STATUS = "member_status";
    public static final String KEY_MEMBER_NICK_NAME = "member_nick_name";
    public static final String KEY_MEMBER_ROLE = "member_role";
    public static final String KEY_PHONE_PRIVATE_FLAG = "phone_private_flag";
    public static final String KEY_MUTE_NOTIFICATION_FLAG = "mute_notification_flag";
    public static final String KEY_DISCRIMINATOR = "discriminator";

    public static final String[] PROJECTION = new String[]{
            KEY_GROUP_ID, KEY_OWNING_FORUM_ID, KEY_NAME, KEY_AVATAR, KEY_AVATAR_URL, KEY_DESCRIPTION,
            KEY_CREATOR_UID, KEY_PRIVATE_FLAG, KEY_MEMBER_COUNT, KEY_TAG, KEY_CATEGORY_ID, KEY_CATEGORY_NAME,
            KEY_MEMBER_STATUS, KEY_MEMBER_NICK_NAME, KEY_MEMBER_ROLE, KEY_PHONE_PRIVATE_FLAG,
            KEY_MUTE_NOTIFICATION_FLAG, KEY_DISCRIMINATOR
    };

    private static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static Byte getByte(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (byte) cursor.getInt(index);
    }

    public static GroupDTO build(Cursor cursor) {
        GroupDTO dto = new GroupDTO();
        dto.setId(getLong(cursor, 0));
        dto.setOwningForumId(getLong(cursor, 1));
        dto.setName(cursor.getString(2));
        dto.setAvatar(cursor.getString(3));
        dto.setAvatarUrl(cursor.getString(4));
        dto.setDescription(cursor.getString(5));
        dto.setCreatorUid(getLong(cursor, 6));
        dto.setPrivateFlag(getByte(cursor, 7));
        dto.setMemberCount(getLong(cursor, 8));
        dto.setTag(cursor.getString(9));
        dto.setCategoryId(getLong(cursor, 10));
        dto.setCategoryName(cursor.getString(11));
        dto.setMemberStatus(getByte(cursor, 12));
        dto.setMemberNickName(cursor.getString(13));
        dto.setMemberRole(getLong(cursor, 14));
        dto.setPhonePrivateFlag(getByte(cursor, 15));
        dto.setMuteNotificationFlag(getByte(cursor, 16));
        dto.setDiscriminator(cursor.getString(17));
        return dto;
    }

    public static ContentValues deConstruct(GroupDTO dto) {
        ContentValues values = new ContentValues();
        values.put(KEY_GROUP_ID, dto.getId());
        values.put(KEY_OWNING_FORUM_ID, dto.getOwningForumId());
        values.put(KEY_NAME, dto.getName());
        values.put(KEY_AVATAR, dto.getAvatar());
        values.put(KEY_AVATAR_URL, dto.getAvatarUrl());
        values.put(KEY_DESCRIPTION, dto.getDescription());
        values.put(KEY_CREATOR_UID, dto.getCreatorUid());
        values.put(KEY_PRIVATE_FLAG, dto.getPrivateFlag());
        values.put(KEY_MEMBER_COUNT, dto.getMemberCount());
        values.put(KEY_TAG, dto.getTag());
        values.put(KEY_CATEGORY_ID, dto.getCategoryId());
        values.put(KEY_CATEGORY_NAME, dto.getCategoryName());
        values.put(KEY_MEMBER_STATUS, dto.getMemberStatus());
        values.put(KEY_MEMBER_NICK_NAME, dto.getMemberNickName());
        values.put(KEY_MEMBER_ROLE, dto.getMemberRole());
        values.put(KEY_PHONE_PRIVATE_FLAG, dto.getPhonePrivateFlag());
        values.put(KEY_MUTE_NOTIFICATION_FLAG, dto.getMuteNotificationFlag());
        values.put(KEY_DISCRIMINATOR, dto.getDiscriminator());
        return values;
    }

    public static GroupDTO getByGroupId(Context context, long groupId) {
        GroupDTO dto = null;
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, PROJECTION,
                KEY_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    dto = build(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return dto;
    }

    /** The groups of that privacy the user is an active member of. */
    public static List<GroupDTO> getActiveGroup(Context context, GroupPrivacy privacy) {
        List<GroupDTO> groups = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, PROJECTION,
                KEY_PRIVATE_FLAG + " = ? AND " + KEY_MEMBER_STATUS + " = ?",
                new String[]{String.valueOf(privacy.getCode()), String.valueOf(GroupMemberStatus.ACTIVE.getCode())},
                KEY_GROUP_ID + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    groups.add(build(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return groups;
    }

    public static synchronized void update(Context context, GroupDTO dto) {
        if (context == null || dto == null || dto.getId() == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] args = new String[]{String.valueOf(dto.getId())};
        if (resolver.update(CacheProvider.CacheUri.CONTENT_NGROUP, deConstruct(dto), KEY_GROUP_ID + " = ?", args) == 0) {
            resolver.insert(CacheProvider.CacheUri.CONTENT_NGROUP, deConstruct(dto));
        }
    }

    /** Replaces the cached groups with these. */
    public static synchronized void updateAll(Context context, List<GroupDTO> groups) {
        if (context == null || groups == null) {
            return;
        }
        ContentValues[] values = new ContentValues[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            values[i] = deConstruct(groups.get(i));
        }
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_NGROUP, "function_cache", null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NGROUP, null, null, values));
    }

    public static void deleteByGroupId(Context context, long groupId) {
        context.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_NGROUP, KEY_GROUP_ID + " = ?",
                new String[]{String.valueOf(groupId)});
    }

    // Gson type token for a list of ids
    private static final class IdListToken extends TypeToken<List<Long>> {

        IdListToken() {
        }
    }

    // Gson type token for a list of ids
    private static final class OtherIdListToken extends TypeToken<List<Long>> {

        OtherIdListToken() {
        }
    }
}
