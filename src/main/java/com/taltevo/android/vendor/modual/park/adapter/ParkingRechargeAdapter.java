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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class ParkingRechargeAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;

    private static final DecimalFormat DECIMAL_FORMAT;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        DECIMAL_FORMAT = new DecimalFormat("#.##");
        $jacocoInit[16] = true;
    }

    private List<ParkingRechargeRateDTO> parkingRechargeRateDTOs;

    public ParkingRechargeAdapter(List<ParkingRechargeRateDTO> parkingRechargeRateDTOs) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parkingRechargeRateDTOs = parkingRechargeRateDTOs;
        $jacocoInit[0] = true;
    }

    @Override
    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        int size = parkingRechargeRateDTOs.size();
        $jacocoInit[1] = true;
        return size;
    }

    public ParkingRechargeRateDTO getParkingRechargeRate(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        ParkingRechargeRateDTO parkingRechargeRateDTO = parkingRechargeRateDTOs.get(position);
        $jacocoInit[2] = true;
        return parkingRechargeRateDTO;
    }

    @Override
    public Object getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        Object parkingRechargeRate = getParkingRechargeRate(position);
        $jacocoInit[15] = true;
        return parkingRechargeRate;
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_card_recharge, parent, false);
            $jacocoInit[6] = true;
        }
        ViewHolder holder = getHolder(view);
        $jacocoInit[7] = true;
        ParkingRechargeRateDTO parkingRechargeRateDTO = getParkingRechargeRate(position);
        $jacocoInit[8] = true;
        holder.textView.setText(Html.fromHtml("¥" + DECIMAL_FORMAT.format(parkingRechargeRateDTO.getPrice()) + "<br>" + "<small>" + parkingRechargeRateDTO.getRateName() + "</small>"));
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

    static  class ViewHolder {
        private static transient boolean[] $jacocoData = null;
        CheckableRelativeLayout container;
        CheckableTextView textView;

        public ViewHolder(View convertView) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.container = (CheckableRelativeLayout) convertView.findViewById(R.id.parking_recharge_container);
            $jacocoInit[1] = true;
            this.textView = (CheckableTextView) convertView.findViewById(R.id.tv_parking_recharge);
            $jacocoInit[2] = true;
            this.container.setSquare(true);
            $jacocoInit[3] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            probes = Offline.getProbes(5770546149146427258L,
                    "com/taltevo/android/vendor/modual/park/adapter/ParkingRechargeAdapter$ViewHolder", 4);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-8676438426808573472L,
                "com/taltevo/android/vendor/modual/park/adapter/ParkingRechargeAdapter", 17);
        $jacocoData = probes;
        return probes;
    }
}
