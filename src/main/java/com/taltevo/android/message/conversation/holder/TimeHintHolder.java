/*
 * Renders the time separator row in a conversation list. render inflates or reuses a
 * system-message row, reads the data as a Long millisecond timestamp and shows its formatted text.
 * formatTime uses "HH:mm" when the time is within 24 hours and on the same calendar day as now,
 * and "MM-dd HH:mm" otherwise. Each formatter is created on first use and kept on the instance.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHintHolder extends MessagePackageHolder {
    private SimpleDateFormat formatInDay;
    private SimpleDateFormat formatOutDay;

    /**
     * 24*60*60*1000 = 86,400,000 ms, which fits in int arithmetic before it is widened to long.
     */
    private static final long ONE_DAY = 24*60*60*1000;

    public TimeHintHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    public View render(Object data, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in its tag, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_activity_list_item_system, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.message_item_content_text);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Unboxing requires data to be a non-null Long, or this line throws.
        long time = (Long) data;
        viewHolder.textView.setText(formatTime(time));
        return convertView;
    }

    private String formatTime(long time) {
        long now = System.currentTimeMillis();
        // Both checks are needed. A message at 23:50 viewed at 00:10 is 20 minutes old but on
        // another day, so it gets the date. A future timestamp on the same day gives a negative
        // difference and keeps the short form.
        if ((now - time) > ONE_DAY || !isSameDay(now, time)) {
            if (formatOutDay == null) {
                formatOutDay = new SimpleDateFormat("MM-dd HH:mm");
            }
            return formatOutDay.format(new Date(time));
        }
        if (formatInDay == null) {
            formatInDay = new SimpleDateFormat("HH:mm");
        }
        return formatInDay.format(new Date(time));
    }

    /**
     * Compares year and day-of-year in the default time zone and locale calendar.
     */
    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private class ViewHolder {
        TextView textView;

        private ViewHolder() {
        }
    }
}
