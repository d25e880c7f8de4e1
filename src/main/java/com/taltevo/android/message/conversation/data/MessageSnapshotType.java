package com.taltevo.android.message.conversation.data;

/**
 * Kinds of row in table_message_snapshot (the session list); a chat session is type 1.
 */
public enum MessageSnapshotType {
    MESSAGE_SESSION(1);

    private int code;

    private MessageSnapshotType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageSnapshotType fromCode(int code) {
        for (MessageSnapshotType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }
}
