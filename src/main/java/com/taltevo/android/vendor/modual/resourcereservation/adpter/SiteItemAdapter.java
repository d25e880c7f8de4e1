/*
 * Shows bookable goods as list rows with minus and plus buttons and keeps the count chosen for
 * each row in a list parallel to the goods. Each tap goes through change, which checks the new
 * count against the stock left, stores it, refreshes the rows and tells the listener the price
 * difference. getUserSelectedSiteItems later reads the same counts to build what is booked.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.resourcereservation.OnChangeListener;
import com.taltevo.rest.rentalv2.SiteItemDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra goods of a booking, each with a count the user raises or lowers (up to the goods left);
 * every change reports the price it adds or takes away.
 */
public class SiteItemAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<SiteItemDTO> mSiteItems;
    /**
     * Counts chosen, indexed by position in mSiteItems. chosen grows this list lazily with zeros,
     * so it may be shorter than the goods list.
     */
    private final List<Integer> mChosen = new ArrayList<>();
    private OnChangeListener mListener;

    public SiteItemAdapter(Activity activity, List<SiteItemDTO> siteItems) {
        mActivity = activity;
        mSiteItems = siteItems;
    }

    public void setListener(OnChangeListener listener) {
        mListener = listener;
    }

    /** The goods with a count above zero, each carrying the count chosen. */
    public List<SiteItemDTO> getUserSelectedSiteItems() {
        List<SiteItemDTO> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (chosen(i) > 0) {
                SiteItemDTO item = mSiteItems.get(i);
                SiteItemDTO copy = new SiteItemDTO();
                copy.setId(item.getId());
                copy.setItemName(item.getItemName());
                copy.setItemPrice(item.getItemPrice());
                copy.setCounts(chosen(i));
                selected.add(copy);
            }
        }
        return selected;
    }

    /**
     * Pads with zeros up to position before reading, so a row that was never changed reads 0
     * instead of throwing.
     */
    private int chosen(int position) {
        while (mChosen.size() <= position) {
            mChosen.add(0);
        }
        return mChosen.get(position);
    }

    private void change(int position, int delta) {
        SiteItemDTO item = mSiteItems.get(position);
        int count = chosen(position) + delta;
        // Stock left is the total minus the sold count, with a null sold count taken as 0 and a
        // null total as no limit. With counts 5 and sold 3, left is 2, so a third plus tap gives 3
        // > 2 and is ignored with no callback.
        int left = item.getCounts() == null ? Integer.MAX_VALUE : item.getCounts() - (item.getSoldCount() == null ? 0 : item.getSoldCount());
        if (count < 0 || count > left) {
            return;
        }
        mChosen.set(position, count);
        notifyDataSetChanged();
        if (mListener != null && item.getItemPrice() != null) {
            // The amount is the unit price times delta, so a 25.00 item reports +25.0 on plus and
            // -25.0 on minus, together with the new count and the row. Items without a price
            // change their count without notifying anyone.
            mListener.onChange(item.getItemPrice().doubleValue() * delta, count, position);
        }
    }

    @Override
    public int getCount() {
        return mSiteItems == null ? 0 : mSiteItems.size();
    }

    @Override
    public SiteItemDTO getItem(int position) {
        return mSiteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.park_list_item_site_item, parent, false);
        }
        SiteItemDTO item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(item.getItemPrice() == null ? "" : item.getItemPrice().toPlainString());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(chosen(position)));
        // The listeners are set again on every bind because a recycled row may still hold
        // listeners that capture a different position.
        convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(position, -1);
            }
        });
        convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(position, 1);
            }
        });
        return convertView;
    }
}
