/*
 * Base for outgoing messages. Subclasses implement execute for a first send and onResend for
 * retrying a stored row. createMessageDTO fills in the sender, channels and context from the
 * session. insertMessageDTO writes the row in sending state through the content provider and
 * records its _id. sendOut turns a DTO into a SendMessageCommand and maps request progress to
 * LocalMessageStatus values, writing each change back with update2DB. Rows must be inserted before
 * update2DB or sendOut can address them.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.SendMessageRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.user.SendMessageCommand;

public abstract class LocalMessage {

    protected final Conversation conversation;
    protected final MessageSession messageSession;
    /**
     * Taken from the conversation once. It supplies the content resolver for every DB call and the
     * context for requests.
     */
    protected final Context context;

    public abstract void execute();

    /**
     * Delivers an already stored row. resend calls it, and so does share when the source message
     * is local.
     */
    public abstract void onResend(ConversationMessage conversationMessage);

    public LocalMessage(Conversation conversation, MessageSession messageSession) {
        this.conversation = conversation;
        this.messageSession = messageSession;
        this.context = conversation.getContext();
    }

    /**
     * The row is marked sending and saved before delivery starts, so a retried failed message
     * shows sending even while onResend works asynchronously.
     */
    public final void resend(ConversationMessage conversationMessage) {
        conversationMessage.state = LocalMessageStatus.sending;
        update2DB(conversationMessage);

        onResend(conversationMessage);
    }

    /**
     * Copies only the body type and body into a fresh DTO for this session, with a new time and
     * channels, and stores it as a new row. Remote sources are sent straight from the copy's JSON.
     * Local sources go through onResend, so a subclass such as the image message can upload again.
     */
    public final void share(ConversationMessage conversationMessage) {
        MessageDTO messageDTO = GsonHelper.fromJson(conversationMessage.json, MessageDTO.class);
        MessageDTO dto = createMessageDTO();
        dto.setBodyType(messageDTO.getBodyType());
        dto.setBody(messageDTO.getBody());

        ConversationMessage msg = insertMessageDTO(dto);
        if(conversationMessage.isRemote) {
            sendOut(msg);
        } else {
            onResend(msg);
        }
    }

    /**
     * Each call stamps the current time, so DTOs built at different moments differ in createTime.
     */
    protected MessageDTO createMessageDTO() {
        MessageDTO messageDTO = new MessageDTO();
        messageDTO.setAppId(1L);
        messageDTO.setChannels(messageSession.getParticipants());
        messageDTO.setSenderUid(LocalPreferences.getUid(context));
        messageDTO.setCreateTime(System.currentTimeMillis());

        // Context fields are set only with two or more participants. Example: [USER channel, X]
        // takes the session's context type and token, while [non-user channel, Y] takes Y's
        // channel type and token. With zero or one participant, both fields stay unset.
        if (messageSession.getParticipants().size() > 1) {
            MessageChannel messageChannel = messageSession.getParticipants().get(0);
            if (ChannelType.fromCode(messageChannel.getChannelType()) == ChannelType.USER) {
                messageDTO.setContextType(messageSession.getContextType());
                messageDTO.setContextToken(messageSession.getContextToken());
            } else {
                messageChannel = messageSession.getParticipants().get(1);
                messageDTO.setContextType(messageChannel.getChannelType());
                messageDTO.setContextToken(messageChannel.getChannelToken());
            }
        }
        return messageDTO;
    }

    protected SendMessageCommand createCommand(MessageDTO messageDTO) {
        SendMessageCommand command = new SendMessageCommand();
        command.setAppId(messageDTO.getAppId());
        command.setDeliveryOption(7);
        command.setChannels(messageDTO.getChannels());
        command.setSenderUid(messageDTO.getSenderUid());
        command.setBody(messageDTO.getBody());
        command.setBodyType(messageDTO.getBodyType());
        command.setContextType(messageDTO.getContextType());
        command.setContextToken(messageDTO.getContextToken());
        return command;
    }

    /**
     * The store sequence is the session's current maximum from getMaxStoreSequence. The row is
     * flagged read and not remote because the sender wrote it.
     */
    protected ConversationMessage insertMessageDTO(MessageDTO messageDTO) {
        messageDTO.setStoreSequence(0 + getMaxStoreSequence());

        ConversationMessage conversationMessage = ConversationUtils.convertMsg(messageSession, messageDTO);
        conversationMessage.isRead = true;
        conversationMessage.isRemote = false;
        conversationMessage.state = LocalMessageStatus.sending;
        conversationMessage.sender = messageDTO.getSenderUid();

        Uri uri = context.getContentResolver().insert(CacheProvider.CacheUri.CONVERSATION_MESSAGE, ConversationMessageBuilder.toContentValues(conversationMessage));
        // The _id parsed from the insert URI keys later update2DB calls and becomes the send
        // request's id.
        conversationMessage._id = (int) ContentUris.parseId(uri);
        return conversationMessage;
    }

    /**
     * Addresses the row by _id, so it needs an inserted message, and it rewrites every column from
     * the object's current fields.
     */
    protected void update2DB(ConversationMessage conversationMessage) {
        Uri uri = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, conversationMessage._id);
        context.getContentResolver().update(uri, ConversationMessageBuilder.toContentValues(conversationMessage), null, null);
    }

    /**
     * The callback maps RUNNING to sending, completion to sended and any error to failed, saving
     * the row after each change.
     */
    protected void sendOut(final ConversationMessage conversationMessage, MessageDTO messageDTO) {
        SendMessageCommand command = createCommand(messageDTO);
        SendMessageRequest request = new SendMessageRequest(context, command);
        request.setId(conversationMessage._id);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                conversationMessage.state = LocalMessageStatus.sended;
                update2DB(conversationMessage);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                conversationMessage.state = LocalMessageStatus.failed;
                update2DB(conversationMessage);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                if (state == RestRequestBase.RestState.RUNNING) {
                    conversationMessage.state = LocalMessageStatus.sending;
                    update2DB(conversationMessage);
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Parses the row's stored JSON. Text messages and shares of remote messages use it because
     * their body needs no upload.
     */
    protected void sendOut(ConversationMessage conversationMessage) {
        MessageDTO messageDTO = MessageDTO.fromJson(conversationMessage.json);
        sendOut(conversationMessage, messageDTO);
    }

    private static final String[] PROJECTION_MAX = {"MAX(store_sequence)"};
    /**
     * Returns the largest store_sequence among rows with this session's identifier. For example,
     * rows with 3, 7 and 5 give 7. A null cursor leaves 0.
     */
    private long getMaxStoreSequence() {
        long storeSequence = 0;
        String selection = "session_identifier=?";
        String[] selectionArgs = {String.valueOf(messageSession.getSessionIdentifier())};
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, PROJECTION_MAX, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            storeSequence = cursor.getLong(0);
            cursor.close();
        }
        return storeSequence;
    }
}
