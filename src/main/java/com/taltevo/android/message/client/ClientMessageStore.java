/*
 * Persistence contract for client messages and sessions. It saves and deletes messages, lists them
 * per session in either time order with offset and limit paging, creates and looks up sessions,
 * and reads or updates message statuses.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

public interface ClientMessageStore {
	
	/**
	 * Writes take base MessageDTO objects, while the read methods return ClientMessage with its
	 * client fields.
	 */
	public void saveMessagesToStore(List<MessageDTO> messages);
	
	public void deleteSessionBySessionIdentifier(String sessionIdentifier);
	
	public void deleteAllSessionMessages(String sessionIdentifier);
	
	public void deleteMessageById(long id);
	
	/**
	 * Returns a boxed Long, so an implementation can return null instead of a number.
	 */
	public Long getStoreMostRecentSequence();
	
	public List<ClientMessage> listRecentToPastMessages(String sessionIdentifier, int offset, int limit);
	
	public List<ClientMessage> listPastToRecentMessages(String sessionIdentifier, int offset, int limit);
	
	public void createMessage(ClientMessage message);
	
	public List<MessageSession> listSessions();
	
	public MessageSession getSession(String sessionIdentifier);
			
	public void createSession(MessageSession session);  
	
	public ClientMessage getNextLocalRawMessage();
	
	public void updateMessageStatus(ClientMessage clientMessage);
	
	public List<ClientMessage> listPastToRecentRemoteRawMessages();

}
