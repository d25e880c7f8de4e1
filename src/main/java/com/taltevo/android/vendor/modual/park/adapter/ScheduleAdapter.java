/*
 * Backs a list of parking card requests, rendering each one as a row with plate number, creation
 * time, status label and a queue line. getView reuses a recycled row when given one, otherwise
 * inflates the row layout, then gets the ViewHolder cached in the row's tag and has it bind the
 * item at that position. The constructor keeps the list by reference, so count and items follow
 * its current contents.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingCardRequestStatus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ScheduleAdapter extends BaseAdapter {

    /**
     * One formatter shared by every row, showing creation times with a four-digit year and a
     * 24-hour clock to the minute.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private List<ParkingCardRequestDTO> parkingCardRequestDTOs;

    public ScheduleAdapter(List<ParkingCardRequestDTO> parkingCardRequestDTOs) {
        this.parkingCardRequestDTOs = parkingCardRequestDTOs;
    }

    @Override
    public int getCount() {
        return parkingCardRequestDTOs.size();
    }

    @Override
    public ParkingCardRequestDTO getItem(int position) {
        return parkingCardRequestDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false so the list view, not the inflater, attaches the row to the
            // parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_schedule, parent, false);
        }
        ScheduleAdapter.ViewHolder holder = getHolder(convertView);
        ParkingCardRequestDTO dto = getItem(position);
        holder.bindView(dto);
        return convertView;
    }


    private ViewHolder getHolder(View convertView) {
        // Caching the holder in the tag means findViewById runs once per inflated row; a newly
        // inflated row has no tag yet, so the first call creates and stores one.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }


    static class ViewHolder {
        TextView tvCarNo;
        TextView tvDate;
        TextView tvStatus;
        TextView tvNumber;

        public ViewHolder(View convertView) {
            tvCarNo = (TextView) convertView.findViewById(R.id.tv_car_no);
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        }

        public void bindView(ParkingCardRequestDTO dto) {
            // All four fields are cleared first because rows are recycled; any field the checks
            // below skip would otherwise keep an earlier item's text.
            tvCarNo.setText("");
            tvDate.setText("");
            tvStatus.setText("");
            tvNumber.setText("");
            if (!TextUtils.isEmpty(dto.getPlateNumber())) {
                tvCarNo.setText(dto.getPlateNumber());
            }
            if (dto.getCreateTime() != null) {
                tvDate.setText(DATE_FORMAT.format(dto.getCreateTime()));
            }
            if (dto.getStatus() != null) {
                // An unmapped code, or a status outside the four cases below, leaves the status
                // and number fields blank.
                ParkingCardRequestStatus status = ParkingCardRequestStatus.fromCode(dto.getStatus());
                if (status != null) {
                    switch (status) {
                        case QUEUEING:
                            tvStatus.setText(R.string.queueing_status);
                            // Only a queueing request shows a count: a fixed label followed by its
                            // ranking, so a ranking of 3 ends the text with "3".
                            tvNumber.setText("当前排队：" +dto.getRanking());
                            break;
                        case NOTIFIED:
                            tvStatus.setText(R.string.notified_status);
                            tvNumber.setText(R.string.none);
                            break;
                        case INACTIVE:
                            tvStatus.setText(R.string.inactive_status);
                            tvNumber.setText(R.string.none);
                            break;
                        case ISSUED:
                            tvStatus.setText(R.string.issued_status);
                            tvNumber.setText(R.string.none);
                            break;
                    }
                }
            }
        }
    }
}
