/*
 * Lists past parking recharge orders, one row per order, showing plate number, amount, recharge
 * time and recharge type. getView reuses a row or inflates list_item_recharge_record. getHolder
 * caches a ViewHolder in the row's tag, and bindView writes the order's fields into it. A missing
 * value leaves its field blank instead of failing.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.rest.parking.ParkingRechargeType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RechargeRecordAdapter extends BaseAdapter {

    private static final SimpleDateFormat DATE_FORMAT;
    static {
        // Shared formatter giving the date plus hours and minutes on a 24-hour clock, so seconds
        // are not shown.
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    private static final DecimalFormat DECIMAL_FORMAT;
    static {
        // Up to two decimals with trailing zeros dropped: 100 prints as "100" and 25.50 as "25.5".
        DECIMAL_FORMAT = new DecimalFormat("#.##");
    }

    private List<ParkingRechargeOrderDTO> parkingRechargeOrderDTOs;

    public RechargeRecordAdapter(List<ParkingRechargeOrderDTO> parkingRechargeOrderDTOs) {
        this.parkingRechargeOrderDTOs = parkingRechargeOrderDTOs;
    }

    @Override
    public int getCount() {
        return parkingRechargeOrderDTOs.size();
    }

    public ParkingRechargeOrderDTO getParkingRechargeOrder(int position) {
        return parkingRechargeOrderDTOs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getParkingRechargeOrder(position);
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recharge_record, parent, false);
        }
        ViewHolder viewHolder = getHolder(view);
        ParkingRechargeOrderDTO parkingRechargeOrderDTO = getParkingRechargeOrder(position);
        // The holder writes all of the row's content, so this method only picks the row and the
        // order.
        viewHolder.bindView(parkingRechargeOrderDTO);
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

    static class ViewHolder {
        TextView tvAmount;
        TextView tvPlateNumber;
        TextView tvRechargeTime;
        TextView tvRechargeType;

        public ViewHolder(View convertView) {
            this.tvPlateNumber = (TextView) convertView.findViewById(R.id.tv_plate_number);
            this.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            this.tvRechargeTime = (TextView) convertView.findViewById(R.id.tv_recharge_time);
            this.tvRechargeType = (TextView) convertView.findViewById(R.id.tv_recharge_type);
        }

        public void bindView(ParkingRechargeOrderDTO parkingRechargeOrderDTO) {
            // Rows are recycled, so all four fields are blanked first. Otherwise a field missing
            // from this order would keep the text of the order the row showed before.
            this.tvPlateNumber.setText("");
            this.tvAmount.setText("");
            this.tvRechargeTime.setText("");
            this.tvRechargeType.setText("");
            // Null and empty plate numbers both leave the field blank.
            if (!TextUtils.isEmpty(parkingRechargeOrderDTO.getPlateNumber())) {
                this.tvPlateNumber.setText(parkingRechargeOrderDTO.getPlateNumber());
            }
            if (parkingRechargeOrderDTO.getPrice() != null) {
                // The yuan unit is appended, so a price of 25.5 shows as "25.5元".
                this.tvAmount.setText(DECIMAL_FORMAT.format(parkingRechargeOrderDTO.getPrice()) + "元");
            }
            if (parkingRechargeOrderDTO.getRechargeTime() != null) {
                this.tvRechargeTime.setText(DATE_FORMAT.format(parkingRechargeOrderDTO.getRechargeTime()));
            }
            if (parkingRechargeOrderDTO.getRechargeType() != null) {
                // The raw type code is mapped to an enum constant; a null result leaves the type
                // field blank.
                ParkingRechargeType parkingRechargeType = ParkingRechargeType.fromCode(parkingRechargeOrderDTO.getRechargeType());
                if (parkingRechargeType != null) {
                    switch (parkingRechargeType) {
                        // Monthly entries read as a monthly card recharge and temporary ones as a
                        // temporary vehicle payment; any other constant leaves the text blank.
                        case MONTHLY:
                            this.tvRechargeType.setText("月卡充值");
                            break;
                        case TEMPORARY:
                            this.tvRechargeType.setText("临时车缴费");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
