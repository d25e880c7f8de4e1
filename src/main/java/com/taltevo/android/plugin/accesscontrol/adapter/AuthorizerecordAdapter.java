/*
 * Feeds a list view with door authorization records, inflating one ac_item_authorizerecord layout
 * per DoorAuthDTO and reusing recycled rows whose four text views are cached in a Holder kept in
 * the view tag. getView inflates only when no recycled view is given, then fetches the holder and
 * binds the item. Each row shows the door name and nickname behind fixed labels, a cancelled mark
 * when the status byte is 0, and the valid-from time as a date. A null list is treated as empty.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.aclink.DoorAuthDTO;

import java.util.Calendar;
import java.util.List;

public class AuthorizerecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<DoorAuthDTO> dataList;

    public AuthorizerecordAdapter(Context context, List<DoorAuthDTO> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ac_item_authorizerecord, parent, false);
        }
        final DoorAuthDTO item = (DoorAuthDTO) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(item);
        return convertView;
    }

    /**
     * The holder is created once per row view and then found again through the tag each time that
     * view is reused.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        TextView tvKeyname, tvAuthorizeman, tvTime, tvStatus;

        public Holder(View view) {
            tvKeyname = (TextView) view.findViewById(R.id.tv_keyname);
            tvAuthorizeman = (TextView) view.findViewById(R.id.tv_authorizereman);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }

        public void bindView(final DoorAuthDTO dto) {
            if (dto != null) {
                // Null fields are replaced by spaces, so a reused row never keeps text from its
                // previous item.
                tvKeyname.setText("授权门禁：" + (dto.getDoorName() == null ? "  " : dto.getDoorName()));
                tvAuthorizeman.setText("授权给：" + (dto.getNickname() == null ? " " : dto.getNickname()));
                // Only status 0 gets the cancelled label. Every other status value sets the field
                // to a space.
                tvStatus.setText(dto.getStatus().byteValue() == 0 ? "已取消" : " ");
                // A valid-from value of 0 leaves the time blank instead of showing the epoch date.
                if (0 == dto.getValidFromMs()) {
                    tvTime.setText(" ");
                } else {
                    // Calendar.getInstance uses the device's default time zone, so the day shown
                    // follows local time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dto.getValidFromMs());
                    // Calendar months count from 0, hence the +1: month index 2 prints as 3. Parts
                    // are not zero-padded, so a single-digit month and day end in a short form
                    // such as -3-5.
                    String days = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                    tvTime.setText(days == null ? " " : days);
                }

            }
        }
    }
}
