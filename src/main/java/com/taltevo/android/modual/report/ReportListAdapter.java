/*
 * Supplies one row per report reason string to the report list, inflating R.layout.item_select and
 * keeping each row's text and check views in a Holder stored as the view tag. getView sets the row
 * text and shows the check icon on rows whose text ends with "其他". ReportAcitvity later sets those
 * icons directly when a row is tapped.
 */
package com.taltevo.android.modual.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

public class ReportListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mReportItem;

    public ReportListAdapter(Context context, String[] reportItem) {
        mContext = context;
        mReportItem = reportItem;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mReportItem.length;
    }

    @Override
    public Object getItem(int position) {
        return mReportItem[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list passes no convertView to reuse.
            convertView = mInflater.inflate(R.layout.item_select, null);
        }
        Holder holder = getHolder(convertView);
        holder.tvItem.setText(mReportItem[position]);
        // The check icon is only made visible here, never hidden; ReportAcitvity.onItemClick is
        // what hides it in the other rows.
        if (mReportItem[position].endsWith("其他")) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public Holder getHolder(View rootView) {
        // The holder is built on the first bind of a view and read back from its tag afterwards,
        // so findViewById runs once per inflated row.
        Holder holder = (Holder) rootView.getTag();
        if (holder == null) {
            holder = new Holder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    class Holder {
        public TextView tvItem;
        public ImageView ivChecked;

        public Holder(View rootView) {
            tvItem = (TextView) rootView.findViewById(R.id.select_item_tv);
            ivChecked = (ImageView) rootView.findViewById(R.id.select_item_iv);
        }
    }

}
