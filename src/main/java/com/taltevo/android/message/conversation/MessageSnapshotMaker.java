/*
 * Builds what the session list and the system notification show for one session. The title channel
 * is the first group participant, or else a participant whose token differs from the logged-in
 * uid. Its type and token form the key for looking up the name and avatar in the assist info
 * provider, and the title falls back to the token itself. getSummary turns a stored message into
 * preview text by body type. getNotification combines these with the session's newest stored
 * message into a notification that opens the conversation.
 */
package com.taltevo.android.message.conversation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

/**
 * What the session list and the notification show of one session: its title (the peer's or the
 * group's name from the assist info), its icon, and the summary of a message.
 */
public class MessageSnapshotMaker {

    private final Context context;
    private final MessageSession messageSession;

    public MessageSnapshotMaker(Context context, MessageSession messageSession) {
        this.context = context;
        this.messageSession = messageSession;
    }

    /** The channel the session is named after: the group, or the user who is not me. */
    private MessageChannel getTitleChannel() {
        // With a null session or null participants there is no channel, so getInfo returns null
        // and the title falls back to "".
        if (messageSession == null || messageSession.getParticipants() == null) {
            return null;
        }
        long uid = LocalPreferences.getUid(context);
        MessageChannel result = null;
        for (MessageChannel channel : messageSession.getParticipants()) {
            if (ChannelType.fromCode(channel.getChannelType()) == ChannelType.GROUP) {
                return channel;
            }
            // The first channel is kept as a fallback and is replaced by each later channel whose
            // token is not the logged-in uid. With uid 7, tokens [7, 9] give 9, while [7] alone
            // gives 7, so a session holding only oneself is named after oneself. A group channel
            // anywhere in the list wins at once.
            if (result == null || !String.valueOf(uid).equals(channel.getChannelToken())) {
                result = channel;
            }
        }
        return result;
    }

    private String getInfo(String kind) {
        MessageChannel channel = getTitleChannel();
        if (channel == null) {
            return null;
        }
        // The lookup key is prefix, kind and token; for example, a user channel with token 9 and
        // kind "name" gives user/name/9, asked within this session's identifier.
        String prefix = ChannelType.fromCode(channel.getChannelType()) == ChannelType.GROUP ? "group/" : "user/";
        AssistInfoProvider provider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        return provider.getMostAppropriateInfo(messageSession.getSessionIdentifier(), prefix + kind + "/" + channel.getChannelToken());
    }

    public String getSessionTitle() {
        String title = getInfo("name");
        // Without stored name info the raw channel token becomes the title, or "" when there is no
        // channel.
        if (title == null) {
            MessageChannel channel = getTitleChannel();
            title = channel == null ? "" : channel.getChannelToken();
        }
        return title;
    }

    public String getSessionIcon() {
        // Can return null when no avatar info is known; there is no fallback here.
        return getInfo("avatar");
    }

    public String getSummary(ConversationMessage message) {
        BodyType bodyType = BodyType.fromCode(message.bodyType);
        // Images and audio get fixed strings, and text shows the body of the stored DTO, or ""
        // when its JSON does not parse. Every other type, LINK included, gets the generic unknown
        // string.
        if (bodyType == BodyType.IMAGE) {
            return context.getString(R.string.msg_summary_image);
        } else if (bodyType == BodyType.AUDIO) {
            return context.getString(R.string.msg_summary_audio);
        } else if (bodyType == BodyType.TEXT) {
            MessageDTO dto = GsonHelper.fromJson(message.json, MessageDTO.class);
            return dto == null ? "" : dto.getBody();
        }
        return context.getString(R.string.msg_summary_unknown);
    }

    /** The notification of the session's latest message; a tap opens the conversation. Null without messages. */
    public NotificationUtils.Model getNotification() {
        if (messageSession == null) {
            return null;
        }
        ConversationMessage last = null;
        // The same newest-row query as makeMessageSnapshot; a session without rows gets no
        // notification.
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, ConversationMessageBuilder.PROJECTION,
                "session_identifier=?", new String[]{messageSession.getSessionIdentifier()}, "_id DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                last = ConversationMessageBuilder.build(cursor);
            }
            cursor.close();
        }
        if (last == null) {
            return null;
        }
        NotificationUtils.Model model = new NotificationUtils.Model();
        // Every session uses notification id 1 and PendingIntent request code 1.
        model.id = 1;
        // before the sender's info is fetched, the message's meta names the sender
        MessageDTO dto = GsonHelper.fromJson(last.json, MessageDTO.class);
        String sender = dto == null || dto.getMeta() == null ? null : dto.getMeta().get("senderName");
        // The meta senderName is used only while no name info is stored; otherwise the title is
        // the usual session title. Both paths call getInfo, so the provider is asked twice.
        model.title = getInfo("name") == null && sender != null ? sender : getSessionTitle();
        model.content = getSummary(last);
        // The activity is named by a class string, and the extras carry the session to open and a
        // flag to return to the main screen on leaving.
        Intent intent = new Intent().setClassName(context, "com.taltevo.android.message.conversation.ui.ConversationActivity")
                .putExtra("key_session_identifier", messageSession.getSessionIdentifier())
                .putExtra("key_back_to_main", true);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code and target are the same for every session, and extras do not make
        // intents distinct, so FLAG_UPDATE_CURRENT rewrites the extras of the existing
        // PendingIntent; it opens the session of the latest call.
        model.action = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return model;
    }
}
