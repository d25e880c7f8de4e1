/*
 * Holds an encoded payload string and its length, both filled in by subclass constructors.
 */
package com.ralrelia.qr.payload;

public class QrPayload {

	protected int payloadLength;
	protected String payload;

	public String getPayload() {
		return payload;
	}
}
