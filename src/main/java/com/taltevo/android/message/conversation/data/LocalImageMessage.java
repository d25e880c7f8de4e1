/*
 * Builds and sends an image message from a local file path. execute runs on the app thread pool.
 * It gathers the file's size, name, dimensions and format into an ImageBody, stores the message as
 * a local row in sending state, and then uploads the file. A successful upload replaces the body's
 * url and uri with the server's values and hands a fresh DTO to sendOut. A failed upload marks the
 * row failed. onResend rebuilds the body from the stored JSON and uploads it again.
 */
package com.taltevo.android.message.conversation.data;

import android.graphics.BitmapFactory;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.ImageBody;
import com.taltevo.rest.messaging.MessageDTO;

import java.io.File;

public class LocalImageMessage extends LocalMessage {

    /**
     * Local file path. execute does nothing while it is null, and the path serves as the body's
     * url until an upload replaces it.
     */
    private String imagePath;

    public LocalImageMessage(Conversation conversation, MessageSession messageSession) {
        super(conversation, messageSession);
    }

    public LocalImageMessage setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    @Override
    public void execute() {
        // With a null path, no row is inserted and no upload starts.
        if(imagePath != null) {
            // File and image decoding work runs on a pool worker. The insert and the upload start
            // from that same worker.
            TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
                @Override
                public Void run(ThreadPool.JobContext jc) {

                    ImageBody imageBody = new ImageBody();
                    imageBody.setUrl(imagePath);

                    File file = new File(imagePath);
                    // File.length() returns 0 for a missing file, so a bad path still yields a
                    // stored row rather than an exception here.
                    imageBody.setFileSize(file.length());
                    imageBody.setFilename(file.getName());

                    BitmapFactory.Options options = ImageUtils.decodeOptions(imagePath);
                    // When decodeOptions returns null, width, height and format stay unset, but
                    // the message is still stored and uploaded.
                    if(options != null) {
                        imageBody.setWidth(options.outWidth);
                        imageBody.setHeight(options.outHeight);
                        imageBody.setFormat(options.outMimeType);
                    }

                    MessageDTO messageDTO = createMessageDTO();
                    messageDTO.setBodyType(BodyType.IMAGE.getCode());
                    messageDTO.setBody(GsonHelper.toJson(imageBody));

                    // The row is inserted before uploading so it exists in sending state with an
                    // _id that later state updates target.
                    ConversationMessage conversationMessage = insertMessageDTO(messageDTO);

                    submit(conversationMessage, imageBody);

                    return null;
                }
            });
        }
    }

    @Override
    public void onResend(ConversationMessage conversationMessage) {
        // The body comes back from the row's stored JSON, so the retry uploads the url that the
        // body held when it was inserted.
        MessageDTO messageDTO = GsonHelper.fromJson(conversationMessage.json, MessageDTO.class);
        ImageBody imageBody = GsonHelper.fromJson(messageDTO.getBody(), ImageBody.class);
        submit(conversationMessage, imageBody);
    }

    private void submit(final ConversationMessage conversationMessage, final ImageBody imageBody) {
        //need upload
        UploadRequest request = new UploadRequest(context, imageBody.getUrl(), new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                // The server's uri and url overwrite the local path. createMessageDTO then builds
                // a new DTO with the current time, carrying the updated body.
                imageBody.setUri(response.getResponse().getUri());
                imageBody.setUrl(response.getResponse().getUrl());

                MessageDTO messageDTO = createMessageDTO();
                messageDTO.setBodyType(BodyType.IMAGE.getCode());
                messageDTO.setBody(GsonHelper.toJson(imageBody));
                sendOut(conversationMessage, messageDTO);
            }

            @Override
            public void onUploadFailed(UploadRequest request, String errorMessage) {
                // A failed upload never reaches sendOut, so the row is marked failed here
                // directly.
                conversationMessage.state = LocalMessageStatus.failed;
                update2DB(conversationMessage);
            }
        });
        request.setNeedCompress(true);
        request.call();
    }
}
