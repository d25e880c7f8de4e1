/*
 * Renders and handles audio messages in a conversation list. The item view is inflated once per
 * parent, right or left depending on whether the message is the user's own, and its views are
 * cached in the parent's tag. Rendering preloads the clip URL and shows its duration. A click
 * plays the clip, a long click offers resend or delete, and the retry control asks for
 * confirmation before resending.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.messaging.AudioBody;

import java.util.ArrayList;

public class AudioMsgHolder extends GeneralMsgHolder {

    /**
     * Player taken from the app at construction; all loading and playback in this holder goes
     * through it.
     */
    private PlayVoice playVoice;

    public AudioMsgHolder(Conversation conversation) {
        super(conversation);
        playVoice = TaltevoApp.getPlayVoice();
    }

    @Override
    protected void renderContent(GeneralMsg msg, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // When the parent already carries a ViewHolder, the layout inflated on first render is
        // reused as is, so the left or right side is not chosen again for later messages rendered
        // into the same parent.
        viewHolder = (ViewHolder) parent.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            if (msg.myself) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_msg_holder_item_audio_right, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_msg_holder_item_audio_left, parent, false);
            }
            viewHolder.imageView = (ImageView) view.findViewById(R.id.message_item_content);
            viewHolder.duration = (TextView) view.findViewById(R.id.message_item_duration);

            parent.addView(view);
            // Tagging the parent is what lets onContentClick find the image view again.
            parent.setTag(viewHolder);
        }

        // The body must be an AudioBody, or the cast throws ClassCastException.
        AudioBody body = (AudioBody) msg.body;
        playVoice.prepareLoad(body.getUrl());
        // A duration of "12" is shown as 12" with a trailing double quote; when Utils.isNullString
        // reports it missing, the label is cleared.
        String duration = Utils.isNullString(body.getDuration()) ? "" : body.getDuration() + "\"";
        viewHolder.duration.setText(duration);
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup parent) {
        String url = ((AudioBody) msg.body).getUrl();
        ImageView imageView = ((ViewHolder) parent.getTag()).imageView;
        // The 0/1 argument passes the side, 0 for own messages and 1 for received ones, and the
        // same ImageView is given for both view arguments.
        playVoice.play(url, imageView, imageView, msg.myself ? 0 : 1, null);

    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup parent) {
        ArrayList<OperationItem> operationItems = new ArrayList<>();

        // state 2: sending failed
        if (generalMsg.state == 2) {
            operationItems.add(new OperationItem(getString(R.string.context_menu_resend), 0));
        }

        // Delete is always offered; ids 0 and 2 tie each item to its case in the switch below.
        operationItems.add(new OperationItem(getString(R.string.context_menu_delete), 2));

        showOperationDialog(operationItems, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.operationId) {
                    case 0:
                        // The state is checked again at selection time, so a message whose state
                        // changed while the dialog was open is not resent.
                        if (generalMsg.state == 2) {
                            getConversation().resendMessage(generalMsg.conversationMessageId);
                        }
                        break;

                    case 2:
                        getConversation().deleteMessage(generalMsg.conversationMessageId);
                        break;
                }
            }
        });

        return true;
    }

    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
        // Only the confirm button resends; the cancel listener does nothing beyond letting the
        // dialog close.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(getContext().getString(R.string.msg_retry_confirm))
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConversation().resendMessage(generalMsg.conversationMessageId);
                    }
                })
                .create();
        dialog.show();
    }

    private class ViewHolder {
        ImageView imageView;
        TextView duration;
    }

}
