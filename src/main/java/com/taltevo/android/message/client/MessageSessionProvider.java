/*
 * Contract for sending a message within a session and for getting sessions by kind: user-to-user
 * (plain or with context), user-to-group, single group, group-to-group, or one built from a
 * received remote message.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.MessageDTO;

import java.util.Map;

public interface MessageSessionProvider extends ClientMessageHandler {

	ClientMessage sendSessionMessage(MessageSession session, String content, Long messageId, Map<String, String> meta, int flag);

    MessageSession getUserToUserSession(long toUserId);
    MessageSession getUserToUserContextSession(long toUserId, String contextType, String contextToken);
    MessageSession getUserToGroupSession(long uid, long groupId);
    MessageSession getGroupSession(long groupId);
    MessageSession getGroupToGroupSession(long uid, long peerGroupId);
    MessageSession getSessionFromRemoteMessage(MessageDTO msg);
	void pumpOutput();

}
