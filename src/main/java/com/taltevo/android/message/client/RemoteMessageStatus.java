package com.taltevo.android.message.client;

/**
 * State of a message fetched from the server: RAW until handed to the listener, then COOKED.
 */
public enum RemoteMessageStatus {
	RAW,
	COOKED
}
