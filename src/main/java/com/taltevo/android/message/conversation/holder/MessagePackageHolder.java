package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.message.conversation.Conversation;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public abstract class MessagePackageHolder {
    private static transient boolean[] $jacocoData;
    protected Conversation conversation;

    public MessagePackageHolder(Conversation conversation) {
        boolean[] $jacocoInit = $jacocoInit();
        this.conversation = conversation;
        $jacocoInit[0] = true;
    }

    protected Context getContext() {
        boolean[] $jacocoInit = $jacocoInit();
        Context context = this.conversation.getContext();
        $jacocoInit[1] = true;
        return context;
    }

    public abstract View render(Object item, View convertView, ViewGroup parent);
    public Conversation getConversation() {
        boolean[] $jacocoInit = $jacocoInit();
        Conversation conversation = this.conversation;
        $jacocoInit[2] = true;
        return conversation;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] $jacocoData2 = Offline.getProbes(1852236264695845831L, "com/taltevo/android/message/conversation/holder/MessagePackageHolder", 3);
        $jacocoData = $jacocoData2;
        return $jacocoData2;
    }
}
