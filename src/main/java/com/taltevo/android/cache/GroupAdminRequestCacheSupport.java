/*
 * Converts group operation requests between GroupOpRequestDTO objects and content-provider rows,
 * and stores and reads them under the cache URI CONTENT_GROUP_MANAGER_APPLY. deConstruct turns a
 * DTO into ContentValues for updateAll, addAll and update, while build turns a cursor row back
 * into a DTO for getByRequestId. Rows are matched by op_request_id in update and getByRequestId,
 * and by group_id when updateAll clears a group. build reads columns by position, so every query
 * in this class passes PROJECTION to get that column order.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.group.GroupOpRequestDTO;

import java.sql.Timestamp;
import java.util.List;

/**
 * 管理员申请 缓存
 */
public class GroupAdminRequestCacheSupport {

    private static final String TAG = GroupAdminRequestCacheSupport.class.getName();

    public static final String KEY_MAIN_ID = "_id";

    public static final String KEY_OP_REQUEST_ID = "op_request_id";

    public static final String KEY_GROUP_ID = "group_id";

    public static final String KEY_GROUP_NAME = "group_name";

    public static final String KEY_REQUESTOR_UID = "requestor_uid";

    public static final String KEY_REQUESTOR_NAME = "requestor_name";

    public static final String KEY_REQUESTOR_AVATAR = "requestor_avatar";

    public static final String KEY_REQUESTOR_AVATAR_URL = "requestor_avatar_url";

    public static final String KEY_REQUESTOR_COMMENT = "requestor_comment";

    public static final String KEY_OPERATION_TYPE = "operation_type";

    public static final String KEY_STATUS = "status";

    public static final String KEY_OPERATOR_UID = "operator_uid";

    public static final String KEY_PROCESS_MESSAGE = "process_message";

    public static final String KEY_CREATE_TIME = "create_time";

    public static final String KEY_PROCESS_TIME = "process_time";

    /**
     * The order here must match the index constants below. build reads columns by position, so
     * reordering either list silently maps values to the wrong fields.
     */
    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_OP_REQUEST_ID,
            KEY_GROUP_ID,
            KEY_GROUP_NAME,
            KEY_REQUESTOR_UID,
            KEY_REQUESTOR_NAME,
            KEY_REQUESTOR_AVATAR,
            KEY_REQUESTOR_AVATAR_URL,
            KEY_REQUESTOR_COMMENT,
            KEY_OPERATION_TYPE,
            KEY_STATUS,
            KEY_OPERATOR_UID,
            KEY_PROCESS_MESSAGE,
            KEY_CREATE_TIME,
            KEY_PROCESS_TIME
    };

    /**
     * Positions into PROJECTION. build never reads _ID (0), so the provider's local row id is not
     * carried into the DTO.
     */
    private static final int _ID = 0;
    private static final int _OP_REQUEST_ID = 1;
    private static final int _GROUP_ID = 2;
    private static final int _GROUP_NAME = 3;
    private static final int _REQUESTOR_UID = 4;
    private static final int _REQUESTOR_NAME = 5;
    private static final int _REQUESTOR_AVATAR = 6;
    private static final int _REQUESTOR_AVATAR_URL = 7;
    private static final int _REQUESTOR_COMMENT = 8;
    private static final int _OPERATION_TYPE = 9;
    private static final int _STATUS = 10;
    private static final int _OPERATOR_UID = 11;
    private static final int _PROCESS_MESSAGE = 12;
    private static final int _CREATE_TIME = 13;
    private static final int _PROCESS_TIME = 14;

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. The cursor is neither moved nor closed here.
     */
    public static GroupOpRequestDTO build(Cursor cursor){
        GroupOpRequestDTO requestDTO = new GroupOpRequestDTO();
        requestDTO.setId(cursor.getLong(_OP_REQUEST_ID));
        requestDTO.setGroupId(cursor.getLong(_GROUP_ID));
        requestDTO.setGroupName(cursor.getString(_GROUP_NAME));
        requestDTO.setRequestorUid(cursor.getLong(_REQUESTOR_UID));
        requestDTO.setRequestorName(cursor.getString(_REQUESTOR_NAME));
        requestDTO.setRequestorAvatar(cursor.getString(_REQUESTOR_AVATAR));
        requestDTO.setRequestorAvatarUrl(cursor.getString(_REQUESTOR_AVATAR_URL));
        requestDTO.setRequestorComment(cursor.getString(_REQUESTOR_COMMENT));
        // Operation type and status are read as text and parsed with Byte.valueOf. A null or
        // non-numeric value throws NumberFormatException instead of giving a default.
        requestDTO.setOperationType(Byte.valueOf(cursor.getString(_OPERATION_TYPE)));
        requestDTO.setStatus(Byte.valueOf(cursor.getString(_STATUS)));
        requestDTO.setOperatorUid(cursor.getLong(_OPERATOR_UID));
        requestDTO.setProcessMessage(cursor.getString(_PROCESS_MESSAGE));
        // isNull is checked first, so a missing time stays null instead of becoming Timestamp(0).
        // Stored values are epoch milliseconds: 1500 becomes a Timestamp 1.5 seconds after the
        // epoch.
        requestDTO.setCreateTime(cursor.isNull(_CREATE_TIME) ? null : new Timestamp(cursor.getLong(_CREATE_TIME)));
        requestDTO.setProcessTime(cursor.isNull(_PROCESS_TIME) ? null : new Timestamp(cursor.getLong(_PROCESS_TIME)));
        return requestDTO;
    }

    /**
     * _id is left out so the provider assigns it on insert. The DTO's getId() is stored as
     * op_request_id, which is the key that update and getByRequestId match on.
     */
    public static ContentValues deConstruct(GroupOpRequestDTO requestDTO){
        ContentValues cv = new ContentValues();

        cv.put(KEY_OP_REQUEST_ID, requestDTO.getId());
        cv.put(KEY_GROUP_ID, requestDTO.getGroupId());
        cv.put(KEY_GROUP_NAME, requestDTO.getGroupName());
        cv.put(KEY_REQUESTOR_UID, requestDTO.getRequestorUid());
        cv.put(KEY_REQUESTOR_NAME, requestDTO.getRequestorName());
        cv.put(KEY_REQUESTOR_AVATAR, requestDTO.getRequestorAvatar());
        cv.put(KEY_REQUESTOR_AVATAR_URL, requestDTO.getRequestorAvatarUrl());
        cv.put(KEY_REQUESTOR_COMMENT, requestDTO.getRequestorComment());
        cv.put(KEY_OPERATION_TYPE, requestDTO.getOperationType());
        cv.put(KEY_STATUS, requestDTO.getStatus());
        cv.put(KEY_OPERATOR_UID, requestDTO.getOperatorUid());
        cv.put(KEY_PROCESS_MESSAGE, requestDTO.getProcessMessage());
        // Times are put only when present. On an update, a null time therefore leaves the stored
        // column unchanged rather than clearing it.
        if(requestDTO.getCreateTime() != null){
            cv.put(KEY_CREATE_TIME, requestDTO.getCreateTime().getTime());
        }
        if(requestDTO.getProcessTime() !=null){
            cv.put(KEY_PROCESS_TIME, requestDTO.getProcessTime().getTime());
        }

        return cv;
    }

    /**
     * -----------------------------
     * 数据库接口
     * -----------------------------
     */

    /**
     * 替换数据库：申请列表
     * @param context
     * @param requestList
     */
    public static void updateAll(Context context, List<GroupOpRequestDTO> requestList){
        // Null or empty input returns before the delete, so an empty server list does not wipe the
        // group's cached rows.
        if(context == null || requestList == null  || requestList.size() == 0){
            return;
        }
        ContentResolver resolver = context.getContentResolver();

        // Only the first element's group id scopes the delete, so the list is expected to hold a
        // single group. If that element is null, the selection stays null and its meaning is left
        // to CacheProvider.
        String groupID = null;
        GroupOpRequestDTO groupOpRequestDTO = requestList.get(0);
        if(groupOpRequestDTO != null){
            // Builds the selection by concatenating the id. For example, group id 42 gives
            // "group_id = 42".
            groupID = KEY_GROUP_ID + " = " + groupOpRequestDTO.getGroupId();
        }

        //step1: 删除数据
        resolver.delete(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, groupID, null);

        //step2: 批量插入
        ContentValues[] cvArr = new ContentValues[requestList.size()];
        for(int i = 0; i < requestList.size(); i++){
            cvArr[i] = deConstruct(requestList.get(i));
        }

        // The delete runs first, so this insert replaces the group's rows wholesale instead of
        // adding copies of them.
        resolver.bulkInsert(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, cvArr);
    }

    /**
     * 向数据库添加多条数据
     * @param context
     * @param requestList
     */
    public static void addAll(Context context, List<GroupOpRequestDTO> requestList){
        // Unlike updateAll, nothing is deleted first, so rows are only appended to what is already
        // cached.
        if(context == null || requestList == null  || requestList.size() == 0){
            return;
        }
        ContentResolver resolver = context.getContentResolver();

        //批量插入
        ContentValues[] cvArr = new ContentValues[requestList.size()];
        for(int i = 0; i < requestList.size(); i++){
            cvArr[i] = deConstruct(requestList.get(i));
        }

        resolver.bulkInsert(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, cvArr);
    }

    /**
     * 更新缓存数据
     * @param context
     * @param requestDTO
     */
    public synchronized static void update(Context context, GroupOpRequestDTO requestDTO){
        // Works as an upsert keyed by op_request_id, and an id of 0 counts as absent. Context must
        // be non-null because it is not checked. Being synchronized on the class keeps the
        // query-then-write sequence from interleaving with other update calls in the same process.
        if(requestDTO == null || requestDTO.getId() == 0){
            return;
        }

        ELog.d(TAG, "update--> " + requestDTO.toString());
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = GroupAdminRequestCacheSupport.deConstruct(requestDTO);

        String op_request_id = GroupAdminRequestCacheSupport.KEY_OP_REQUEST_ID + " = " + requestDTO.getId();

        Cursor cursor = null;
        try{
            // The query only tests whether a row already exists, and its contents are never read.
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, PROJECTION, op_request_id, null, null);

            if(cursor != null && cursor.getCount() > 0){
                // When a match exists, every matching row is overwritten with values and the
                // method returns. The finally block still closes the cursor on that return.
                int updateCount = resolver.update(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, values, op_request_id, null);
                ELog.d(TAG, "<--updateGroupManagerApply, updateCount = "+ updateCount);
                return;
            }
            // No cached row has this op_request_id, so a new row is inserted.
            resolver.insert(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, values);
            ELog.d(TAG, "<--updateGroupManagerApply, insert!!!");
        }finally {
            // Runs on every path, including the early return after update and any exception thrown
            // by the provider.
            Utils.close(cursor);
        }

    }

    /**
     * Never returns null. On a miss it returns a freshly constructed DTO, so callers must inspect
     * its fields, such as getId(), to tell a miss from a hit. If several rows share the id, only
     * the first is built.
     */
    public static GroupOpRequestDTO getByRequestId(Context context, long opRequestId){
        GroupOpRequestDTO requestDTO = new GroupOpRequestDTO();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try{
            String id = KEY_OP_REQUEST_ID + " = " + opRequestId;

            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_GROUP_MANAGER_APPLY, PROJECTION, id, null, null);
            // moveToFirst both detects an empty result and places the cursor on a row, which build
            // requires.
            if(cursor == null || !cursor.moveToFirst()){
                return requestDTO;
            }
            requestDTO = build(cursor);
        }finally {
            Utils.close(cursor);
        }

        return requestDTO;
    }
}
