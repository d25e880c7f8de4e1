/*
 * Feeds a ListView from an array of message packages, using each package's type as the view type.
 * Each type's holder is created lazily through ConversationUtils for the console's conversation
 * and then cached, so one holder renders every row of that type.
 */
package com.taltevo.android.message.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.holder.MessagePackageHolder;

public class ConversationAdapter extends BaseAdapter {

    private Console console;
    /**
     * Indexed by MessageHolderType ordinal, one slot per enum value, so getViewTypeCount and
     * getItemViewType agree.
     */
    private MessagePackageHolder[] holders;
    private MessagePackage[] messagePackageList;

    public ConversationAdapter(Console console) {
        this.console = console;
        this.holders = new MessagePackageHolder[MessageHolderType.values().length];
    }

    @Override
    public int getCount() {
        // A null array, including before the first set call, shows as an empty list.
        return null == messagePackageList ? 0 : messagePackageList.length;
    }

    @Override
    public int getViewTypeCount() {
        return holders.length;
    }

    @Override
    public int getItemViewType(int position) {
        return messagePackageList[position].getType().ordinal();
    }

    @Override
    public Object getItem(int position) {
        return 0 <= position && position < getCount() ? messagePackageList[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessagePackage object = messagePackageList[position];
        MessagePackageHolder holder = getHolder(object.getType());
        if (null != holder) {
            // Rendering, and any reuse of convertView, is left to the holder; a type with no
            // holder yields a null view.
            return holder.render(object.getData(), convertView, parent);
        }

        return null;
    }

    private MessagePackageHolder getHolder(MessageHolderType type) {
        MessagePackageHolder holder = holders[type.ordinal()];
        if (null == holder) {
            holder = ConversationUtils.getHolder(console.getConversation(), type);
            holders[type.ordinal()] = holder;
        }
        return holder;
    }

    public void setMessagePackageList(MessagePackage[] messagePackageList) {
        // The array is used as given, not copied, and the list is redrawn at once.
        this.messagePackageList = messagePackageList;
        notifyDataSetChanged();
    }
}
