/*
 * Shows one day's punch records in a ListView as a vertical timeline. getView reuses row views and
 * caches a ViewHolder in each row's tag, so the child views are looked up only once per row.
 * bindView writes an AM/PM label with an HH:mm time and styles the icon, text colour and
 * connecting line by the row's position. The first row is highlighted, the rest are grey, and the
 * line below is hidden on the last row.
 */
package com.taltevo.android.vendor.modual.punch.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.punch.PunchLogDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PunchDateAttendAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount and getPunchLog use it directly.
     */
    private List<PunchLogDTO> punchLogs;

    /**
     * Shared by all instances and used while binding rows. It formats in the default time zone,
     * the same one the holder's calendar uses for AM/PM.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public PunchDateAttendAdapter(List<PunchLogDTO> punchLogs) {
        this.punchLogs = punchLogs;
    }

    @Override
    public int getCount() {
        return punchLogs.size();
    }

    public PunchLogDTO getPunchLog(int position) {
        return punchLogs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPunchLog(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView has no recycled view to offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_punch_date_attend, parent, false);
        }

        ViewHolder viewHolder = getHolder(convertView);

        PunchLogDTO punchLog = getPunchLog(position);

        viewHolder.bindView(parent.getContext(), position, punchLog);

        return convertView;
    }

    public ViewHolder getHolder(View convertView) {
        // A recycled row already carries its holder in the tag. A fresh row gets one created and
        // attached here.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    class ViewHolder {
        ImageView timeLineIcon;
        View bottomLine;
        TextView punchTime;
        /**
         * One calendar per holder, reused on every bind only to work out AM or PM.
         */
        GregorianCalendar gregorianCalendar;

        GradientDrawable iconBackground;

        private ViewHolder(View convertView) {
            timeLineIcon = (ImageView) convertView.findViewById(R.id.time_line_icon);
            bottomLine = convertView.findViewById(R.id.bottom_line);
            punchTime = (TextView) convertView.findViewById(R.id.punch_time);
            gregorianCalendar = new GregorianCalendar();

            // The layout must give time_line_icon a GradientDrawable background, or this cast
            // fails. setColor later recolours it per row.
            iconBackground = (GradientDrawable) timeLineIcon.getBackground();
        }

        public void bindView(Context context, int position, PunchLogDTO punchLog) {
            // getPunchTime is taken as epoch milliseconds. For a 13:05 punch, AM_PM is PM, so the
            // text is built from the PM label and "13:05".
            gregorianCalendar.setTimeInMillis(punchLog.getPunchTime());
            if (gregorianCalendar.get(Calendar.AM_PM) == Calendar.AM) {
                punchTime.setText(context.getString(R.string.punch_record_time,
                        context.getString(R.string.AM), sdf.format(punchLog.getPunchTime())));
            } else {
                punchTime.setText(context.getString(R.string.punch_record_time,
                        context.getString(R.string.PM), sdf.format(punchLog.getPunchTime())));
            }

            // A single record is styled as the highlighted first entry, with no line below because
            // nothing follows it.
            if (getCount() == 1) {
                iconBackground.setColor(ContextCompat.getColor(context, R.color.sdk_color_020));
                punchTime.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_black));
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                if (getCount() == 1) {
                    // do nothing
                } else {
                    // With three records, row 0 is highlighted with a line below, row 1 is grey
                    // with a line, and row 2 is grey with its line hidden so the timeline ends
                    // there.
                    if (position == 0) {
                        iconBackground.setColor(ContextCompat.getColor(context, R.color.sdk_color_020));
                        punchTime.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_black));
                        bottomLine.setVisibility(View.VISIBLE);
                    } else if (position == getCount() - 1) {
                        iconBackground.setColor(ContextCompat.getColor(context, R.color.sdk_color_006));
                        punchTime.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));
                        bottomLine.setVisibility(View.INVISIBLE);
                    } else {
                        iconBackground.setColor(ContextCompat.getColor(context, R.color.sdk_color_006));
                        punchTime.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
