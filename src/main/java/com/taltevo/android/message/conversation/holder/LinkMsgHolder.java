/*
 * Renders a rich-link message bubble and responds to taps on it. Each time the bubble is drawn,
 * and again on click, the message body is parsed as JSON into a RichLinkDTO. The title, content
 * text and cover image come from that object, and a click passes its action URL to UrlHandler. A
 * long press offers resend (only when state is 2) and delete. The retry control asks for
 * confirmation before resending through the Conversation.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.RichLinkDTO;

import java.util.ArrayList;

public class LinkMsgHolder extends GeneralMsgHolder {

    public LinkMsgHolder(Conversation conversation) {
        super(conversation);
    }

    /**
     * Caches the three child views of the inflated link layout as the content container's tag, so
     * later renders skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        NetworkImageView imgCover;

        private ViewHolder() {
        }

    }

    @Override
    protected void renderContent(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        // A container that already has a holder tag is reused as it is. Only on first use is a
        // layout inflated: the right-side one when msg.myself is true, the left-side one
        // otherwise.
        ViewHolder viewHolder = (ViewHolder)flMsgHolderContent.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            View view = null;
            if (msg.myself) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_right, flMsgHolderContent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_left, flMsgHolderContent, false);
            }
            flMsgHolderContent.addView(view);
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.tv_link_title);
            viewHolder.tvContent = (TextView)view.findViewById(R.id.tv_link_content);
            viewHolder.imgCover = (NetworkImageView)view.findViewById(R.id.img_cover);
            flMsgHolderContent.setTag(viewHolder);
        }

        // Stores the message currently shown on the title view, so code holding the view can reach
        // the message.
        viewHolder.tvTitle.setTag(msg);

        // If the body does not parse, this yields null and the else branch clears both texts.
        RichLinkDTO richLinkDTO = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        if (richLinkDTO != null) {

            // A null title or content is shown as an empty string, so a reused view does not keep
            // the previous message's text.
            if (richLinkDTO.getTitle() == null) {
                viewHolder.tvTitle.setText("");
            } else {
                viewHolder.tvTitle.setText(richLinkDTO.getTitle());
            }

            if (richLinkDTO.getContent() == null) {
                viewHolder.tvContent.setText("");
            } else {
                viewHolder.tvContent.setText(richLinkDTO.getContent());
            }

            // Passes the cover URL together with ic_link_default as the drawable resource for the
            // cover image.
            RequestManager.applyPortrait(viewHolder.imgCover, R.drawable.ic_link_default, richLinkDTO.getCoverUrl());
        } else {
            viewHolder.tvTitle.setText("");
            viewHolder.tvContent.setText("");
        }
        viewHolder.tvTitle.requestLayout();
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        // The body is parsed again here rather than cached, and nothing happens if it does not
        // parse.
        RichLinkDTO richLinkDTO = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        if (richLinkDTO != null) {
            UrlHandler.redirect(getContext(), richLinkDTO.getActionUrl());
        }
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup flMsgHolderContent) {
        ArrayList<OperationItem> items = new ArrayList<OperationItem>();
        // Resend (id 0) is listed only when state is 2, and delete (id 2) is always listed; the
        // switch below matches on these ids.
        if (generalMsg.state == 2) {
            items.add(new OperationItem(getString(R.string.context_menu_resend), 0));
        }
        items.add(new OperationItem(getString(R.string.context_menu_delete), 2));
        showOperationDialog(items, new OnOperationSelectedListener() {

            @Override
            public void OnOperationSelected(OperationItem item) {
                switch (item.operationId) {
                    case 0:
                        // State is checked again when the item is picked, so a resend goes out
                        // only if the message still has state 2 at that moment.
                        if (generalMsg.state != 2) {
                            break;
                        } else {
                            getConversation().resendMessage(generalMsg.conversationMessageId);
                            break;
                        }
                    case 2:
                        getConversation().deleteMessage(generalMsg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });
        // Returning true reports the long click as handled.
        return true;
    }

    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
        // The dialog has an empty title. Cancel only closes it, and confirm resends the message by
        // its conversationMessageId.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("").setMessage(R.string.msg_retry_confirm).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                getConversation().resendMessage(generalMsg.conversationMessageId);
            }

        }).create();
        alertDialog.show();
    }
}
