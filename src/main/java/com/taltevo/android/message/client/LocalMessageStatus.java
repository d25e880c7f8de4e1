package com.taltevo.android.message.client;

/**
 * Delivery state of a message created on this client.
 */
public enum LocalMessageStatus {
	RAW,
	DELIVERED,
	FAILED_TO_DELIVER
}
