package com.taltevo.android.message.conversation;

import com.taltevo.android.message.client.MessageSession;

/**
 * What a conversation screen shows: the session, an optional fixed title, the rows of the session
 * (selection over table_conversation_message) and their order, and whether leaving goes back to the main screen.
 */
public class ConversationConfig {

    public MessageSession messageSession;
    public String title;
    public String selection;
    public String sortOrder;
    public boolean back2main;
}
