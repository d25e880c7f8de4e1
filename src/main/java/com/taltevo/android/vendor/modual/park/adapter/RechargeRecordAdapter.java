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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class RechargeRecordAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;

    private static final SimpleDateFormat DATE_FORMAT;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        $jacocoInit[18] = true;
    }

    private static final DecimalFormat DECIMAL_FORMAT;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        DECIMAL_FORMAT = new DecimalFormat("#.##");
        $jacocoInit[19] = true;
    }

    private List<ParkingRechargeOrderDTO> parkingRechargeOrderDTOs;

    public RechargeRecordAdapter(List<ParkingRechargeOrderDTO> parkingRechargeOrderDTOs) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parkingRechargeOrderDTOs = parkingRechargeOrderDTOs;
        $jacocoInit[0] = true;
    }

    @Override
    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        int size = parkingRechargeOrderDTOs.size();
        $jacocoInit[1] = true;
        return size;
    }

    public ParkingRechargeOrderDTO getParkingRechargeOrder(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        ParkingRechargeOrderDTO parkingRechargeOrderDTO = parkingRechargeOrderDTOs.get(position);
        $jacocoInit[2] = true;
        return parkingRechargeOrderDTO;
    }

    @Override
    public Object getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        Object parkingRechargeOrder = getParkingRechargeOrder(position);
        $jacocoInit[15] = true;
        return parkingRechargeOrder;
    }

    @Override
    public long getItemId(int position) {
        $jacocoInit()[3] = true;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        boolean[] $jacocoInit = $jacocoInit();
        if (convertView != null) {
            $jacocoInit[4] = true;
            view = convertView;
        } else {
            $jacocoInit[5] = true;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recharge_record, parent, false);
            $jacocoInit[6] = true;
        }
        ViewHolder viewHolder = getHolder(view);
        $jacocoInit[7] = true;
        ParkingRechargeOrderDTO parkingRechargeOrderDTO = getParkingRechargeOrder(position);
        $jacocoInit[8] = true;
        viewHolder.bindView(parkingRechargeOrderDTO);
        $jacocoInit[9] = true;
        return view;
    }

    private ViewHolder getHolder(View convertView) {
        ViewHolder holder;
        boolean[] $jacocoInit = $jacocoInit();
        Object tag = convertView.getTag();
        if (tag != null) {
            $jacocoInit[10] = true;
            holder = (ViewHolder) tag;
        } else {
            $jacocoInit[11] = true;
            holder = new ViewHolder(convertView);
            $jacocoInit[12] = true;
            convertView.setTag(holder);
            $jacocoInit[13] = true;
        }
        $jacocoInit[14] = true;
        return holder;
    }

    static class ViewHolder {
        private static transient boolean[] $jacocoData = null;
        TextView tvAmount;
        TextView tvPlateNumber;
        TextView tvRechargeTime;
        TextView tvRechargeType;

        public ViewHolder(View convertView) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.tvPlateNumber = (TextView) convertView.findViewById(R.id.tv_plate_number);
            $jacocoInit[1] = true;
            this.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            $jacocoInit[2] = true;
            this.tvRechargeTime = (TextView) convertView.findViewById(R.id.tv_recharge_time);
            $jacocoInit[3] = true;
            this.tvRechargeType = (TextView) convertView.findViewById(R.id.tv_recharge_type);
            $jacocoInit[4] = true;
        }

        public void bindView(ParkingRechargeOrderDTO parkingRechargeOrderDTO) {
            boolean[] $jacocoInit = $jacocoInit();
            this.tvPlateNumber.setText("");
            this.tvAmount.setText("");
            this.tvRechargeTime.setText("");
            this.tvRechargeType.setText("");
            if (TextUtils.isEmpty(parkingRechargeOrderDTO.getPlateNumber())) {
                $jacocoInit[5] = true;
            } else {
                $jacocoInit[6] = true;
                this.tvPlateNumber.setText(parkingRechargeOrderDTO.getPlateNumber());
                $jacocoInit[7] = true;
            }
            if (parkingRechargeOrderDTO.getPrice() == null) {
                $jacocoInit[8] = true;
            } else {
                $jacocoInit[9] = true;
                this.tvAmount.setText(DECIMAL_FORMAT.format(parkingRechargeOrderDTO.getPrice()) + "元");
                $jacocoInit[10] = true;
            }
            if (parkingRechargeOrderDTO.getRechargeTime() == null) {
                $jacocoInit[11] = true;
            } else {
                $jacocoInit[12] = true;
                this.tvRechargeTime.setText(DATE_FORMAT.format(parkingRechargeOrderDTO.getRechargeTime()));
                $jacocoInit[13] = true;
            }
            if (parkingRechargeOrderDTO.getRechargeType() == null) {
                $jacocoInit[14] = true;
            } else {
                $jacocoInit[15] = true;
                ParkingRechargeType parkingRechargeType = ParkingRechargeType.fromCode(parkingRechargeOrderDTO.getRechargeType());
                if (parkingRechargeType == null) {
                    $jacocoInit[16] = true;
                } else {
                    $jacocoInit[17] = true;
                    switch (parkingRechargeType) {
                        case MONTHLY:
                            this.tvRechargeType.setText("月卡充值");
                            $jacocoInit[19] = true;
                            break;
                        case TEMPORARY:
                            this.tvRechargeType.setText("临时车缴费");
                            $jacocoInit[20] = true;
                            break;
                        default:
                            $jacocoInit[18] = true;
                            break;
                    }
                }
            }
            $jacocoInit[21] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            probes = Offline.getProbes(6734467512662492491L,
                    "com/taltevo/android/vendor/modual/park/adapter/RechargeRecordAdapter$ViewHolder", 22);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(3254980845164813850L,
                "com/taltevo/android/vendor/modual/park/adapter/RechargeRecordAdapter", 20);
        $jacocoData = probes;
        return probes;
    }
}
