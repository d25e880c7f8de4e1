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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class ParkPopupAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;
    private List<ParkingLotDTO> groups;
    private int index = -1;

    public ParkPopupAdapter(List<ParkingLotDTO> groups) {
        boolean[] $jacocoInit = $jacocoInit();
        this.groups = groups;
        $jacocoInit[0] = true;
    }

    public void setHighlight(int index) {
        boolean[] $jacocoInit = $jacocoInit();
        this.index = index;
        $jacocoInit[1] = true;
        notifyDataSetChanged();
        $jacocoInit[2] = true;
    }

    @Override
    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        int size = this.groups.size();
        $jacocoInit[3] = true;
        return size;
    }

    public Object getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        Object obj = this.groups.get(position);
        $jacocoInit[4] = true;
        return obj;
    }

    public long getItemId(int position) {
        $jacocoInit()[5] = true;
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        boolean[] $jacocoInit = $jacocoInit();
        if (convertView != null) {
            $jacocoInit[6] = true;
            view = convertView;
        } else {
            $jacocoInit[7] = true;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
            $jacocoInit[8] = true;
        }
        ViewHolder viewHolder = getHolder(view);
        $jacocoInit[9] = true;
        ParkingLotDTO parkingLotDTO = (ParkingLotDTO) getItem(position);
        $jacocoInit[10] = true;
        viewHolder.groupItemTextView.setText(parkingLotDTO.getName());
        if (position == this.index) {
            $jacocoInit[11] = true;
            viewHolder.groupItemTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.sdk_color_001));
            $jacocoInit[12] = true;
        } else {
            viewHolder.groupItemTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.EH_TB002_seventy_transparent));
            $jacocoInit[13] = true;
        }
        $jacocoInit[14] = true;
        return view;
    }

    private ParkPopupAdapter.ViewHolder getHolder(View v) {
        ViewHolder viewHolder;
        boolean[] $jacocoInit = $jacocoInit();
        Object tag = v.getTag();
        if (tag != null) {
            $jacocoInit[15] = true;
            viewHolder = (ViewHolder) tag;
        } else {
            $jacocoInit[16] = true;
            viewHolder = new ViewHolder(v);
            $jacocoInit[17] = true;
            v.setTag(viewHolder);
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
        return viewHolder;
    }

    static class ViewHolder {
        private static transient boolean[] $jacocoData = null;
        TextView groupItemTextView;

        public ViewHolder(View view) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.groupItemTextView = (TextView) view.findViewById(R.id.tv_group_item);
            $jacocoInit[1] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            probes = Offline.getProbes(-3766119382474843200L,
                    "com/taltevo/android/vendor/modual/park/adapter/ParkPopupAdapter$ViewHolder", 2);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-503519339711936070L,
                "com/taltevo/android/vendor/modual/park/adapter/ParkPopupAdapter", 20);
        $jacocoData = probes;
        return probes;
    }
}
