package com.taltevo.android.message.conversation.data;

public class ConversationMessage {

    public int _id;

    // login identify
    public long loginAccount;
    public int tableVersion;

    public long sender;

    // opposite identify
    public String sessionIdentifier;

    public String bodyType;

    // sync status
    public long storeSequence;

    public long createTime;

    // where the message comes from
    // 1. sync from the server -> true
    // 2. created in the local -> false
    public boolean isRemote;

    public boolean isRead;

    public int state;

    public String json;

}
