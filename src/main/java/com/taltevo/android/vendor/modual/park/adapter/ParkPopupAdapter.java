/*
 * Lists parking lots by name in a popup list and colors one chosen row differently. setHighlight
 * stores the chosen position and asks the list to redraw. getView then compares each row's
 * position with that value to pick the text color. Rows are recycled, and each row's ViewHolder is
 * cached in its view tag by getHolder.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingLotDTO;

import java.util.List;

public class ParkPopupAdapter extends BaseAdapter {
    private List<ParkingLotDTO> groups;
    /**
     * -1 matches no position, so no row is highlighted until setHighlight is called.
     */
    private int index = -1;

    public ParkPopupAdapter(List<ParkingLotDTO> groups) {
        this.groups = groups;
    }

    public void setHighlight(int index) {
        this.index = index;
        // Without this, the new index would only show once rows happen to be redrawn for some
        // other reason.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.groups.size();
    }

    public Object getItem(int position) {
        return this.groups.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
        }
        ViewHolder viewHolder = getHolder(view);
        ParkingLotDTO parkingLotDTO = (ParkingLotDTO) getItem(position);
        viewHolder.groupItemTextView.setText(parkingLotDTO.getName());
        // Both branches set a color because a recycled row may still carry the highlight color
        // from the row it showed before.
        if (position == this.index) {
            viewHolder.groupItemTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.sdk_color_001));
        } else {
            viewHolder.groupItemTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.EH_TB002_seventy_transparent));
        }
        return view;
    }

    private ParkPopupAdapter.ViewHolder getHolder(View v) {
        ViewHolder viewHolder;
        Object tag = v.getTag();
        if (tag != null) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }

    static class ViewHolder {
        TextView groupItemTextView;

        public ViewHolder(View view) {
            this.groupItemTextView = (TextView) view.findViewById(R.id.tv_group_item);
        }
    }
}
