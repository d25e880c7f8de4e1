/*
 * Converts ConversationMessage objects to and from rows of table_conversation_message and keeps
 * cached messages in step with the database. build creates a message from a cursor row, and
 * toContentValues produces column values for writing. loadOrUpdate either wraps a fresh message in
 * a new PathObject or merges a row into the message already cached on the Path. The INDEX
 * constants, PROJECTION and SQL_CREATE_TABLE all list the columns in the same order, and both
 * reading methods depend on that, with booleans stored as the integers 1 and 0.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class ConversationMessageBuilder {

    public static final String TABLE_NAME = "table_conversation_message";

    /**
     * The INDEX values are private positions within PROJECTION, so any cursor passed to build or
     * loadOrUpdate must come from a query that uses PROJECTION.
     */
    private static final int INDEX_ID = 0;
    public static final String KEY_ID = BaseColumns._ID;

    private static final int INDEX_LOGIN_ACCOUNT = 1;
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final int INDEX_TABLE_VERSION = 2;
    public static final String KEY_TABLE_VERSION = "table_version";
    private static final int INDEX_SESSION_IDENTIFIER = 3;
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    private static final int INDEX_SENDER = 4;
    public static final String KEY_SENDER = "sender";
    private static final int INDEX_BODY_TYPE = 5;
    public static final String KEY_BODY_TYPE = "body_type";
    private static final int INDEX_STORE_SEQUENCE = 6;
    public static final String KEY_STORE_SEQUENCE = "store_sequence";
    private static final int INDEX_CREATE_TIME = 7;
    public static final String KEY_CREATE_TIME = "create_time";
    private static final int INDEX_IS_REMOTE = 8;
    public static final String KEY_IS_REMOTE = "is_remote";
    private static final int INDEX_STATE = 9;
    public static final String KEY_STATE = "state";
    private static final int INDEX_IS_READ = 10;
    public static final String KEY_IS_READ = "is_read";
    private static final int INDEX_JSON = 11;
    public static final String KEY_JSON = "json";

    /**
     * is_remote and is_read are integer columns because SQLite has no boolean type; the methods
     * below convert them with 1 for true and 0 for false.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists "+TABLE_NAME+" ( "
            +KEY_ID+" integer primary key autoincrement, "
            +KEY_LOGIN_ACCOUNT+" bigint, "
            +KEY_TABLE_VERSION+" integer, "
            +KEY_SESSION_IDENTIFIER+" text, "
            +KEY_SENDER+" bigint, "
            +KEY_BODY_TYPE+" text, "
            +KEY_STORE_SEQUENCE+" bigint, "
            +KEY_CREATE_TIME+" bigint, "
            +KEY_IS_REMOTE+" integer, "
            +KEY_STATE+" integer, "
            +KEY_IS_READ+" integer, "
            +KEY_JSON+" text"
            +" );";

    public static final String[] PROJECTION = new String[] {
            KEY_ID, KEY_LOGIN_ACCOUNT, KEY_TABLE_VERSION, KEY_SESSION_IDENTIFIER, KEY_SENDER, KEY_BODY_TYPE,
            KEY_STORE_SEQUENCE, KEY_CREATE_TIME, KEY_IS_REMOTE, KEY_STATE, KEY_IS_READ, KEY_JSON
    };

    public ConversationMessageBuilder() {

    }

    public static ConversationMessage build(Cursor cursor) {
        ConversationMessage message = new ConversationMessage();
        message._id = cursor.getInt(INDEX_ID);
        message.loginAccount = cursor.getLong(INDEX_LOGIN_ACCOUNT);
        message.tableVersion = cursor.getInt(INDEX_TABLE_VERSION);
        message.sessionIdentifier = cursor.getString(INDEX_SESSION_IDENTIFIER);
        message.sender = cursor.getLong(INDEX_SENDER);
        message.bodyType = cursor.getString(INDEX_BODY_TYPE);
        message.storeSequence = cursor.getLong(INDEX_STORE_SEQUENCE);
        message.createTime = cursor.getLong(INDEX_CREATE_TIME);
        // Only the exact value 1 counts as true; 0 or any other number read from the column gives
        // false.
        message.isRemote = (1 == cursor.getInt(INDEX_IS_REMOTE)) ? true:false;
        message.state = cursor.getInt(INDEX_STATE);
        message.isRead = (1 == cursor.getInt(INDEX_IS_READ)) ? true:false;
        message.json = cursor.getString(INDEX_JSON);
        return message;
    }

    /**
     * _id is not put, so an insert gets its key from autoincrement and an update keeps the row's
     * existing key.
     */
    public static ContentValues toContentValues(ConversationMessage message) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LOGIN_ACCOUNT, message.loginAccount);
        cv.put(KEY_TABLE_VERSION, message.tableVersion);
        cv.put(KEY_SESSION_IDENTIFIER, message.sessionIdentifier);
        cv.put(KEY_SENDER, message.sender);
        cv.put(KEY_BODY_TYPE, message.bodyType);
        cv.put(KEY_STORE_SEQUENCE, message.storeSequence);
        cv.put(KEY_CREATE_TIME, message.createTime);
        cv.put(KEY_IS_REMOTE, (message.isRemote) ? 1 : 0);
        cv.put(KEY_STATE, message.state);
        cv.put(KEY_IS_READ, (message.isRead) ? 1 : 0);
        cv.put(KEY_JSON, message.json);
        return cv;
    }

    /**
     * Requires the cursor to be on a row read with PROJECTION. With no object on the path, the row
     * becomes a new message in a new PathObject with a fresh version number. Otherwise the cached
     * message object is modified in place, field by field, so holders of that same object see the
     * new values.
     */
    public static PathObject loadOrUpdate(final Path path, final Cursor cursor) {
        PathObject pathObject = path.getObject();
        if (null == pathObject) {
            ConversationMessage message = build(cursor);
            pathObject = new PathObject(path, PathObject.nextVersionNumber());
            pathObject.setConversationMessage(message);
        }else {
            ConversationMessage message = pathObject.getConversationMessage();
            // Every field, including _id, goes through the same helper, so a single isUpdated
            // check afterwards covers all twelve columns.
            UpdateHelper updateHelper = new UpdateHelper();
            message._id = updateHelper.update(message._id, cursor.getInt(INDEX_ID));
            message.loginAccount = updateHelper.update(message.loginAccount, cursor.getLong(INDEX_LOGIN_ACCOUNT));
            message.tableVersion = updateHelper.update(message.tableVersion, cursor.getInt(INDEX_TABLE_VERSION));
            message.sessionIdentifier = updateHelper.update(message.sessionIdentifier, cursor.getString(INDEX_SESSION_IDENTIFIER));
            message.sender = updateHelper.update(message.sender, cursor.getLong(INDEX_SENDER));
            message.bodyType = updateHelper.update(message.bodyType, cursor.getString(INDEX_BODY_TYPE));
            message.storeSequence = updateHelper.update(message.storeSequence, cursor.getLong(INDEX_STORE_SEQUENCE));
            message.createTime = updateHelper.update(message.createTime, cursor.getLong(INDEX_CREATE_TIME));
            message.isRemote = updateHelper.update(message.isRemote, (1 == cursor.getInt(INDEX_IS_REMOTE)) ? true : false);
            message.state = updateHelper.update(message.state, cursor.getInt(INDEX_STATE));
            message.isRead = updateHelper.update(message.isRead, (1 == cursor.getInt(INDEX_IS_READ)) ? true : false);
            message.json = updateHelper.update(message.json, cursor.getString(INDEX_JSON));
            // When the helper reports an update, the data version is advanced and the stored
            // message package is dropped, so nothing attached to the PathObject still reflects the
            // old field values. Otherwise the version stays unchanged.
            if (updateHelper.isUpdated()) {
                pathObject.mDataVersion = PathObject.nextVersionNumber();
                pathObject.setMessagePackage(null);
            }
        }
        return pathObject;
    }

}
