/*
 * Wraps one message session's rows in the conversation-message cache provider, filtered by the
 * config's selection, and turns them into pages of path objects for display. Counting, paging and
 * the last-id lookup all run count or projection queries against the same content URI, then read
 * rows through ConversationMessageBuilder. Sending and resending hand work to the local text,
 * image and audio message classes, passing this object and the session. User names and avatars
 * come from the app-wide assist-info provider, keyed by the session identifier; the title comes
 * from a snapshot maker built for the same session.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.LocalAudioMessage;
import com.taltevo.android.message.conversation.data.LocalImageMessage;
import com.taltevo.android.message.conversation.data.LocalTextMessage;
import com.taltevo.android.message.conversation.data.Path;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final static String TAG = Conversation.class.getSimpleName();
    /**
     * Single-column projection whose first column holds the row count of the query's selection.
     */
    private final static String[] PROJECTION_COUNT = new String[] { "count(*)" };
    /**
     * Parent path; each loaded message gets a child of it named by its row _id, so the builder can
     * load or update the object for that path.
     */
    private final static Path ITEM_PATH = Path.fromString("/ConversationMessage");
    // Number of messages per page.
    private final static int PAGE_SIZE = 15;

    private final Context context;

    private ConversationConfig config;
    private AssistInfoProvider assistInfoProvider;
    private MessageSnapshotMaker snapshotMaker;
    private OnOperationListener onOperationListener;

    public Conversation(Context context, ConversationConfig conversationConfig) {
        this.context = context;
        this.config = conversationConfig;
        assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        // The provider is shared app-wide, while the snapshot maker is built per session and only
        // serves the title.
        snapshotMaker = new MessageSnapshotMaker(context, conversationConfig.messageSession);
    }

    public ConversationConfig getConfig() {
        return config;
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return assistInfoProvider;
    }

    /**
     * Looks up the "user/name/<id>" key for this session and falls back to the decimal id, so the
     * result is never null.
     */
    public String getUserName(long id) {
        String name = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/name/" + id);
        if (null == name) {
            name = String.valueOf(id);
        }
        return name;
    }

    public String getUserAvatar(long id) {
        // Unlike the name, no fallback is applied: a missing avatar comes back as null.
        String avatar = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/avatar/" + id);
        return avatar;
    }

    public Context getContext() {
        return context;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public OnOperationListener getOnOperationListener() {
        return onOperationListener;
    }

    public String getTitle() {
        return snapshotMaker.getSessionTitle();
    }

    public void setAllMessage2Read() {
        // The count query only gates the update below: a null cursor or one with no rows ends the
        // method without writing anything.
        Uri uri = CacheProvider.CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", "1").build();
        // Narrows the session selection to unread rows; the same string then scopes the update, so
        // only this session's unread messages are marked read.
        String selection = config.selection + " AND is_read=0";
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION_COUNT, selection, null, null);
        int count = 0;
        if (null == cursor) {
            return;
        }
        count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        if (count <= 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", 1);
        context.getContentResolver().update(CacheProvider.CacheUri.CONVERSATION_MESSAGE, contentValues, selection, null);
    }

    public ArrayList<Long> collectUserID() {
        ArrayList<Long> result = new ArrayList<>();
        String selection = config.selection;
        String sortOrder = "_id DESC ";
        // The selection is closed early so that a GROUP BY clause can be appended.
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[] {"sender"}, selection + ")) Group by sender, ((1", null, sortOrder);
        if (null == cursor) {
            return result;
        }
        while (cursor.moveToNext()) {
            // Column 0 is the only projected column, the sender id; grouping yields one row per
            // sender.
            long id = cursor.getLong(0);
            result.add(id);
        }
        cursor.close();
        return result;
    }

    public int getCount() {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, PROJECTION_COUNT, config.selection, null, null);
        if (null == cursor) {
            return count;
        }
        // count(*) always yields one row, so column 0 of the first row is the total for the
        // selection.
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public int getTotalPage() {
        int totalPage = 0;
        int count = getCount();
        // Ceiling division by PAGE_SIZE: 31 messages give 31 / 15 = 2 plus 1 for the remainder, so
        // 3 pages.
        totalPage = count / PAGE_SIZE + (0 < (count % PAGE_SIZE) ? 1 : 0);
        return totalPage;
    }

    public int findPage(int messageId) {
        int page = -1;
        int count = 0;
        // Counts the session's messages whose _id is at or above the given one; the page number is
        // that count rounded up to whole pages.
        String selection = config.selection + " AND _id >= " + messageId;
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, PROJECTION_COUNT, selection, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }

        if (0 <= count) {
            // Example: 16 matching rows give 16 / 15 = 1 plus 1 for the remainder, page 2.
            page = count / PAGE_SIZE + (0 < (count % PAGE_SIZE) ? 1 : 0);
        }

        return page;
    }

    /**
     * Loads pages 1 through page in a single query rather than only the requested page, so the
     * list grows as more pages are asked for.
     */
    public List<PathObject> getMessagesFromDB(int page) {
        int count = getCount();
        int offset = 0;
        int pageSize = PAGE_SIZE;
        // When the count does not reach past the previous pages, the offset stays 0 and the whole
        // range is read from the start.
        if (count <= pageSize * (page - 1)) {
            // empty.
        } else {
            // 偏移量。
            offset = count - pageSize * page;
            if (offset < 0) {
                offset = 0;
            }
        }

        return getMessagesFromDB(offset, pageSize * page);
    }

    public List<PathObject> getMessagesFromDB(int offset, int maxCount) {
        List<PathObject> result = new ArrayList<>();
        // The "limit" query parameter carries "offset,count", for example "10,30".
        Uri uri = CacheProvider.CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", offset + "," + maxCount).build();
        Cursor cursor = context.getContentResolver().query(uri, ConversationMessageBuilder.PROJECTION, config.selection, null, config.sortOrder);
        if (null == cursor) {
            return result;
        }
        while (cursor.moveToNext()) {
            // Column 0 of the builder's projection is read as the row _id and names the message's
            // path.
            int id = cursor.getInt(0);
            Path path = ITEM_PATH.getChild(id);

            PathObject pathObject = ConversationMessageBuilder.loadOrUpdate(path, cursor);
            result.add(pathObject);
        }
        cursor.close();
        return result;
    }

    public int getLastConversationMessageId() {
        int id = -1;
        // The LIMIT is appended to the sort order because the query call has no separate limit
        // argument; -1 is returned when the cursor is null or empty.
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[] {"_id"}, config.selection, null, "_id DESC LIMIT 1");
        if (null == cursor) {
            return id;
        }
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public void deleteMessage(int id) {
        Uri deleteUri = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, id);
        context.getContentResolver().delete(deleteUri, null, null);
    }

    public void resendMessage(int messageId) {
        // Reads the row by its id alone; the session selection is not applied here.
        Uri queryMessage = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, messageId);
        Cursor cursor = context.getContentResolver().query(queryMessage, ConversationMessageBuilder.PROJECTION, null, null, null);
        ConversationMessage message = null;
        if (null == cursor) {
            // cursor is null.
            return;
        }
        if (cursor.moveToFirst()) {
            message = ConversationMessageBuilder.build(cursor);
        }
        cursor.close();

        if (null == message) {
            // message is null.
            return;
        }
        // Only messages in state 2 are resent.
        if (message.state != 2) {
            return;
        }

        // Each body type is resent by a fresh local message of the matching kind; any other type
        // is logged and the user is told it cannot be resent.
        switch (BodyType.fromCode(message.bodyType)) {
            case TEXT:
                LocalTextMessage localTextMessage = new LocalTextMessage(this, config.messageSession);
                localTextMessage.resend(message);
                break;
            case IMAGE:
                LocalImageMessage localImageMessage = new LocalImageMessage(this, config.messageSession);
                localImageMessage.resend(message);
                break;
            case AUDIO:
                LocalAudioMessage localAudioMessage = new LocalAudioMessage(this, config.messageSession);
                localAudioMessage.resend(message);
                break;
            default:
                ELog.e(TAG, "resendMessage 类型没有找到无法重发：" + message.bodyType);
                ToastManager.showToastShort(context, R.string.msg_cannot_resend);
                break;
        }
    }

    /**
     * Lets a UI respond when a user is chosen, receiving that user's id and name.
     */
    public interface OnOperationListener {
        void onApplyUser(long id, String name);
    }

    public void sendText(String text) {
        // Unlike image and audio, the text is passed on without an empty check.
        new LocalTextMessage(this, config.messageSession)
                .setText(text)
                .execute();
    }

    public void sendImage(String path) {
        ELog.d(TAG, "sendImage " + path);
        // A null or empty path is ignored, so no message is created.
        if (Utils.isNullString(path)) {
            return;
        }
        new LocalImageMessage(this, config.messageSession)
                .setImagePath(path)
                .execute();
    }

    public void sendAudio(String path, int duration) {
        ELog.d(TAG, "sendAudio " + path);
        // Same guard as sendImage; the duration is passed through unchecked.
        if (Utils.isNullString(path)) {
            return;
        }
        new LocalAudioMessage(this, config.messageSession)
                .setAudio(path, duration)
                .execute();
    }
}
