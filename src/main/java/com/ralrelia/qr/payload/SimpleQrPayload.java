/*
 * Uses the given text unchanged as the payload; a null argument throws on length().
 */
package com.ralrelia.qr.payload;

public class SimpleQrPayload extends QrPayload {

	private String content;

	public SimpleQrPayload(String content) {
		this.content = content;
		this.payload = content;
		this.payloadLength = payload.length();
	}
}
