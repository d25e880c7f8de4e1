package com.taltevo.android.message.conversation.ui;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.widget.ConversationInputView;
import com.taltevo.android.tools.Utils;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ConversationActivityClosure2 extends ConversationInputView {
    private static transient boolean[] $jacocoData;
    final ConversationActivity activity;

    ConversationActivityClosure2(ConversationActivity activity, Context context) {
        super(context);
        this.activity = activity;
        $jacocoInit()[0] = true;
    }

    public void sendText() {
        boolean[] $jacocoInit = $jacocoInit();
        String content = this.mEtContent.getText().toString();
        $jacocoInit[1] = true;
        if (Utils.isNullString(content)) {
            $jacocoInit[2] = true;
            ToastManager.showToastShort(this.activity.getApplicationContext(), R.string.toast_input_null_content);
            $jacocoInit[3] = true;
            return;
        }
        this.mEtContent.setText("");
        $jacocoInit[4] = true;
        ConversationActivity.access$100(this.activity).setInputFlag(2);
        $jacocoInit[5] = true;
        ConversationActivity.access$702(this.activity, ConversationActivity.LoadingModel.end);
        $jacocoInit[6] = true;
        ConversationActivity.access$200(this.activity).getConversation().sendText(content);
        $jacocoInit[7] = true;
    }

    public void sendRecord(String path, int time) {
        boolean[] $jacocoInit = $jacocoInit();
        ConversationActivity.access$702(this.activity, ConversationActivity.LoadingModel.end);
        $jacocoInit[8] = true;
        ConversationActivity.access$200(this.activity).getConversation().sendAudio(path, time);
        $jacocoInit[9] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit != null) {
            return $jacocoInit;
        }
        $jacocoData = Offline.getProbes(4972808294158522330L, "com/taltevo/android/message/conversation/ui/ConversationActivity$2", 10);
        return $jacocoData;
    }
}
