/*
 * Receives batches of pushed messages, drops blocked ones, stores the rest as conversation rows
 * through the cache content provider, then rebuilds each touched session's snapshot and refreshes
 * sender and group info. It then decides whether to post a notification or only vibrate and play a
 * sound. The active session, set through setActiveMessageSession, marks its incoming messages as
 * read and is never notified about. The last notified message id, session and time are shared by
 * calculateNotification, setActiveMessageSession and deleteMessage, so a message is not announced
 * twice and its notification is cancelled when its session is opened or deleted.
 */
package com.taltevo.android.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.draft.Draft;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.AssistInfoLoader;
import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.MessageSnapshotMaker;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * class UserMessageApp
 * 消息相关模块的APP类，处理消息相关的上下文设置以及消息接收处理
 *
 */
public class UserMessageApp implements com.taltevo.android.message.AppMessageListener {
    private static final String TAG = UserMessageApp.class.getSimpleName();

    private Context context;
    private MessageSessionManager messageSessionManager;

    private AssistInfoProvider assistInfoProvider;
    /**
     * Session currently shown to the user, or null; onMessage marks its messages read and
     * calculateNotification skips it.
     */
    private MessageSession activeSession;

    private boolean supportNotification;
    /**
     * Together with the two fields below, records the last message announced; written only at the
     * end of calculateNotification.
     */
    private int lastNotifyMessageID;
    private String lastNotifySessionIdentifier;
    private long lastNotifyTime;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    private MessageBlocker messageBlocker;

    public UserMessageApp(Context context) {
        this.context = context;

        messageSessionManager = new MessageSessionManager(this.context);
        messageSessionManager.setUid(LocalPreferences.getUid(this.context));

        assistInfoProvider = new AssistInfoProvider(this.context);
        messageBlocker = new MessageBlocker(this.context, messageSessionManager);

        supportNotification = true;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The player is built once and reused for every sound alert in calculateNotification.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

        try {
            Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.message_reminder);
            mediaPlayer.setDataSource(this.context, uri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds after each play so the next start() plays the sound from the
                    // beginning.
                    mp.seekTo(0);
                }
            });

            // Synchronous prepare of the bundled raw resource; on IOException the trace is printed
            // and construction still completes.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return assistInfoProvider;
    }

    public MessageSessionManager getMessageSessionManager() {
        // Refreshes the uid from preferences before handing out the manager, using the manager
        // that setUid returns.
        return messageSessionManager.setUid(LocalPreferences.getUid(context));
    }

    public void setActiveMessageSession(MessageSession messageSession) {
        if (messageSession != null) {
            activeSession = messageSession;

            // Notification id 1 is cancelled only when the last announced message belongs to the
            // session now being opened.
            if (lastNotifySessionIdentifier == null) {
                return;
            }

            if (!lastNotifySessionIdentifier.equals(activeSession.getSessionIdentifier())) {
                return;
            }

            NotificationUtils.cancelNotification(context, 1);
        } else {
            if (activeSession == null) {
                return;
            }
            // On leaving a session its snapshot is rebuilt before the reference is cleared, since
            // the snapshot needs the session.
            ConversationUtils.makeMessageSnapshot(context, activeSession);
            activeSession = null;
        }
    }

    public void enableNotification(boolean enable) {
        supportNotification = enable;
        if (enable) {
            return;
        }

        // Turning notifications off also removes the one already shown; turning them on changes
        // nothing until the next message.
        NotificationUtils.cancelNotification(context, 1);
    }

    @Override
    public void onMessage(List<MessageDTO> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        messageSessionManager.setUid(LocalPreferences.getUid(context));
        List<MessageSession> relatedSessions = new ArrayList<MessageSession>();
        // Indexed like messages, so skipped entries (null or blocked) leave null slots that are
        // filtered out below; for three messages with the second blocked, the array is [row, null,
        // row] and two rows are inserted.
        ContentValues[] contentValues = new ContentValues[messages.size()];
        for (int i = 0; i < contentValues.length; i++) {
            MessageDTO msg = messages.get(i);
            if (msg == null) {
                continue;
            }

            // 屏蔽消息，也不保存
            if (messageBlocker.judge(msg)) {
                continue;
            }

            MessageSession messageSession = messageSessionManager.getSessionFromRemoteMessage(msg);
            ConversationMessage conversationMessage = ConversationUtils.convertMsg(messageSession, msg);
            if (activeSession != null) {
                if (messageSession.getSessionIdentifier().equals(activeSession.getSessionIdentifier())) {
                    // A message arriving in the session the user is viewing is stored as already
                    // read, which also keeps calculateNotification from announcing it.
                    conversationMessage.isRead = true;
                }
            }

            // Collects each session once per batch, as judged by contains, so a snapshot is
            // rebuilt per session rather than per message.
            if (!relatedSessions.contains(messageSession)) {
                relatedSessions.add(messageSession);
            }

            saveUserInfo(messageSession, msg);
            saveGroupInfo(messageSession, msg);

            conversationMessage.isRemote = true;
            contentValues[i] = ConversationMessageBuilder.toContentValues(conversationMessage);
        }

        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (ContentValues row : contentValues) {
            if (row != null) {
                rows.add(row);
            }
        }
        // One bulk insert for the whole batch; an empty array is passed when every message was
        // skipped.
        context.getContentResolver().bulkInsert(CacheProvider.CacheUri.CONVERSATION_MESSAGE, rows.toArray(new ContentValues[rows.size()]));

        for (MessageSession messageSession : relatedSessions) {
            ConversationUtils.makeMessageSnapshot(context, messageSession);
        }

        // Runs after the insert because it reads the newest stored row to decide what to announce.
        calculateNotification();
    }

    private void saveUserInfo(final MessageSession messageSession, MessageDTO messageDTO) {
        // Sender info is refreshed only for messages that carry meta; the listener rebuilds the
        // session snapshot when the loaded info changes.
        if (messageDTO.getMeta() == null) {
            return;
        }

        AssistInfoLoader assistInfoLoader = new AssistInfoLoader(context, messageSession.getSessionIdentifier());
        assistInfoLoader.refreshUserInfo(messageDTO.getSenderUid(), null);
        assistInfoLoader.setListener(new AssistInfoLoader.OnAssistInfoListener() {
            @Override
            public void onChanged() {
                ConversationUtils.makeMessageSnapshot(context, messageSession);
            }
        });
    }

    private void saveGroupInfo(final MessageSession messageSession, MessageDTO messageDTO) {
        if (messageDTO == null || messageDTO.getChannels() == null) {
            return;
        }

        AssistInfoLoader assistInfoLoader = new AssistInfoLoader(context, messageSession.getSessionIdentifier());
        assistInfoLoader.setListener(new AssistInfoLoader.OnAssistInfoListener() {
            @Override
            public void onChanged() {
                ConversationUtils.makeMessageSnapshot(context, messageSession);
            }
        });

        // One loader serves all channels; only channels of type "group" are handled, and a token
        // that is not a number is logged and skipped.
        for (MessageChannel channel : messageDTO.getChannels()) {
            if (channel == null) {
                continue;
            }

            if (Utils.isNullString(channel.getChannelType())) {
                continue;
            }

            if (channel.getChannelType().equals("group")) {
                try {
                    Long groupId = Long.parseLong(channel.getChannelToken());
                    assistInfoLoader.refreshUserInfo(messageDTO.getSenderUid(), groupId);
                    assistInfoLoader.refreshGroupInfo(groupId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void calculateNotification() {
        // Throttle: within two seconds of the last alert nothing is announced and nothing is
        // queued for later; e.g. last alert at 10,000 ms and now 11,500 ms gives 1,500 ≤ 2,000, so
        // it returns. The absolute value also blocks when the clock is set back by up to two
        // seconds.
        if (Math.abs(System.currentTimeMillis() - lastNotifyTime) <= 2 * 1000) {
            return;
        }

        ConversationMessage lastMessage = null;
        Cursor cursor = context.getContentResolver()
                .query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                        ConversationMessageBuilder.PROJECTION, null, null, "_id DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastMessage = ConversationMessageBuilder.build(cursor);
            }

            cursor.close();
        }

        if (lastMessage == null) {
            return;
        }

        if (lastMessage.isRead) {
            return;
        }

        // Skips a message that was already announced, e.g. when this runs again without new rows.
        if (lastNotifyMessageID == lastMessage._id) {
            return;
        }

        // 消息为自己，不进行通知
        if (lastMessage.sender == LocalPreferences.getUid(context)) {
            return;
        }

        if (activeSession == null) {

        } else {
            if (lastMessage.sessionIdentifier.equals(activeSession.getSessionIdentifier())) {
                return;
            }
        }

        // With notifications enabled a system notification is built from the session snapshot;
        // otherwise only vibration (200 ms) and sound are used, each gated by its own preference.
        if (supportNotification) {
            MessageSession messageSession = TaltevoApp.getUserMessageApp().getMessageSession(lastMessage.sessionIdentifier);
            MessageSnapshotMaker maker = new MessageSnapshotMaker(context, messageSession);
            NotificationUtils.Model model = maker.getNotification();
            if (model != null) {
                model.sendOut(context);
            }
        } else {
            if (SharedPreferenceManager.getNotificationVibraton(context)) {
                vibrator.vibrate(200);
            }

            if (SharedPreferenceManager.getNotificationVoice(context)) {
                mediaPlayer.start();
            }
        }

        // Recorded even when the snapshot maker returns no model, so the same message is not
        // retried.
        lastNotifyMessageID = lastMessage._id;
        lastNotifyTime = System.currentTimeMillis();
        lastNotifySessionIdentifier = lastMessage.sessionIdentifier;
    }

    public MessageSession getMessageSession(String sessionIdentifier) {
        return messageSessionManager.getMessageSession(sessionIdentifier);
    }

    // 删除会话及其相关数据
    public void deleteMessage(String sessionIdentifier) {
        if (sessionIdentifier == null) {
            return;
        }

        // Removes the shown notification only if it belongs to the session being deleted.
        if (lastNotifySessionIdentifier != null && lastNotifySessionIdentifier.equals(sessionIdentifier)) {
            NotificationUtils.cancelNotification(context, 1);
        }

        context.getContentResolver().delete(
                        CacheProvider.CacheUri.CONVERSATION_MESSAGE, "session_identifier=?",
                        new String[] {sessionIdentifier});

        String selection = String.format("%s=?", "session_identifier");
        context.getContentResolver().delete(CacheProvider.CacheUri.ASSIST_INFO, selection, new String[] {sessionIdentifier});

        // Produces "type=1 AND key=?", matching snapshot rows of type 1 whose key is the session
        // identifier.
        String where = String.format("%s=%d AND %s=?",
                "type", 1, "key");
        context.getContentResolver().delete(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, where, new String[] {sessionIdentifier});

        messageSessionManager.deleteMessageSession(sessionIdentifier);

        // Drafts for a session are stored under "session/" plus its identifier.
        String key = "session/" + sessionIdentifier;
        Draft.del(context, key);
    }

    public int getUnreadCount() {
        int count = 0;
        Cursor cursor = context.getContentResolver()
                .query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[] {"count(*)"}, "is_read=0", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Moves every conversation row whose state is 1 to state 2 in one update.
     */
    private void assureLocalMessageStatus(){
        ContentValues values = new ContentValues();
        values.put("state", 2);

        context.getContentResolver().update(CacheProvider.CacheUri.CONVERSATION_MESSAGE, values, "state=1", null);
    }
}
