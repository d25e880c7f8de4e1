/*
 * Carries one conversation message to the holders: type, body, sender side, MessageDTO, id and
 * state.
 */
package com.taltevo.android.message.conversation.holder;

import com.taltevo.rest.messaging.MessageDTO;

public class GeneralMsg {
    public MessageHolderType type;
    public Object body;

    public boolean myself;
    public boolean isRemote;
    public MessageDTO messageDTO;
    public int conversationMessageId;
    public int state;
}
