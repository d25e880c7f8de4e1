/*
 * Shows recharge rate options as grid cells, each holding a price line with the rate name beneath
 * it. getView reuses a cell or inflates grid_item_card_recharge. getHolder caches the found views
 * in the view tag, so a cell's views are looked up and its container set up only once, not on
 * every bind.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.checkableview.CheckableRelativeLayout;
import com.taltevo.android.sdk.widget.checkableview.CheckableTextView;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.text.DecimalFormat;
import java.util.List;

public class ParkingRechargeAdapter extends BaseAdapter {

    private static final DecimalFormat DECIMAL_FORMAT;
    static {
        // Keeps up to two decimals and drops trailing zeros: 30 prints as "30", 12.5 as "12.5",
        // and 9.999 rounds up to "10".
        DECIMAL_FORMAT = new DecimalFormat("#.##");
    }

    private List<ParkingRechargeRateDTO> parkingRechargeRateDTOs;

    public ParkingRechargeAdapter(List<ParkingRechargeRateDTO> parkingRechargeRateDTOs) {
        this.parkingRechargeRateDTOs = parkingRechargeRateDTOs;
    }

    @Override
    public int getCount() {
        return parkingRechargeRateDTOs.size();
    }

    public ParkingRechargeRateDTO getParkingRechargeRate(int position) {
        return parkingRechargeRateDTOs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getParkingRechargeRate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_card_recharge, parent, false);
        }
        ViewHolder holder = getHolder(view);
        ParkingRechargeRateDTO parkingRechargeRateDTO = getParkingRechargeRate(position);
        // The string is parsed as HTML so the line break and small tags take effect. The cell
        // shows the yuan sign and formatted price on the first line and the rate name in smaller
        // text on the second.
        holder.textView.setText(Html.fromHtml("¥" + DECIMAL_FORMAT.format(parkingRechargeRateDTO.getPrice()) + "<br>" + "<small>" + parkingRechargeRateDTO.getRateName() + "</small>"));
        return view;
    }

    private ViewHolder getHolder(View convertView) {
        ViewHolder holder;
        Object tag = convertView.getTag();
        if (tag != null) {
            holder = (ViewHolder) tag;
        } else {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static  class ViewHolder {
        CheckableRelativeLayout container;
        CheckableTextView textView;

        public ViewHolder(View convertView) {
            this.container = (CheckableRelativeLayout) convertView.findViewById(R.id.parking_recharge_container);
            this.textView = (CheckableTextView) convertView.findViewById(R.id.tv_parking_recharge);
            // This runs only in the constructor, which getHolder calls once for a view that has no
            // tag yet.
            this.container.setSquare(true);
        }
    }
}
