package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.checkableview.CheckableTextView;
import com.taltevo.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class CardAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT;
    static {
        boolean[] $jacocoInit = $jacocoInit();
        SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        $jacocoInit[16] = true;
    }

    private List<ParkingCardDTO> parkingCardDTOs;

    public CardAdapter(List<ParkingCardDTO> parkingCardDTOs) {
        boolean[] $jacocoInit = $jacocoInit();
        this.parkingCardDTOs = parkingCardDTOs;
        $jacocoInit[0] = true;
    }

    @Override
    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        int size = parkingCardDTOs.size();
        $jacocoInit[1] = true;
        return size;
    }

    public ParkingCardDTO getParkingCard(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        ParkingCardDTO parkingCardDTO = parkingCardDTOs.get(position);
        $jacocoInit[2] = true;
        return parkingCardDTO;
    }

    @Override
    public Object getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        Object parkingCard = getParkingCard(position);
        $jacocoInit[15] = true;
        return parkingCard;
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
            $jacocoInit[6] = true;
        }
        ViewHolder holder = getHolder(view);
        $jacocoInit[7] = true;
        ParkingCardDTO parkingCardDTO = getParkingCard(position);
        $jacocoInit[8] = true;
        holder.parkingSpaceInfoText.setText(parkingCardDTO.getCardNumber() + "号车位" + " (有效期至" + SIMPLE_DATE_FORMAT.format(parkingCardDTO.getEndTime()) + ")");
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
        CheckableTextView parkingSpaceInfoText;

        public ViewHolder(View convertView) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.parkingSpaceInfoText = (CheckableTextView) convertView.findViewById(R.id.parking_space_info_text);
            $jacocoInit[1] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            probes = Offline.getProbes(-6027358462501663503L,
                    "com/taltevo/android/vendor/modual/park/adapter/CardAdapter$ViewHolder", 2);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-2943215660118635823L,
                "com/taltevo/android/vendor/modual/park/adapter/CardAdapter", 17);
        $jacocoData = probes;
        return probes;
    }
}
