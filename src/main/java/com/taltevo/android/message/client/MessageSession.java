/*
 * Holds one messaging session: its id, string identifier, optional context type and token, and an
 * ordered list of participant channels. deriveSessionIdentifier builds a canonical identifier from
 * a member list plus context. getSessionType classifies the session from the participant count and
 * the channel types of the first one or two entries. getSessionPeerMember then uses that
 * classification to pick the member on the other side from a given user id.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSession {

	private long id;
	private String sessionIdentifier;
	private String contextType;
	private String contextToken;
	private List<MessageChannel> participants;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	public String getContextType() {
		return contextType;
	}

	public void setContextType(String contextType) {
		this.contextType = contextType;
	}

	public String getContextToken() {
		return contextToken;
	}

	public void setContextToken(String contextToken) {
		this.contextToken = contextToken;
	}

	public List<MessageChannel> getParticipants() {
		return participants;
	}

	public void setParticipants(List<MessageChannel> participants) {
		this.participants = participants;
	}

    /**
     * Sorts a copy of the members, so the caller's list keeps its order and any ordering of the
     * same members gives the same identifier. For example, user tokens "7" and "3" with context
     * "Meeting" and "42" give "U:3-U:7-Meeting:42".
     */
    public static String deriveSessionIdentifier(List<MessageChannel> members, String contextType, String contextToken) {
        assert(members != null);
        
        // 1. derive sorted string identifier of members
        List<MessageChannel> sortedMemberIds = new ArrayList<MessageChannel>();
        for (MessageChannel member : members) {
            sortedMemberIds.add(member);
        }

        // Compares the concatenated type and token as strings, so the order is lexicographic: with
        // equal types, token "10" sorts before "9".
        Collections.sort(sortedMemberIds, new Comparator<MessageChannel>() {
            public int compare(MessageChannel channel1, MessageChannel channel2) {
                String token1 = channel1.getChannelType() + channel1.getChannelToken();
                String token2 = channel2.getChannelType() + channel2.getChannelToken();
                return token1.compareTo(token2);
            }
        });

        StringBuffer sb = new StringBuffer();
        int iteration = 0;
        for (MessageChannel member : sortedMemberIds) {
            // The separator goes only between entries, never before the first one.
            if(iteration > 0)
            	sb.append("-");

			if (ChannelType.fromCode(member.getChannelType()) == ChannelType.USER) {
				sb.append("U:");
			} else if (ChannelType.fromCode(member.getChannelType()) == ChannelType.GROUP) {
				sb.append("G:");
			} else {
				sb.append("X:");
			}

            sb.append(member.getChannelToken());
            iteration += 1;
        }

        // 2. append context information
        if (null == contextType || contextType.isEmpty() || null == contextToken || contextToken.isEmpty()) {
        	
        } else {
	        // Context is appended only when both type and token are non-empty; otherwise the
	        // identifier lists the members alone.
	        sb.append("-").append(contextType).append(":").append(contextToken);
        }

        return sb.toString();
    }
    
    public MessageSessionType getSessionType() {
    	// U2U session: participants(2, user, user) and no ContextData
    	// U2U context session: participants(2, user, user) with ContextData/ContextType(eg. Meeting) and ContextToken(eg. ChannelId)
    	// U2G session: participants(2, user, group)
    	// G2G session: participants(2, group, group)
    	// GROUP session: participants(1, group)
    	
    	MessageSessionType type = MessageSessionType.GROUP_SESSION;
    	// A list with zero or one entry keeps the GROUP_SESSION default.
    	if(participants.size() > 1) {
    		MessageChannel member1 = participants.get(0);
    		// If the first member is a user, the second member is not inspected, and the context
    		// type alone chooses between a plain and a context U2U session.
    		if(ChannelType.fromCode(member1.getChannelType()) == ChannelType.USER) {
    			if(getContextType() == null || getContextType().isEmpty())
    				type = MessageSessionType.U2U_SESSION;
    			else
    				type = MessageSessionType.U2U_CONTEXT_SESSION;
    		} else {
    			// The second member decides only when the first is not a user: a group gives G2G,
    			// anything else gives U2G.
    			MessageChannel member2 = participants.get(1);
    			if(ChannelType.fromCode(member2.getChannelType()) == ChannelType.GROUP)
    				type = MessageSessionType.G2G_SESSION;
    			else
    				type = MessageSessionType.U2G_SESSION;
    		}
    	}
    	
    	return type;
    }
    
    /**
     * Channel tokens are parsed as long user ids, so a non-numeric token throws
     * NumberFormatException. For U2U, given tokens "5" and "9" and myUid 5, the result is the "9"
     * channel.
     */
    public MessageChannel getSessionPeerMember(long myUid) {
		switch (getSessionType()) {
		case U2U_SESSION :
		case U2U_CONTEXT_SESSION :
			MessageChannel user1 = getParticipants().get(0);
			if(Long.parseLong(user1.getChannelToken()) == myUid)
				return getParticipants().get(1);
			return user1;
		case U2G_SESSION :
			// For U2G, the user is looked for at index 1; if it matches myUid, the first member is
			// returned instead.
			MessageChannel user2 = getParticipants().get(1);
			if(Long.parseLong(user2.getChannelToken()) == myUid)
				return getParticipants().get(0);
			return user2;
			
		case GROUP_SESSION :
			return getParticipants().get(0);
			
		// G2G has no single peer, so it falls through to null.
		case G2G_SESSION :
			break;
		}
    	
    	return null;
    }
}
