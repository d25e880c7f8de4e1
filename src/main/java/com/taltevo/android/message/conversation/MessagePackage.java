package com.taltevo.android.message.conversation;

import com.taltevo.android.message.conversation.holder.MessageHolderType;

/**
 * One row of the conversation list: the holder type that renders it and the data handed to that holder.
 */
public class MessagePackage {

    private final MessageHolderType type;
    private final Object data;

    public MessagePackage(MessageHolderType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageHolderType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
