/*
 * Renders a DividerMsg as a single text row, inflating the layout only when no recycled view is
 * given and keeping the TextView in the view's tag. Each render sets the background and text color
 * again, falling back to transparent and dark gray when the message leaves them null, so a
 * recycled row keeps no earlier styling.
 */
package com.taltevo.android.message.conversation.holder;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

public class DividerHolder extends MessagePackageHolder {

    public DividerHolder(Conversation msgBox) {
        super(msgBox);
    }

    @Override
    public View render(Object object, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The object must be a DividerMsg, or the cast throws.
        DividerMsg msg = (DividerMsg) object;
        View view;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_divider, parent, false);
            viewHolder.textView = (TextView) view.findViewById(R.id.message_item_content_text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A recycled view must have been built by this holder, since its tag is read as this
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (msg.getBackgroundId() != null) {
            viewHolder.textView.setBackgroundResource(msg.getBackgroundId());
        } else {
            viewHolder.textView.setBackgroundResource(android.R.color.transparent);
        }

        if (msg.getTextColor() != null) {
            viewHolder.textView.setTextColor(msg.getTextColor());
        } else {
            viewHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_gray_dark));
        }
        viewHolder.textView.setText(msg.getText());

        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
