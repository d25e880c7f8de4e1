package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider.CacheUri;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user belongs to or has looked at, kept in table_neighbor_group (one row a group).
 */
public class GroupCacheSupport {

    private static final String[] PROJECTION = {"group_id", "name", "avatar", "avatar_url", "description", "creator_uid",
            "private_flag", "member_count", "tag", "category_id", "category_name", "member_status", "member_nick_name",
            "member_role", "phone_private_flag", "mute_notification_flag", "discriminator", "owning_forum_id"};

    private static ContentValues toContentValues(GroupDTO dto) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", dto.getId());
        cv.put("name", dto.getName());
        cv.put("avatar", dto.getAvatar());
        cv.put("avatar_url", dto.getAvatarUrl());
        cv.put("description", dto.getDescription());
        cv.put("creator_uid", dto.getCreatorUid());
        cv.put("private_flag", dto.getPrivateFlag());
        cv.put("member_count", dto.getMemberCount());
        cv.put("tag", dto.getTag());
        cv.put("category_id", dto.getCategoryId());
        cv.put("category_name", dto.getCategoryName());
        cv.put("member_status", dto.getMemberStatus());
        cv.put("member_nick_name", dto.getMemberNickName());
        cv.put("member_role", dto.getMemberRole());
        cv.put("phone_private_flag", dto.getPhonePrivateFlag());
        cv.put("mute_notification_flag", dto.getMuteNotificationFlag());
        cv.put("discriminator", dto.getDiscriminator());
        cv.put("owning_forum_id", dto.getOwningForumId());
        return cv;
    }

    private static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static Byte getByte(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (byte) cursor.getInt(index);
    }

    private static GroupDTO build(Cursor cursor) {
        GroupDTO dto = new GroupDTO();
        dto.setId(getLong(cursor, 0));
        dto.setName(cursor.getString(1));
        dto.setAvatar(cursor.getString(2));
        dto.setAvatarUrl(cursor.getString(3));
        dto.setDescription(cursor.getString(4));
        dto.setCreatorUid(getLong(cursor, 5));
        dto.setPrivateFlag(getByte(cursor, 6));
        dto.setMemberCount(getLong(cursor, 7));
        dto.setTag(cursor.getString(8));
        dto.setCategoryId(getLong(cursor, 9));
        dto.setCategoryName(cursor.getString(10));
        dto.setMemberStatus(getByte(cursor, 11));
        dto.setMemberNickName(cursor.getString(12));
        dto.setMemberRole(getLong(cursor, 13));
        dto.setPhonePrivateFlag(getByte(cursor, 14));
        dto.setMuteNotificationFlag(getByte(cursor, 15));
        dto.setDiscriminator(cursor.getString(16));
        dto.setOwningForumId(getLong(cursor, 17));
        return dto;
    }

    private static List<GroupDTO> query(Context context, String selection, String[] selectionArgs) {
        List<GroupDTO> groups = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CacheUri.CONTENT_NGROUP, PROJECTION, selection, selectionArgs, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                groups.add(build(cursor));
            }
            cursor.close();
        }
        return groups;
    }

    public static GroupDTO getByGroupId(Context context, long groupId) {
        List<GroupDTO> groups = query(context, "group_id = ?", new String[]{String.valueOf(groupId)});
        return groups.isEmpty() ? null : groups.get(0);
    }

    /** The groups of that privacy the user is an active member of. */
    public static List<GroupDTO> getActiveGroup(Context context, GroupPrivacy privacy) {
        return query(context, "private_flag = ? AND member_status = ?",
                new String[]{String.valueOf(privacy.getCode()), String.valueOf(GroupMemberStatus.ACTIVE.getCode())});
    }

    public static void update(Context context, GroupDTO dto) {
        if (dto == null || dto.getId() == null) {
            return;
        }
        String[] args = {String.valueOf(dto.getId())};
        if (context.getContentResolver().update(CacheUri.CONTENT_NGROUP, toContentValues(dto), "group_id = ?", args) <= 0) {
            context.getContentResolver().insert(CacheUri.CONTENT_NGROUP, toContentValues(dto));
        }
    }

    /** Replaces the cached groups with the user's groups as the server lists them. */
    public static void updateAll(Context context, List<GroupDTO> groups) {
        context.getContentResolver().delete(CacheUri.CONTENT_NGROUP, null, null);
        if (groups == null) {
            return;
        }
        for (GroupDTO dto : groups) {
            update(context, dto);
        }
    }

    public static void deleteByGroupId(Context context, long groupId) {
        context.getContentResolver().delete(CacheUri.CONTENT_NGROUP, "group_id = ?", new String[]{String.valueOf(groupId)});
    }
}
