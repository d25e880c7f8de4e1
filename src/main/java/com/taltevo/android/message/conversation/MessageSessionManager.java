/*
 * Keeps messaging sessions in a memory map backed by a content-provider table, and passes session
 * creation and message sending to a MessageSessionProviderImpl. The provider is built over an
 * inline Client and ClientMessageStore. Those two objects route their session calls, and the
 * logged-in uid, back into this class. Their other members throw UnsupportedOperationException.
 * Lookups read the map first, then the SESSION_STORE table, where each session is stored as JSON.
 * Changing the uid empties the map so that sessions are not shared between users.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.Client;
import com.taltevo.android.message.client.ClientListener;
import com.taltevo.android.message.client.ClientMessage;
import com.taltevo.android.message.client.ClientMessageHandler;
import com.taltevo.android.message.client.ClientMessageStore;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.client.MessageSessionProviderImpl;
import com.taltevo.android.message.client.StorageBase;
import com.taltevo.android.message.client.UploadRequestCallback;
import com.taltevo.android.message.conversation.data.Path;
import com.taltevo.android.message.conversation.data.SessionStore;
import com.taltevo.android.message.conversation.data.SessionStoreBuilder;
import com.taltevo.android.support.ConsumerCallback;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every read or write of messageStore happens while holding this object's monitor, either in
 * synchronized methods or in synchronized(this) blocks, so a lookup, a save, a delete and a uid
 * change cannot interleave.
 */
public class MessageSessionManager {
    /**
     * Starts at 0 and changes only through setUid. The inline Client reads it on each getLoggedUid
     * call, so the provider sees the current value rather than one captured at construction.
     */
    private long uid;

    private Context context;

    /**
     * In-memory cache keyed by session identifier. It can hold sessions that were never written to
     * disk here, and it can miss sessions that are on disk; getMessageSession fills those gaps on
     * demand.
     */
    private HashMap<String, MessageSession> messageStore;

    private ClientMessageStore clientMessageStore;

    private Client client;

    public MessageSessionManager(Context context) {
        messageStore = new HashMap<String, MessageSession>();
        // Store given to the provider. Only createSession and getSession do anything: they forward
        // to saveMessageSession and getMessageSession. Every other method throws
        // UnsupportedOperationException, so any provider path that reaches them fails at runtime.
        clientMessageStore = new ClientMessageStore() {
            @Override
            public Long getStoreMostRecentSequence() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void saveMessagesToStore(List<MessageDTO> messages) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void createSession(MessageSession messageSession) {
                saveMessageSession(messageSession);
            }

            @Override
            public MessageSession getSession(String sessionIdentifier) {
                return getMessageSession(sessionIdentifier);
            }

            @Override
            public void deleteSessionBySessionIdentifier(String sessionIdentifier) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void deleteAllSessionMessages(String sessionIdentifier) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<MessageSession> listSessions() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void createMessage(ClientMessage message) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void updateMessageStatus(ClientMessage message) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void deleteMessageById(long messageLocalSequentialId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listRecentToPastMessages(String sessionIdentifier, int page, int pageOffset) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listPastToRecentMessages(String sessionIdentifier, int page, int pageOffset) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ClientMessage getNextLocalRawMessage() {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<ClientMessage> listPastToRecentRemoteRawMessages() {
                throw new UnsupportedOperationException();
            }
        };
        // Client given to the provider. Only getLoggedUid returns a value, and
        // registerMessageHandler does nothing. Every other member, including login, REST and
        // upload calls, throws UnsupportedOperationException.
        client = new Client() {
            @Override
            public int getHeartbeatIntervalMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setHeartbeatInervalMs(int checkInterval) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getBackoffMinMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setBackoffMinMs(int backoffMinMs) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getBackoffMaxMs() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setBackoffMaxMs(int backoffMaxMs) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getRestConccurrencyLevel() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setRestConcurrencyLevel(int restConclevel) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void registerMessageHandler(long[] types, ClientMessageHandler handler) {
                // Handlers are ignored here.
            }

            @Override
            public boolean init(String storePath, ClientListener listener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void shutdown() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean logon(String username, String password, String deviceId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logon(String username, String password, String deviceId, ConsumerCallback<Boolean> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean logonByToken(String loginToken) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logonByToken(String loginToken, ConsumerCallback<Boolean> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logoff() {
                throw new UnsupportedOperationException();
            }

            // Reads the enclosing manager's uid field, so after setUid(42) this returns 42 without
            // rebuilding the client.
            @Override
            public long getLoggedUid() {
                return uid;
            }

            @Override
            public String getLoginToken() {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void uploadStorage(StorageBase storage, UploadRequestCallback<T> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void uploadFile(String uri, Map<String, String> kv, UploadRequestCallback<T> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> T restCall(String command, String baseUrl, Map<String, String> kv, Class<T> responseClass) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> T restCall(String command, String baseUrl, Object reqObj, Class<T> responseClass) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void restCall(String command, String baseUrl, Object reqObj, Class<T> responseClass, ConsumerCallback<T> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T extends RestResponseBase> void restCall(String command, String baseUrl, Map<String, String> kv, Class<T> responseClass, ConsumerCallback<T> callback) {
                throw new UnsupportedOperationException();
            }
        };
        this.context = context;
        // Must come after both anonymous objects are assigned, because the provider receives them
        // as constructor arguments. It also needs to come after context is set, since the store
        // callbacks use context when the provider calls them.
        messageSessionProviderImpl = new MessageSessionProviderImpl(client, clientMessageStore);
    }

    /**
     * Removes the session from the cache and from the table together, under one lock, so a
     * concurrent getMessageSession cannot put the old entry back in between the two steps.
     */
    public void deleteMessageSession(String sessionIdentifier) {
        synchronized(this) {
            messageStore.remove(sessionIdentifier);
            // String.valueOf on a null identifier yields the text "null", so a null argument
            // deletes only rows whose identifier is literally that string.
            context.getContentResolver().delete(CacheProvider.CacheUri.SESSION_STORE, "session_identifier=?", new String[]{String.valueOf(sessionIdentifier)});
        }
    }

    /**
     * Returns the cached session if one exists. Otherwise it queries the table and decodes the
     * first matching row's JSON. It returns null when the cursor is null or no row matches.
     */
    public MessageSession getMessageSession(String sessionIdentifier) {
        synchronized(this) {
            MessageSession messageSession = messageStore.get(sessionIdentifier);
            if (null != messageSession) {
                return messageSession;
            }
            // The selection is bound as a parameter, so the identifier is matched exactly. Only
            // the first row is used if several rows share the identifier.
            Cursor sessionCursor = context.getContentResolver().query(
                    CacheProvider.CacheUri.SESSION_STORE,
                    SessionStoreBuilder.PROJECTION,
                    "session_identifier=?", new String[]{String.valueOf(sessionIdentifier)}, null);
            if (null != sessionCursor) {
                if (sessionCursor.moveToFirst()) {
                    SessionStore sessionStore = SessionStoreBuilder.build(sessionCursor);
                    // The decoded session is returned to the caller even when the check below
                    // decides not to cache it.
                    messageSession = GsonHelper.fromJson(sessionStore.json, MessageSession.class);
                    // Only sessions with participants are cached in memory
                    if (messageSession.getParticipants() == null) {
                    } else if (messageSession.getParticipants().size() <= 0) {
                    } else {
                        // A session with a null or empty participant list is decoded again from
                        // the table on every call, because it never reaches the cache.
                        messageStore.put(sessionIdentifier, messageSession);
                    }
                }
                // The cursor is closed on both paths, whether or not a row was found, before the
                // session is returned.
                sessionCursor.close();
            }
            return messageSession;
        }
    }
    /**
     * Caches the session first, then inserts its JSON. Unlike getMessageSession, it caches without
     * checking participants, so any saved session becomes a cache hit at once.
     */
    private synchronized void saveMessageSession(MessageSession messageSession) {
        messageStore.put(messageSession.getSessionIdentifier(), messageSession);
        SessionStore sessionStore = new SessionStore();
        sessionStore.json = GsonHelper.toJson(messageSession);
        sessionStore.sessionIdentifier = messageSession.getSessionIdentifier();
        // The row holds the JSON and the identifier. Reading it back through getMessageSession
        // recreates an equivalent MessageSession via the same GsonHelper serializer.
        context.getContentResolver().insert(CacheProvider.CacheUri.SESSION_STORE, SessionStoreBuilder.toContentValues(sessionStore));
    }

    /**
     * Returns this, so calls can be chained, for example manager.setUid(7).getGroupSession(3).
     * Setting the same uid again keeps the cache. On a fresh manager, setUid(0) changes nothing
     * because the field already starts at 0.
     */
    public synchronized MessageSessionManager setUid(long uid) {
        if (this.uid != uid) {
            messageStore.clear();
            // Path.clearAll is called only on an actual uid change, together with emptying the
            // session cache. The table rows are left in place.
            Path.clearAll();
            this.uid = uid;
        }
        return this;
    }

    /**
     * Assigned once in the constructor. Every public session method below depends on it, along
     * with the client and store built there.
     */
    private MessageSessionProviderImpl messageSessionProviderImpl;

    /**
     * 新建单聊会话
     * @param participantUid：聊天参与者的 uid
     * @return 将返回一个 MessageSession 实例对象
     */
    public MessageSession getUserToUserSession(long participantUid) {
        // Resolved by the provider. If it creates a new session through the store, the session
        // ends up in messageStore and in the table via saveMessageSession.
        return messageSessionProviderImpl.getUserToUserSession(participantUid);
    }

    /**
     * 新建会话上下文会话
     * @param messageChannelType 和创建群聊发送消息一致
     * @param messageChannelToken 和创建群聊发送消息一致
     * @return 将返回一个 MessageSession 实例对象
     */
    public MessageSession getUserToUserContextSession(long participantUid, String messageChannelType, String messageChannelToken) {
        return messageSessionProviderImpl.getUserToUserContextSession(participantUid, messageChannelType, messageChannelToken);
    }

    /**
     * 新建群聊
     * @param creatorUid：群聊会话创建者的
     * @param groupId：将作为群聊的参与者 Id 填入
     * @return 将返回一个 MessageSession 实例对象
     */
    public MessageSession getGroupToGroupSession(long creatorUid, long groupId) {
        return messageSessionProviderImpl.getGroupToGroupSession(creatorUid, groupId);
    }

    /**
     * 新建用户与群聊对话
     * @param participantUid：聊天参与者的 uid
     * @param groupId：将作为群聊的参与者 Id 填入
     * @return 将返回一个 MessageSession 实例对象
     */
    public MessageSession getUserToGroupSession(long participantUid, long groupId) {
        return messageSessionProviderImpl.getUserToGroupSession(participantUid, groupId);
    }

    /**
     * 通过群聊单独 Id 创建群聊会话，
     * @param groupId：将作为群聊的参与者 Id 填入
     * @return 将返回一个 MessageSession 实例对象
     */
    public MessageSession getGroupSession(long groupId) {
        return messageSessionProviderImpl.getGroupSession(groupId);
    }

    /**
     * 根据一个远程推送消息获取到会话
     */
    public MessageSession getSessionFromRemoteMessage(MessageDTO messageDTO) {
        return messageSessionProviderImpl.getSessionFromRemoteMessage(messageDTO);
    }

    /**
     * The context map is passed through unchanged. Whether sending succeeds depends on which store
     * and client members the provider uses, since most of them throw here.
     */
    public ClientMessage sendSessionMessage(MessageSession session, String messageChannelType, Long messageChannelSequence, Map<String, String> context, int messageTypeId) {
        return messageSessionProviderImpl.sendSessionMessage(session, messageChannelType, messageChannelSequence, context, messageTypeId);
    }



}
