package com.taltevo.android.message.conversation.holder;

/**
 * The row kinds of the conversation list; ConversationUtils.getHolder makes the holder of each.
 */
public enum MessageHolderType {
    DIVIDER,
    TIME_HINT,
    TEXT,
    IMAGE,
    AUDIO,
    LINK,
    UNKNOWN
}
