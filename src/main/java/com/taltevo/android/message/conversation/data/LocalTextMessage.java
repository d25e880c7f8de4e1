/*
 * Sends a plain text message. execute puts the text straight into the body, inserts the row in
 * sending state and calls sendOut. A retry resends the stored JSON unchanged, since text needs no
 * upload.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.rest.messaging.MessageDTO;

public class LocalTextMessage extends LocalMessage {

    private String text;

    public LocalTextMessage(Conversation conversation, MessageSession messageSession) {
        super(conversation, messageSession);
    }

    public LocalTextMessage setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void execute() {
        MessageDTO messageDTO = createMessageDTO();
        messageDTO.setBodyType(BodyType.TEXT.getCode());
        // The text is stored as given, with no trimming or empty check.
        messageDTO.setBody(text);

        ConversationMessage conversationMessage = insertMessageDTO(messageDTO);
        sendOut(conversationMessage);
    }

    @Override
    public void onResend(ConversationMessage conversationMessage) {
        sendOut(conversationMessage);
    }
}
