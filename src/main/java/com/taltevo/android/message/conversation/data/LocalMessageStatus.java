/*
 * Integer codes kept in ConversationMessage.state for outgoing message delivery.
 */
package com.taltevo.android.message.conversation.data;

public class LocalMessageStatus {

    public static final int sending = 1;
    public static final int failed = 2;
    public static final int sended = 3;

}
