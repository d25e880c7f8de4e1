/*
 * Shows an image message inside the content area that the base class provides. renderContent adds
 * a rounded MsgImageView to that area the first time and caches it in the area's tag; each later
 * call resets the size and loads the picture, decoding a local file when the URL is an absolute
 * path and fetching it through RequestManager otherwise. A tap opens the full image viewer, a long
 * press offers resend and delete, and the resend icon asks for confirmation before resending.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.view.MsgImageView;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.rest.messaging.ImageBody;

import java.util.ArrayList;

public class ImageMsgHolder extends GeneralMsgHolder {

    private class ViewHolder {
        MsgImageView imageView;
    }

    /**
     * One instance is shared by every row this holder renders, so renderContent resets width and
     * height before each use.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Pixel size from the conversation_image_show dimension, the limit for both width and height
     * of a shown image and of a decoded thumbnail.
     */
    private int maxDisplaySize;

    public ImageMsgHolder(Conversation conversation) {
        super(conversation);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        maxDisplaySize = getContext().getResources().getDimensionPixelSize(R.dimen.conversation_image_show);
    }

    @Override
    protected void renderContent(GeneralMsg msg, ViewGroup contentLayout) {

        // A non-null tag means this area already holds the image view from an earlier render, so
        // only the picture is rebound.
        ViewHolder viewHolder = (ViewHolder) contentLayout.getTag();
        if (null == viewHolder) {
            viewHolder = new ViewHolder();

            MsgImageView imageView = (MsgImageView) LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.conversation_msg_holder_item_image, contentLayout, false);

            // The top corner on the sender's side stays square: top-right for one's own messages,
            // top-left for others; this is set only when the view is created.
            if (msg.myself) {
                imageView.setLeftTopCornerEnable(true);
                imageView.setRightTopCornerEnable(false);
                imageView.setLeftBottomCornerEnable(true);
                imageView.setRightBottomCornerEnable(true);
            } else {
                imageView.setLeftTopCornerEnable(false);
                imageView.setRightTopCornerEnable(true);
                imageView.setLeftBottomCornerEnable(true);
                imageView.setRightBottomCornerEnable(true);
            }
            imageView.setCorner(15);
            imageView.setBackgroundColor(0xFFCCCCCC);

            contentLayout.addView(imageView);
            viewHolder.imageView = imageView;
            viewHolder.imageView.setImageMaxSize(maxDisplaySize, maxDisplaySize);
            contentLayout.setTag(viewHolder);
        }

        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // msg.body must be an ImageBody, or this cast throws ClassCastException.
        ImageBody body = (ImageBody) msg.body;
        viewHolder.imageView.setLayoutParams(layoutParams);
        if (body.getUrl() != null && body.getUrl().startsWith("/")) { // one's own picture keeps its local file path
            viewHolder.imageView.setDefaultImageBitmap(ImageUtils.decodeThumbnail(body.getUrl(), maxDisplaySize, ImageUtils.Limit.MAX_SIZE));
            viewHolder.imageView.setImageUrl(null, null); // no url to load: shows the default, the file
        } else {
            RequestManager.applyPortrait(viewHolder.imageView, body.getUrl());
        }
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup contentLayout) {
        // Passes the same URL used for rendering, whether a local path or a remote address.
        ImageViewerActivity.activeActivity(getContext(), ((ImageBody) msg.body).getUrl());
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup contentLayout) {

        // operation ids: 0 = resend, 2 = delete; state 2 is a failed send
        ArrayList<OperationItem> operations = new ArrayList<>();
        // Example: for state 2 the dialog lists resend then delete; for any other state it lists
        // delete alone.
        if (generalMsg.state == 2) {
            operations.add(new OperationItem(getString(R.string.context_menu_resend), 0));
        }
        operations.add(new OperationItem(getString(R.string.context_menu_delete), 2));
        showOperationDialog(operations, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.operationId) {
                    case 0:
                        // State is checked again when the item is picked, so nothing is resent if
                        // the message is no longer failed by then.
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

        // Returning true consumes the long press, so the tap handler does not also run.
        return true;
    }

    /**
     * Asks before resending; cancel only closes the dialog, and confirm resends by the message's
     * conversation id.
     */
    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
        AlertDialog resendMsgDialog = new AlertDialog.Builder(getContext()).setTitle("")
                .setMessage(R.string.msg_retry_confirm)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        getConversation().resendMessage(generalMsg.conversationMessageId);
                    }
                }).create();
        resendMsgDialog.show();
    }
}
