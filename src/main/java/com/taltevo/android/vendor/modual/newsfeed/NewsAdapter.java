/*
 * Binds news rows from a cursor, rebuilding each News with NewsCache.build at the cursor's current
 * position. mTimeWidgetStyle decides whether a row shows a date label, a time label or both. A
 * label is shown only on the first row of a run whose key (for example "3月5日" for DATE) differs
 * from the previous row's key. Working out the previous row's key moves the shared cursor, so
 * isFirstOfKey moves it back before bindView goes on. Each row also gets a top badge, a like
 * count, a cycling tag image and a cover image loaded from its URI.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.TimeUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.news.NewsTopFlag;
import com.taltevo.rest.widget.TimeWidgetStyle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsAdapter extends CursorAdapter {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    private Activity mContext;
    private LayoutInflater mInflater;
    private Map<String, Integer> mTimeFlagMap = new HashMap<>();
    private int mColorTheme;
    private int mColorBlack;

    /**
     * DATE is the default; the setter below ignores null, so the style can never become null and
     * the switch in bindView always has a value.
     */
    private TimeWidgetStyle mTimeWidgetStyle = TimeWidgetStyle.DATE;

    /**
     * Picked by cursor position modulo 3: position 4 gives index 1, which is ic_news_tag_2.
     */
    private int[] mTags = new int[]{R.drawable.ic_news_tag_1, R.drawable.ic_news_tag_2, R.drawable.ic_news_tag_3};

    private ListView mListView;

    public NewsAdapter(Activity context, ListView listView) {
        // Starts with no cursor and with auto-requery off, so no rows appear until a cursor is
        // supplied later.
        super(context, null, false);
        this.mContext = context;
        this.mListView = listView;

        mInflater = LayoutInflater.from(mContext);

        mColorTheme = ContextCompat.getColor(mContext, R.color.sdk_color_theme);
        mColorBlack = ContextCompat.getColor(mContext, R.color.sdk_color_black);
    }

    public void setmTimeWidgetStyle(TimeWidgetStyle mTimeWidgetStyle) {
        if(mTimeWidgetStyle == null) {
            return;
        }

        this.mTimeWidgetStyle = mTimeWidgetStyle;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.news_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A checked row is shown disabled. Header views count in ListView positions, so with one
        // header, cursor row 0 is list item 1.
        view.setEnabled(!mListView.isItemChecked(cursor.getPosition() + mListView.getHeaderViewsCount()));

        News news = getItem(cursor.getPosition());
        Holder holder = getHolder(view);

        if (cursor.getPosition() == 0) {
            mTimeFlagMap.clear();
        }

        int month;
        int day;
        String date;
        String time;
        String dateKey;
        // Each branch builds its key in the same format that getTimeKey gives for the current
        // style, so comparing this row's key with the previous row's key is meaningful.
        switch (mTimeWidgetStyle) {
            case DATE:
                holder.tvTime.setVisibility(View.GONE);

                month = TimeUtils.getMonth(news.publishTime);
                day = TimeUtils.getDayOfMonth(news.publishTime);
                date = month + "月" + day + "日";
                dateKey = date;

                if (!mTimeFlagMap.containsKey(dateKey)) {
                    mTimeFlagMap.put(dateKey, cursor.getPosition());
                }

                // The label is shown only when the key differs from the previous row's key.
                // INVISIBLE rather than GONE keeps the row layout aligned.
                if (isFirstOfKey(cursor.getPosition(), dateKey)) {
                    holder.tvDate.setVisibility(View.VISIBLE);
                    holder.tvDate.setText(getDateSpannable(date, month));
                } else {
                    holder.tvDate.setVisibility(View.INVISIBLE);
                }
                break;
            case TIME:
                holder.tvDate.setVisibility(View.GONE);

                time = DateUtils.changeDate2StringHourMinutes(new Date(news.publishTime.getTime()));
                dateKey = time;

                if (!mTimeFlagMap.containsKey(dateKey)) {
                    mTimeFlagMap.put(dateKey, cursor.getPosition());
                }

                if (isFirstOfKey(cursor.getPosition(), dateKey)) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(dateKey);
                } else {
                    holder.tvTime.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                month = TimeUtils.getMonth(news.publishTime);
                day = TimeUtils.getDayOfMonth(news.publishTime);
                date = month + "月" + day + "日";
                time = DateUtils.changeDate2StringHourMinutes(new Date(news.publishTime.getTime()));
                // The date and time are joined into one key, so the labels reappear whenever
                // either the day or the hour and minute changes.
                dateKey = date + time;

                if (!mTimeFlagMap.containsKey(dateKey)) {
                    mTimeFlagMap.put(dateKey, cursor.getPosition());
                }

                if (isFirstOfKey(cursor.getPosition(), dateKey)) {
                    holder.tvDate.setVisibility(View.VISIBLE);
                    holder.tvTime.setVisibility(View.VISIBLE);

                    holder.tvDate.setText(getDateSpannable(date, month));
                    holder.tvTime.setText(time);
                } else {
                    holder.tvDate.setVisibility(View.INVISIBLE);
                    holder.tvTime.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // The top badge appears only when topFlag equals the TOP code; null or any other value
        // hides it.
        if (news.topFlag == null) {
            holder.tvTop.setVisibility(View.GONE);
        } else if (news.topFlag.byteValue() == NewsTopFlag.TOP.getCode()) {
            holder.tvTop.setVisibility(View.VISIBLE);
        } else {
            holder.tvTop.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(news.title);

        // A null like count is shown as "0".
        holder.tvLike.setText(news.likeCount == null ? "0" : news.likeCount + "");

        // getPosition here still refers to the row being bound, because isFirstOfKey moved the
        // cursor back after reading the previous row.
        holder.imgTag.setImageResource(mTags[cursor.getPosition() % 3]);

        RequestManager.applyPortrait(holder.imgCover, R.drawable.default_bg, news.coverUri);
    }

    @Override
    public News getItem(int position) {
        // Stores the current cursor in CursorAdapter's protected field and moves it to position,
        // so any caller relying on the cursor's position must restore it afterwards.
        mCursor = getCursor();
        mCursor.moveToPosition(position);
        return NewsCache.build(mCursor);
    }

    @Override
    public long getItemId(int position) {
        // Returns the list position, not a database row id.
        return position;
    }

    /**
     * The Holder is cached in the view's tag, so a recycled row skips its findViewById lookups.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private boolean isFirstOfKey(int position, String key) {
        // The first row has no previous row, so it always shows its label.
        if (position == 0) {
            return true;
        }
        // Reading the previous item moves the cursor to position - 1; the next line moves it back
        // so the rest of bindView reads the current row.
        String prevKey = getTimeKey(getItem(position - 1));
        getCursor().moveToPosition(position);
        return !key.equals(prevKey);
    }

    private String getTimeKey(News news) {
        String date = TimeUtils.getMonth(news.publishTime) + "月" + TimeUtils.getDayOfMonth(news.publishTime) + "日";
        String time = DateUtils.changeDate2StringHourMinutes(new Date(news.publishTime.getTime()));
        switch (mTimeWidgetStyle) {
            case DATE:
                return date;
            case TIME:
                return time;
            default:
                return date + time;
        }
    }

    /**
     * Colours the month digits and the day digits with the theme colour and the two unit
     * characters in black. For "12月25日", the month has 2 characters, giving theme on 0-2, black on
     * 2-3, theme on 3-5 and black on 5-6. This relies on date following the month, 月, day, 日
     * layout.
     */
    private Spannable getDateSpannable(String date, int month) {
        Spannable spannable = new SpannableString(date);
        spannable.setSpan(new ForegroundColorSpan(mColorTheme), 0, String.valueOf(month).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(mColorBlack), String.valueOf(month).length(),
                String.valueOf(month).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(mColorTheme), String.valueOf(month).length() + 1,
                date.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(mColorBlack), date.length() - 1, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Holder {
        NetworkImageView imgCover;
        ImageView imgTag;
        TextView tvTitle;
        TextView tvDate;
        TextView tvTime;
        TextView tvLike;
        TextView tvTop;

        public Holder(View convertView) {
            imgCover = (NetworkImageView) convertView.findViewById(R.id.img_cover);
            imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvLike = (TextView) convertView.findViewById(R.id.tv_like);
            tvTop = (TextView) convertView.findViewById(R.id.tv_top);
        }
    }
}
