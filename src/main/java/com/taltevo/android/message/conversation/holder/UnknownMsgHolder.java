package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class UnknownMsgHolder extends GeneralMsgHolder {
    private static transient boolean[] $jacocoData;

    public UnknownMsgHolder(Conversation conversation) {
        super(conversation);
        $jacocoInit()[0] = true;
    }

    @Override
    protected void renderContent(GeneralMsg generalMsg, ViewGroup contentViewGroup) {
        if (contentViewGroup.getTag() != null) {
            $jacocoInit()[1] = true;
        } else {
            $jacocoInit()[2] = true;
            LayoutInflater.from(contentViewGroup.getContext()).inflate(R.layout.conversation_msg_holder_item_unknown, contentViewGroup, true);
            $jacocoInit()[3] = true;
            contentViewGroup.setTag(new Object());
            $jacocoInit()[4] = true;
        }
        $jacocoInit()[5] = true;
    }

    @Override
    protected void onContentClick(GeneralMsg generalMsg, ViewGroup contentViewGroup) {
        $jacocoInit()[6] = true;
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup contentViewGroup) {
        boolean[] $jacocoInit = $jacocoInit();
        ArrayList<OperationItem> operations = new ArrayList<>();
        $jacocoInit[7] = true;
        operations.add(new OperationItem(getString(R.string.context_menu_delete), 0));
        $jacocoInit[8] = true;
        showOperationDialog(operations, new OnOperationSelectedListener() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            public void OnOperationSelected(OperationItem operationItem) {
                UnknownMsgHolder.this.getConversation().deleteMessage(generalMsg.conversationMessageId);
                $jacocoInit()[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit != null) {
                    return $jacocoInit;
                }
                $jacocoData = Offline.getProbes(-7658726285648544724L, "com/taltevo/android/message/conversation/holder/UnknownMsgHolder$1", 2);
                return $jacocoData;
            }
        });
        $jacocoInit[9] = true;
        return true;
    }

    protected void onRetryClicked(final GeneralMsg generalMsg) {
        boolean[] $jacocoInit = $jacocoInit();
        AlertDialog retryAlertDial = new AlertDialog.Builder(getContext()).setTitle("").setMessage(getString(R.string.msg_retry_confirm)).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            public void onClick(DialogInterface dialog, int which) {
                $jacocoInit()[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit != null) {
                    return $jacocoInit;
                }
                $jacocoData = Offline.getProbes(-725295393188523568L, "com/taltevo/android/message/conversation/holder/UnknownMsgHolder$3", 2);
                return $jacocoData;
            }
        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            private static transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            public void onClick(DialogInterface dialog, int which) {
                UnknownMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
                $jacocoInit()[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] $jacocoInit = $jacocoData;
                if ($jacocoInit != null) {
                    return $jacocoInit;
                }
                $jacocoData = Offline.getProbes(-62090670672538030L, "com/taltevo/android/message/conversation/holder/UnknownMsgHolder$2", 2);
                return $jacocoData;
            }
        }).create();
        $jacocoInit()[10] = true;
        retryAlertDial.show();
        $jacocoInit()[11] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit != null) {
            return $jacocoInit;
        }
        $jacocoData = Offline.getProbes(1993549788347838633L, "com/taltevo/android/message/conversation/holder/UnknownMsgHolder", 12);
        return $jacocoData;
    }
}
