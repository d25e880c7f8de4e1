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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class TimeHintHolder extends MessagePackageHolder {
    private static transient boolean[] $jacocoData;
    private SimpleDateFormat formatInDay;
    private SimpleDateFormat formatOutDay;

    private static final long ONE_DAY = 24*60*60*1000;

    public TimeHintHolder(Conversation conversation) {
        super(conversation);
        $jacocoInit()[0] = true;
    }

    @Override
    public View render(Object data, View convertView, ViewGroup parent) {
        boolean[] $jacocoInit = $jacocoInit();
        ViewHolder viewHolder;
        if (convertView == null) {
            $jacocoInit[1] = true;
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_activity_list_item_system, parent, false);
            $jacocoInit[2] = true;
            viewHolder = new ViewHolder();
            $jacocoInit[3] = true;
            convertView.setTag(viewHolder);
            $jacocoInit[4] = true;
            viewHolder.textView = (TextView) convertView.findViewById(R.id.message_item_content_text);
            $jacocoInit[5] = true;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            $jacocoInit[6] = true;
        }
        long time = (Long) data;
        viewHolder.textView.setText(formatTime(time));
        $jacocoInit[7] = true;
        return convertView;
    }

    private String formatTime(long time) {
        boolean[] $jacocoInit = $jacocoInit();
        long now = System.currentTimeMillis();
        if ((now - time) > ONE_DAY || !isSameDay(now, time)) {
            String formatStr;
            if (formatOutDay != null) {
                $jacocoInit[8] = true;
            } else {
                $jacocoInit[9] = true;
                formatOutDay = new SimpleDateFormat("MM-dd HH:mm");
                $jacocoInit[10] = true;
            }
            formatStr = formatOutDay.format(new Date(time));
            $jacocoInit[11] = true;
            return formatStr;
        }
        String formatStr2;
        if (formatInDay != null) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            formatInDay = new SimpleDateFormat("HH:mm");
            $jacocoInit[14] = true;
        }
        formatStr2 = formatInDay.format(new Date(time));
        $jacocoInit[15] = true;
        return formatStr2;
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private class ViewHolder {
        private static transient boolean[] $jacocoData;
        TextView textView;

        private ViewHolder() {
            $jacocoInit()[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] $jacocoInit = $jacocoData;
            if ($jacocoInit != null) {
                return $jacocoInit;
            }
            $jacocoData = Offline.getProbes(-1472133724519266690L, "com/taltevo/android/message/conversation/holder/TimeHintHolder$ViewHolder", 2);
            return $jacocoData;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit != null) {
            return $jacocoInit;
        }
        $jacocoData = Offline.getProbes(456888130474307228L, "com/taltevo/android/message/conversation/holder/TimeHintHolder", 16);
        return $jacocoData;
    }
}
