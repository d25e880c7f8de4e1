/*
 * Shows messages of an unrecognized type as a fixed placeholder inside the frame that
 * GeneralMsgHolder supplies. Taps on the content do nothing. A long press offers one delete
 * operation that removes the message from the conversation by its conversationMessageId.
 * onRetryClicked asks for confirmation before resending the same message.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

import java.util.ArrayList;

public class UnknownMsgHolder extends GeneralMsgHolder {

    public UnknownMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected void renderContent(GeneralMsg generalMsg, ViewGroup contentViewGroup) {
        // The tag marks a content group that already holds the placeholder. The inflate attaches
        // to the root, so without this marker every re-render of a recycled row would add another
        // copy.
        if (contentViewGroup.getTag() == null) {
            LayoutInflater.from(contentViewGroup.getContext()).inflate(R.layout.conversation_msg_holder_item_unknown, contentViewGroup, true);
            contentViewGroup.setTag(new Object());
        }
    }

    @Override
    protected void onContentClick(GeneralMsg generalMsg, ViewGroup contentViewGroup) {
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup contentViewGroup) {
        ArrayList<OperationItem> operations = new ArrayList<>();
        operations.add(new OperationItem(getString(R.string.context_menu_delete), 0));
        showOperationDialog(operations, new OnOperationSelectedListener() {

            // The chosen item is not inspected, since delete is the only operation offered.
            public void OnOperationSelected(OperationItem operationItem) {
                UnknownMsgHolder.this.getConversation().deleteMessage(generalMsg.conversationMessageId);
            }
        });
        // Returning true reports the long click as handled.
        return true;
    }

    protected void onRetryClicked(final GeneralMsg generalMsg) {
        // The cancel listener is empty, so that button only closes the dialog. Only confirm
        // triggers the resend.
        AlertDialog retryAlertDial = new AlertDialog.Builder(getContext()).setTitle("").setMessage(getString(R.string.msg_retry_confirm)).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                UnknownMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
            }

        }).create();
        retryAlertDial.show();
    }
}
