/*
 * Sends a voice message. setAudio describes a local audio file, and execute inserts a message and
 * uploads the file. A successful upload sends the message with the server's URL and URI in its
 * body. setAudio must be called before execute, which otherwise does nothing, and onResend
 * rebuilds the audio body from a stored message and repeats the upload and send.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.AudioBody;
import com.taltevo.rest.messaging.MessageDTO;

import java.io.File;

public class LocalAudioMessage extends LocalMessage {

    private AudioBody audioBody;

    public LocalAudioMessage(Conversation conversation, MessageSession mSession) {
        super(conversation, mSession);
    }

    @Override
    public void execute() {
        // Before the upload, the body's url still holds the local file path, and that is the body
        // handed to insertMessageDTO.
        if (null != audioBody) {
            MessageDTO messageDTO = createMessageDTO();
            messageDTO.setBodyType(BodyType.AUDIO.getCode());
            messageDTO.setBody(GsonHelper.toJson(audioBody));
            ConversationMessage conversationMessage = insertMessageDTO(messageDTO);
            submit(conversationMessage, audioBody);
        }
    }

    @Override
    public void onResend(ConversationMessage conversationMessage) {
        // The message's json is read as a MessageDTO and its body as an AudioBody, whose url is
        // then what the upload in submit reads from.
        MessageDTO messageDTO = GsonHelper.fromJson(conversationMessage.json, MessageDTO.class);
        AudioBody audioBody = GsonHelper.fromJson(messageDTO.getBody(), AudioBody.class);
        submit(conversationMessage, audioBody);
    }

    /**
     * For example, a path ending in a.m4a with duration 12 gives filename a.m4a and duration "12".
     * The format is fixed to audio/m4a whatever the file is, and File.length gives 0 if the file
     * does not exist.
     */
    public LocalAudioMessage setAudio(String filePath, int duration) {
        audioBody = new AudioBody();
        audioBody.setUrl(filePath);
        audioBody.setDuration(String.valueOf(duration));
        audioBody.setFormat("audio/m4a");
        File file = new File(filePath);
        audioBody.setFileSize(file.length());
        audioBody.setFilename(file.getName());
        return this;
    }

    private void submit(final ConversationMessage conversationMessage, final AudioBody audioBody) {
        // The upload reads the file from the body's current url. On success the callback
        // overwrites url and uri on this same AudioBody and sends a freshly built DTO, so the sent
        // body carries the remote location. On failure only the existing message's state is
        // changed and written back to the database.
        UploadRequest uploadRequest = new UploadRequest(context, audioBody.getUrl(), new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                audioBody.setUrl(response.getResponse().getUrl());
                audioBody.setUri(response.getResponse().getUri());
                MessageDTO dto = createMessageDTO();
                dto.setBodyType(BodyType.AUDIO.getCode());
                dto.setBody(GsonHelper.toJson(audioBody));
                sendOut(conversationMessage, dto);
            }

            @Override
            public void onUploadFailed(UploadRequest request, String error) {
                // mark the message as failed
                conversationMessage.state = 2;
                update2DB(conversationMessage);
            }
        });
        uploadRequest.call();
    }

}
