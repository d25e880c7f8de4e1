/*
 * Callbacks for a session message being sent, sent successfully, failing to send or being
 * received, plus a request to pump output.
 */
package com.taltevo.android.message.client;

public interface MessageSessionListener {
	void onMessageSending(MessageSession session, ClientMessage message);
	void onMessageSent(MessageSession session, ClientMessage message);
	void onMessageSendFailure(MessageSession session, ClientMessage message);
	void onMessageReceived(MessageSession session, ClientMessage message);
	void onPumpOutputRequest();
}
