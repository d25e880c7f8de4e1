/*
 * Registers itself with the given Path on construction and carries a data version plus an optional
 * conversation message and message package. A shared static counter supplies increasing version
 * numbers.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.conversation.MessagePackage;

public class PathObject {


    protected final Path mPath;
    private ConversationMessage conversationMessage;
    private MessagePackage messagePackage;
    protected long mDataVersion;

    /**
     * The path must be non-null, because the constructor calls setObject on it to link the path
     * back to this object.
     */
    public PathObject(Path path, long dataVersion) {
        mDataVersion = dataVersion;
        mPath = path;
        mPath.setObject(this);
    }

    public ConversationMessage getConversationMessage() {
        return conversationMessage;
    }

    public void setConversationMessage(ConversationMessage conversationMessage) {
        this.conversationMessage = conversationMessage;
    }

    public MessagePackage getMessagePackage() {
        return messagePackage;
    }

    public void setMessagePackage(MessagePackage messagePackage) {
        this.messagePackage = messagePackage;
    }

    // Shared, synchronized counter that hands out increasing version numbers.
    private static long sVersionSerial = 0;

    /**
     * Pre-increment makes the first call return 1, and synchronized keeps two threads from getting
     * the same number.
     */
    public static synchronized long nextVersionNumber() {
        return ++sVersionSerial;
    }
}
