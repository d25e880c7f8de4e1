/*
 * Feeds a list view of task log entries drawn as a vertical timeline. getView inflates or recycles
 * a row, getHolder caches the row's child views in the row's tag, and Holder.bindView picks the
 * timeline markers from the row position and list size. bindView also formats the operator time
 * and passes the log text through filterPhoneClick. filterPhoneClick wraps every phone-number
 * match in a theme-coloured clickable span that opens the dialer. The adapter holds the caller's
 * list itself, so later changes to that list are read by every count and bind.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.pmtask.PmTaskLogDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskTrackAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PmTaskLogDTO> mData;
    Context mContext;
    /**
     * A single formatter is shared by all rows and gives year-first dates at minute precision,
     * using the default locale and time zone.
     */
    private DateFormat sdf;

    public TaskTrackAdapter(Context context, List<PmTaskLogDTO> data) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers must pass a position from 0 to size-1, or List.get throws.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a null convertView is inflated; a recycled row already carries its Holder, which
        // getHolder reuses.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_task_track, parent, false);
        }
        PmTaskLogDTO dto = (PmTaskLogDTO) getItem(position);
        holder = getHolder(convertView);
        holder.bindView(position, dto);
        return convertView;
    }

    public Holder getHolder(View convertView) {
        Holder holder;
        // A row inflated here carries either no tag yet or the Holder set below, so the cast
        // holds.
        holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        View blankView;
        View downDividerView;
        TextView tvTime;
        TextView tvContent;
        View viewCircle1;
        View viewCircle2;
        View viewCircle3;

        public Holder(View convertView) {
            blankView = convertView.findViewById(R.id.view_blank);
            downDividerView = convertView.findViewById(R.id.view_down_divider);
            tvTime = (TextView) convertView.findViewById(R.id.tv_showtime);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewCircle1 = convertView.findViewById(R.id.view_circle1);
            viewCircle2 = convertView.findViewById(R.id.view_circle2);
            viewCircle3 = convertView.findViewById(R.id.view_circle3);
        }

        public void bindView(int position, PmTaskLogDTO dto) {
            // The first row shows the two start markers and hides the plain marker, while every
            // later row does the reverse.
            if (position == 0) {
                viewCircle1.setVisibility(View.VISIBLE);
                viewCircle2.setVisibility(View.VISIBLE);
                viewCircle3.setVisibility(View.GONE);
            } else {
                viewCircle1.setVisibility(View.GONE);
                viewCircle2.setVisibility(View.GONE);
                viewCircle3.setVisibility(View.VISIBLE);
            }
            // The last row shows the blank filler and hides the lower divider, keeping its space.
            // When the list has one entry, that entry is also the last row. For example, with
            // three entries, rows 0 and 1 show the divider and row 2 shows the filler.
            if (1 == mData.size()) {
                blankView.setVisibility(View.VISIBLE);
                downDividerView.setVisibility(View.INVISIBLE);
            } else if (mData.size() > 1 && position == mData.size() - 1) {
                blankView.setVisibility(View.VISIBLE);
                downDividerView.setVisibility(View.INVISIBLE);
            } else {
                blankView.setVisibility(View.GONE);
                downDividerView.setVisibility(View.VISIBLE);
            }
            // A missing time leaves this null, and setText(null) clears the field, so a recycled
            // row never shows an earlier entry's time.
            String time = null;
            if (dto.getOperatorTime() != null) {
                time = sdf.format(dto.getOperatorTime());
            }
            tvTime.setText(time);
            String content = dto.getText();
            // The link movement method is what routes taps to the ClickableSpan. Content that
            // Utils.isNullString rejects is set unchanged, with no spans.
            if (!Utils.isNullString(content)) {
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(filterPhoneClick(content),
                        TextView.BufferType.SPANNABLE);
            } else {
                tvContent.setText(content);
            }
        }
    }

    /**
     * textView内容中添加可点击电话号码
     */
    private SpannableStringBuilder filterPhoneClick(String source) {
        if (source != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(source);
            ArrayList<String> pList = new ArrayList<String>();
            String mPattern = "";
            String mobile = "(?:((13[0-9]{1})|(15[0-9]{1})|(18[0,5-9]{1}))+\\d{8})";
            String phone = "(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)";
            String phone2 = "(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)";
            // Alternatives are tried left to right at each position: mobile numbers, then a
            // parenthesised country prefix form, then an optional bare 86 prefix form.
            mPattern += "(?:" + mobile + "|" + phone + "|" + phone2 + ")";
            Pattern p = Pattern.compile(mPattern);
            Matcher m = p.matcher(source);

            // Each find() resumes after the previous match, so matches come back left to right
            // without overlapping.
            while(m.find()) {
                pList.add(m.group());
            }
            // matches are in order, so each one is searched after the previous match
            int searchFrom = 0;
            for (int i = 0; i < pList.size(); i++) {
                final String s = pList.get(i);
                int indexStart = source.indexOf(s, searchFrom);
                int indexEnd = indexStart + s.length();
                searchFrom = indexEnd;
                // Tapping dials exactly the matched text through ACTION_DIAL, which opens the
                // dialer with the number filled in but does not place the call.
                sb.setSpan(new ClickableSpan() {
                               public void onClick(View widget) {
                                   Intent intent = new Intent(Intent.ACTION_DIAL,
                                           Uri.parse("tel:" + s));
                                   mContext.startActivity(intent);
                               }

                               public void updateDrawState(TextPaint ds) {
                                   super.updateDrawState(ds);
                                   // The underline is removed, so the colour span below is the
                                   // only visual mark of a number.
                                   ds.setUnderlineText(false);
                               }
                           }, indexStart, indexEnd, 0
                );
                // The same start and end as the clickable span give the whole number the theme
                // colour. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text
                // inserted at either edge.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.sdk_color_theme));
                sb.setSpan(colorSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sb;
        } else {
            return null;
        }
    }

}
