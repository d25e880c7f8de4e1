package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.message.conversation.Conversation;

public abstract class MessagePackageHolder {
    protected Conversation conversation;

    public MessagePackageHolder(Conversation conversation) {
        this.conversation = conversation;
    }

    protected Context getContext() {
        Context context = this.conversation.getContext();
        return context;
    }

    public abstract View render(Object item, View convertView, ViewGroup parent);
    public Conversation getConversation() {
        Conversation conversation = this.conversation;
        return conversation;
    }

}
