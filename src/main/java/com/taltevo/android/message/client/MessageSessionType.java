package com.taltevo.android.message.client;

/**
 * The kinds of session MessageSession.getSessionType derives from its participants.
 */
public enum MessageSessionType {
	U2U_SESSION,
	U2U_CONTEXT_SESSION,
	U2G_SESSION,
	GROUP_SESSION,
	G2G_SESSION
}
