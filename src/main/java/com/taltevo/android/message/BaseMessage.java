/*
 * Mutable row holder for table_base_message, filled and read by BaseMessageBuilder.
 */
package com.taltevo.android.message;

public class BaseMessage {

	public int _id;
	public long loginAccount;
	public int tableVersion;
	public long appId;
	public long storeSequence;
	public String json;

	public BaseMessage() {
	}
}
