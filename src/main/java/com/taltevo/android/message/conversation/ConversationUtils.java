/*
 * Links server messages, stored conversation rows and the list UI. convertMsg turns a MessageDTO
 * into a ConversationMessage whose json field keeps the whole DTO. getMessagePackage later parses
 * that json back to choose a holder type and a typed body, and getHolder creates the holder for
 * that type. makeMessageSnapshot reads a session's newest stored row and unread count, and then
 * inserts, updates or deletes the session's row in the snapshot table, so the session list follows
 * the stored messages.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.LocalMessageStatus;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.holder.AudioMsgHolder;
import com.taltevo.android.message.conversation.holder.DividerHolder;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.conversation.holder.ImageMsgHolder;
import com.taltevo.android.message.conversation.holder.LinkMsgHolder;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.holder.MessagePackageHolder;
import com.taltevo.android.message.conversation.holder.TextMsgHolder;
import com.taltevo.android.message.conversation.holder.TimeHintHolder;
import com.taltevo.android.message.conversation.holder.UnknownMsgHolder;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.AudioBody;
import com.taltevo.rest.messaging.ImageBody;
import com.taltevo.rest.messaging.MessageDTO;

/**
 * Turns messages into conversation rows and list packages, makes the holder of each row kind, and
 * keeps the session list (table_message_snapshot) in step with a session's messages.
 */
public class ConversationUtils {

    /**
     * Null fields in the DTO get defaults: sender 0, store sequence 0 and the current time as
     * create time. The state is set to sended whatever the DTO holds.
     */
    public static ConversationMessage convertMsg(MessageSession messageSession, MessageDTO messageDTO) {
        ConversationMessage message = new ConversationMessage();
        message.sessionIdentifier = messageSession.getSessionIdentifier();
        message.sender = messageDTO.getSenderUid() == null ? 0 : messageDTO.getSenderUid();
        // The body type is copied as a raw code; getMessagePackage and getSummary decode it with
        // BodyType.fromCode.
        message.bodyType = messageDTO.getBodyType();
        message.storeSequence = messageDTO.getStoreSequence() == null ? 0 : messageDTO.getStoreSequence();
        message.createTime = messageDTO.getCreateTime() == null ? System.currentTimeMillis() : messageDTO.getCreateTime();
        message.state = LocalMessageStatus.sended;
        // The full DTO is kept as JSON, so getMessagePackage and getSummary can rebuild it from
        // the row alone.
        message.json = GsonHelper.toJson(messageDTO);
        return message;
    }

    public static MessagePackage getMessagePackage(Context context, ConversationMessage conversationMessage) {
        MessageDTO messageDTO = GsonHelper.fromJson(conversationMessage.json, MessageDTO.class);
        GeneralMsg msg = new GeneralMsg();
        msg.messageDTO = messageDTO;
        // Marks the row as one's own when its sender equals the logged-in uid; for example, sender
        // 42 with uid 42 gives true.
        msg.myself = conversationMessage.sender == LocalPreferences.getUid(context);
        msg.isRemote = conversationMessage.isRemote;
        msg.conversationMessageId = conversationMessage._id;
        msg.state = conversationMessage.state;
        BodyType bodyType = BodyType.fromCode(conversationMessage.bodyType);
        // JSON that does not parse and an unknown body-type code both give an UNKNOWN package,
        // which getHolder renders with UnknownMsgHolder.
        if (messageDTO == null || bodyType == null) {
            msg.type = MessageHolderType.UNKNOWN;
            return new MessagePackage(msg.type, msg);
        }
        // TEXT and LINK keep the body string, while IMAGE and AUDIO parse it as JSON into
        // ImageBody or AudioBody. Any other body type passes through without a type or body being
        // set here.
        switch (bodyType) {
            case TEXT:
                msg.type = MessageHolderType.TEXT;
                msg.body = messageDTO.getBody();
                break;
            case IMAGE:
                msg.type = MessageHolderType.IMAGE;
                msg.body = GsonHelper.fromJson(messageDTO.getBody(), ImageBody.class);
                break;
            case AUDIO:
                msg.type = MessageHolderType.AUDIO;
                msg.body = GsonHelper.fromJson(messageDTO.getBody(), AudioBody.class);
                break;
            case LINK:
                msg.type = MessageHolderType.LINK;
                msg.body = messageDTO.getBody();
                break;
        }
        return new MessagePackage(msg.type, msg);
    }

    /**
     * Types without a case, UNKNOWN among them, get an UnknownMsgHolder.
     */
    public static MessagePackageHolder getHolder(Conversation conversation, MessageHolderType type) {
        switch (type) {
            case DIVIDER:
                return new DividerHolder(conversation);
            case TIME_HINT:
                return new TimeHintHolder(conversation);
            case TEXT:
                return new TextMsgHolder(conversation);
            case IMAGE:
                return new ImageMsgHolder(conversation);
            case AUDIO:
                return new AudioMsgHolder(conversation);
            case LINK:
                return new LinkMsgHolder(conversation);
            default:
                return new UnknownMsgHolder(conversation);
        }
    }

    /** Writes the session's row of the session list: title, last message, time and unread count. */
    public static void makeMessageSnapshot(Context context, MessageSession messageSession) {
        if (messageSession == null) {
            return;
        }
        String sessionIdentifier = messageSession.getSessionIdentifier();
        ConversationMessage last = null;
        // The sort order carries LIMIT 1, so only the row with the highest _id is read; the newest
        // message here is the one inserted last, not the one with the latest createTime.
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                ConversationMessageBuilder.PROJECTION, "session_identifier=?", new String[]{sessionIdentifier}, "_id DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                last = ConversationMessageBuilder.build(cursor);
            }
            cursor.close();
        }
        int unread = 0;
        // count(*) over the session's rows with is_read=0 gives the unread badge; it stays 0 if
        // the query returns no cursor.
        cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[]{"count(*)"},
                "session_identifier=? AND is_read=0", new String[]{sessionIdentifier}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unread = cursor.getInt(0);
            }
            cursor.close();
        }

        // Snapshot rows are keyed by type plus session identifier, which gives one row per
        // session; the same where clause serves the query, the update and the delete.
        String where = "type=? AND key=?";
        String[] whereArgs = {String.valueOf(MessageSnapshotType.MESSAGE_SESSION.getCode()), sessionIdentifier};
        MessageSnapshot snapshot = null;
        cursor = context.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.PROJECTION, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                snapshot = MessageSnapshotBuilder.build(cursor);
            }
            cursor.close();
        }
        // When the session has no messages left, its snapshot row is deleted and nothing else is
        // written, so an emptied session drops out of the list.
        if (last == null) {
            if (snapshot != null) {
                context.getContentResolver().delete(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, where, whereArgs);
            }
            return;
        }
        boolean isNew = snapshot == null;
        if (isNew) {
            snapshot = new MessageSnapshot();
            snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
            snapshot.key = sessionIdentifier;
        }
        // Title, icon and summary come from MessageSnapshotMaker; time and state mirror the newest
        // message.
        MessageSnapshotMaker maker = new MessageSnapshotMaker(context, messageSession);
        snapshot.title = maker.getSessionTitle();
        snapshot.icon = maker.getSessionIcon();
        snapshot.content = maker.getSummary(last);
        snapshot.time = last.createTime;
        snapshot.unreadCount = unread;
        snapshot.state = last.state;
        // Whether to insert or update depends on whether the earlier query found a row for this
        // session.
        if (isNew) {
            context.getContentResolver().insert(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.toContentValues(snapshot));
        } else {
            context.getContentResolver().update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.toContentValues(snapshot), where, whereArgs);
        }
    }
}
