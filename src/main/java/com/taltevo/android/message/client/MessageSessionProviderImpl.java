/*
 * Keeps conversation sessions in a client message store, sends queued outgoing messages and pulls
 * stored incoming ones from the server. Each session getter builds a list of participant channels
 * and derives an identifier from it. Under a lock on this object, the getter then returns the
 * stored session or creates one. Sending stores a RAW message and asks the listener to pump
 * output; pumpOutput then sends one message per REST call and calls itself again from the
 * callback. A stored-message indication pages through fetchPastToRecentMessages, saving each page,
 * and after the last page reports the new messages to the listener.
 */
package com.taltevo.android.message.client;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.ConsumerCallback;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.rpc.client.StoredMessageIndicationPdu;
import com.taltevo.rest.user.FetchMessageCommandResponse;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.FetchPastToRecentMessagesRestResponse;
import com.taltevo.rest.user.SendMessageCommand;
import com.taltevo.util.NamedHandler;
import com.taltevo.util.NamedHandlerDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageSessionProviderImpl implements MessageSessionProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageSessionProviderImpl.class);
    /**
     * Number of messages asked for in each fetch request, for both the first page and every later
     * page.
     */
    private static final int DEFAULT_PAGE_SIZE = 50;
    private Client client;
    private ClientMessageStore messageStore;
    /**
     * Receives send, failure and receive events. It must be set through setListener before sending
     * or fetching, because kickOutput and processFetchedMessages call it without a null check.
     */
    private MessageSessionListener listener;
    
    public MessageSessionProviderImpl(Client client, ClientMessageStore messageStore) {
        this.client = client;
        this.messageStore = messageStore;
        // Registers this provider with the client under the id 1, the same value used as appId in
        // every command this class builds.
        client.registerMessageHandler(new long[]{1L}, this);
    }
    
    public void setListener(MessageSessionListener listener) {
        this.listener = listener;
    }

    /**
     * The participant list holds the peer first and the logged-in user second.
     * getSessionFromRemoteMessage builds a user-to-user list in that same peer-then-self order, so
     * sessions found from incoming messages line up with this one.
     */
    @Override
    public MessageSession getUserToUserSession(long uid) {
        List<MessageChannel> channels = new ArrayList<MessageChannel>();
       
        MessageChannel channel = new MessageChannel(ChannelType.USER.getCode(), String.valueOf(uid));
        channels.add(channel);

        channel = new MessageChannel(ChannelType.USER.getCode(), String.valueOf(this.client.getLoggedUid()));
        channels.add(channel);
        
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, null, null);
        
        // Lookup and creation happen together under the lock, so two threads asking for the same
        // identifier cannot both see null and each create a session.
        synchronized(this) {
            MessageSession session = this.messageStore.getSession(sessionIdentifier);
            if(session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);

                session.setParticipants(channels);
                this.messageStore.createSession(session);
            }
            
            return session;
        }
    }

    /**
     * Same peer-then-self channels as getUserToUserSession, but the context type and token also go
     * into the identifier and are stored on a new session. The asserts only run when assertions
     * are enabled; otherwise nulls pass through.
     */
    @Override
    public MessageSession getUserToUserContextSession(long uid, String contextType,
            String contextToken) {
        assert(contextType != null);
        assert(contextToken != null);
        
        List<MessageChannel> channels = new ArrayList<MessageChannel>();
       
        MessageChannel channel = new MessageChannel(ChannelType.USER.getCode(), String.valueOf(uid));
        channels.add(channel);

        channel = new MessageChannel(ChannelType.USER.getCode(), String.valueOf(this.client.getLoggedUid()));
        channels.add(channel);
        
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, contextType, contextToken);
        synchronized(this) {
            MessageSession session = this.messageStore.getSession(sessionIdentifier);
            if(session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setContextType(contextType);
                session.setContextToken(contextToken);
                
                session.setParticipants(channels);
                this.messageStore.createSession(session);
            }
            
            return session;
        }
    }

    /**
     * The group channel comes first and the user second. pumpOutput relies on that position:
     * because the first participant is not a user channel, it sends the second participant (here
     * the user channel) as the message context.
     */
    @Override
    public MessageSession getUserToGroupSession(long uid, long groupId) {
        List<MessageChannel> channels = new ArrayList<MessageChannel>();
        MessageChannel channel = new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(groupId));
        channels.add(channel);
        
        channel = new MessageChannel(ChannelType.USER.getCode(), String.valueOf(uid));
        channels.add(channel);
        
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, null, null);
        synchronized(this) {
            MessageSession session = this.messageStore.getSession(sessionIdentifier);
            if(session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);

                session.setParticipants(channels);
                this.messageStore.createSession(session);
            }
            
            return session;
        }
    }
    
    /**
     * A single-channel session. pumpOutput sends no context for it, since it only adds context
     * when there is more than one participant.
     */
    @Override
    public MessageSession getGroupSession(long groupId) {
        List<MessageChannel> channels = new ArrayList<MessageChannel>();
        MessageChannel channel = new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(groupId));
        channels.add(channel);
        
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, null, null);
        synchronized(this) {
            MessageSession session = this.messageStore.getSession(sessionIdentifier);
            if(session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);

                session.setParticipants(channels);
                this.messageStore.createSession(session);
            }
            
            return session;
        }
    }

    /**
     * The channels keep the argument order, id1 then id2, so the caller controls which group comes
     * first.
     */
    @Override
    public MessageSession getGroupToGroupSession(long id1, long id2) {
        List<MessageChannel> channels = new ArrayList<MessageChannel>();
        MessageChannel channel = new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(id1));
        channels.add(channel);
        
        channel = new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(id2));
        channels.add(channel);
        
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, null, null);
        synchronized(this) {
            MessageSession session = this.messageStore.getSession(sessionIdentifier);
            if(session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);

                session.setParticipants(channels);
                this.messageStore.createSession(session);
            }
            
            return session;
        }
    }

    /**
     * Only stores the message and requests output; the network send happens later in pumpOutput.
     * The returned message is the stored object, whose status the send callback updates.
     */
    @Override
    public ClientMessage sendSessionMessage(MessageSession session, 
        String body, Long metaAppId, Map<String, String> meta, int deliveryOption) {
        ClientMessage message = new ClientMessage();
        message.setSessionIdentifier(session.getSessionIdentifier());
        
        message.setLocalStatus(LocalMessageStatus.RAW);
        message.setContextType(session.getContextType());
        message.setContextToken(session.getContextToken());
        // The session's participants become the message channels; pumpOutput sends these as the
        // command's channels.
        message.setChannels(session.getParticipants());
        message.setSenderUid(this.client.getLoggedUid());
        message.setBody(body);
        message.setMetaAppId(metaAppId);
        message.setMeta(meta);
        message.setDeliveryOption(deliveryOption);
        
        this.messageStore.createMessage(message);
        
        // Goes through the listener rather than calling pumpOutput directly, so the listener
        // decides when and on which thread output is pumped.
        kickOutput();
        return message;
    }
    
    /**
     * Rebuilds the channel list a locally created session would have, then finds or creates that
     * session. A message with no channels reaches assert(false) and returns null.
     */
    @Override
    public MessageSession getSessionFromRemoteMessage(MessageDTO message) {
        if(message.getChannels() != null && message.getChannels().size() > 0) {
            // We assume that the first channel in the message is for distinct session
            MessageChannel mainChannel = message.getChannels().get(0);
            
            String contextType = null;
            String contextToken = null;
            List<MessageChannel> channels = new ArrayList<MessageChannel>();
            
            // For user channels the logged-in user always ends up second. If they sent the
            // message, the first channel (the recipient) goes first; otherwise the sender goes
            // first.
            if(ChannelType.fromCode(mainChannel.getChannelType()) == ChannelType.USER) {
                // User to user
                if(message.getSenderUid().longValue() == this.client.getLoggedUid()) {
                    channels.add(mainChannel);
                    channels.add(new MessageChannel(ChannelType.USER.getCode(), 
                        String.valueOf(message.getSenderUid())));
                } else {
                    channels.add(new MessageChannel(ChannelType.USER.getCode(), 
                        String.valueOf(message.getSenderUid())));
                    channels.add(mainChannel);
                }
                
                // A context is kept only when its type is non-empty. The token is copied as given,
                // even if it is null.
                if(message.getContextType() != null && !message.getContextType().isEmpty()) {
                    contextType = message.getContextType();
                    contextToken = message.getContextToken();
                }
            } else {
                // Any non-user first channel is handled as a group. For groups the context becomes
                // a second channel rather than session context, matching the group-then-other
                // shape that pumpOutput reads back.
                assert(ChannelType.fromCode(mainChannel.getChannelType()) == ChannelType.GROUP);
                channels.add(mainChannel);
                if(message.getContextType() != null && !message.getContextType().isEmpty()) {
                    channels.add(new MessageChannel(
                        message.getContextType(), message.getContextToken()));
                }
            }
            
            String sessionIdentifier = MessageSession.deriveSessionIdentifier(channels, contextType, contextToken);
            synchronized(this) {
                MessageSession session = this.messageStore.getSession(sessionIdentifier);
                if(session == null) {
                    session = new MessageSession();
                    session.setSessionIdentifier(sessionIdentifier);

                    session.setParticipants(channels);
                    session.setContextType(contextType);
                    session.setContextToken(contextToken);
                    
                    this.messageStore.createSession(session);
                }
                
                return session;
            }
        }
        
        assert(false);
        return null;
    }
    
    @Override
    public PduFrame onClientMessage(PduFrame frame) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Received message: " + frame.getEncodedPayload());
        }
        
        if(frame.getName() == null || frame.getName().isEmpty()) {
            LOGGER.error("Missing name in frame: " + frame.getEncodedPayload());
            return null;
        }
        
        NamedHandlerDispatcher.invokeHandler(this, frame.getName(), frame);
        return null;
    }
    
    /**
     * Reached only through NamedHandlerDispatcher, which is why it is marked as unused. It starts
     * a fetch anchored at the newest sequence already in the store.
     */
    @NamedHandler(byClass = StoredMessageIndicationPdu.class)
    @SuppressWarnings("unused")
    private void handleStoredMessageIndication(PduFrame frame) {
        Long storeMostRecentSequence = this.messageStore.getStoreMostRecentSequence();
        
        FetchPastToRecentMessageCommand cmd = new FetchPastToRecentMessageCommand();
        cmd.setAnchor(storeMostRecentSequence);
        cmd.setAppId(1L);
        cmd.setCount(DEFAULT_PAGE_SIZE);
        cmd.setRemoveOld((byte)1);
        cmd.setNamespaceId(999985);
        
        fetch(cmd);
    }
    
    /**
     * Requests one page and, on success, either saves it and requests the next page or finishes.
     * With 50, 50 and 20 new messages followed by an empty list, four requests are made and
     * processFetchedMessages runs once.
     */
    private void fetch(FetchPastToRecentMessageCommand cmd) {
        // Not logged in means nothing is fetched, and the chain stops at this point even in the
        // middle of paging.
        if (!LocalPreferences.isLoggedIn(TaltevoApp.getContext())) {
            return;
        }

        this.client.restCall("POST", "/user/fetchPastToRecentMessages", cmd, FetchPastToRecentMessagesRestResponse.class,
                new ConsumerCallback<FetchPastToRecentMessagesRestResponse>() {
                    @Override
                    public void consume(FetchPastToRecentMessagesRestResponse restResponse) {
                        // A failed response ends the chain silently. Pages already saved stay in
                        // the store but are not reported until a later fetch completes.
                        if (!RestResponseBase.isSuccess(restResponse))
                            return;
                        
                        FetchMessageCommandResponse messageList = restResponse.getResponse();
                        // Both a null list and an empty list mean there are no more pages; only a
                        // non-empty page leads to another request.
                        if(messageList.getMessages() == null) {
                            processFetchedMessages();
                        } else if(messageList.getMessages().size() > 0) {
                            MessageSessionProviderImpl.this.messageStore.saveMessagesToStore(messageList.getMessages());
                            
                            FetchPastToRecentMessageCommand cmd = new FetchPastToRecentMessageCommand();
                            // The next request is anchored at the server's next-page anchor, not
                            // at the store's sequence.
                            cmd.setAnchor(messageList.getNextPageAnchor());
                            cmd.setAppId(1L);
                            cmd.setCount(DEFAULT_PAGE_SIZE);
                            cmd.setRemoveOld((byte)1);
                            cmd.setNamespaceId(999985);
                            
                            fetch(cmd);
                        } else {
                            processFetchedMessages();
                        }
                    }
                }
        );
    }
    
    /**
     * Reports every raw remote message in past-to-recent order.
     */
    private void processFetchedMessages() {
        List<ClientMessage> messages = this.messageStore.listPastToRecentRemoteRawMessages();

        for(ClientMessage message : messages) {
            // The COOKED status is stored before the listener is told, so each message is marked
            // as handled before it is reported.
            message.setRemoteStatus(RemoteMessageStatus.COOKED);
            this.messageStore.updateMessageStatus(message);
            
            MessageSession session = getSessionFromRemoteMessage(message);
            this.listener.onMessageReceived(session, message);
        }
    }
    
    private void kickOutput() {
        this.listener.onPumpOutputRequest();
    }
    
    @Override
    public void pumpOutput() {
        // Sends at most one message per call. The callback calls pumpOutput again, so messages go
        // out one after another, each after the previous reply.
        ClientMessage message = this.messageStore.getNextLocalRawMessage();
        if(message != null) {
            // The session is read by the identifier stored on the message and used without a null
            // check.
            MessageSession session = this.messageStore.getSession(message.getSessionIdentifier());
            
            SendMessageCommand cmd = new SendMessageCommand();
            cmd.setAppId(1L);
            cmd.setChannels(message.getChannels());

            // Context is only sent for sessions with more than one participant. A user-first
            // session sends its own context type and token; any other session sends the second
            // participant's type and token.
            if(session.getParticipants().size() > 1) {
                MessageChannel channel = session.getParticipants().get(0);
                if(ChannelType.fromCode(channel.getChannelType()) == ChannelType.USER) {
                    // User to user
                    cmd.setContextType(session.getContextType());
                    cmd.setContextToken(session.getContextToken());
                } else {
                    channel = session.getParticipants().get(1);
                    cmd.setContextType(channel.getChannelType());
                    cmd.setContextToken(channel.getChannelToken());
                }
            }
            
            cmd.setBody(message.getBody());
            cmd.setBodyType(message.getBodyType());
            cmd.setMeta(message.getMeta());
            cmd.setSenderUid(this.client.getLoggedUid());
            cmd.setDeliveryOption(message.getDeliveryOption());
            
            // Called before the request is made, so the listener sees the message go out before
            // any sent or failure event.
            this.listener.onMessageSending(session, message);

            this.client.restCall("POST", "/user/sendMessage", cmd, LongRestResponse.class, 
                new ConsumerCallback<LongRestResponse>() {

                    @Override
                    public void consume(LongRestResponse response) {
                        // A missing response or a missing value counts as a failed delivery; any
                        // non-null value counts as delivered.
                        if(response == null || response.getResponse() == null) {
                            message.setLocalStatus(LocalMessageStatus.FAILED_TO_DELIVER);
                            MessageSessionProviderImpl.this.messageStore.updateMessageStatus(message);
                            MessageSessionProviderImpl.this.listener.onMessageSendFailure(session, message);

                        } else {
                            message.setLocalStatus(LocalMessageStatus.DELIVERED);
                            MessageSessionProviderImpl.this.messageStore.updateMessageStatus(message);
                            MessageSessionProviderImpl.this.listener.onMessageSent(session, message);
                        }
                        
                        // The new status is stored first, then the next call asks the store for
                        // the next raw message. A failure does not stop the queue.
                        pumpOutput();
                    }
                }
            );
        }
    }
}
