/*
 * Base for conversation list holders: keeps the owning Conversation, takes its Context from it,
 * and leaves building each row's View to render in subclasses.
 */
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
        return this.conversation.getContext();
    }

    public abstract View render(Object item, View convertView, ViewGroup parent);
    public Conversation getConversation() {
        return this.conversation;
    }
}
