/*
 * Binds a list of buildings for rent to rows that show a poster, a subject, an area or workstation
 * count, and an action button whose label and click target depend on whether the current member is
 * active. getView inflates or recycles a row, gets its Holder through getHolder, and rebinds every
 * field for the item at that position. The Holder wires the button once per row view. On click it
 * reads the adapter's current active flag and the Holder's current building, then opens
 * SettleApplyActivity as an expansion or a first application with the constructor's action type.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;

import java.util.List;

/**
 * 楼宇出租列表、办公列表适配器
 */
public class RentBuildingAdapter extends BaseAdapter {

    private Context context;
    private List<BuildingForRentDTO> dataList;
    /**
     * Chooses both the button label in getView and the apply type sent on click; a row shows a new
     * label only when getView runs for it again after setActive.
     */
    private boolean isActive = false;
    /**
     * Replaced by the constructor argument, which may be null; getView treats null like any type
     * other than office_cubicle.
     */
    private String mActionType = "1";

    public RentBuildingAdapter(Context context, List<BuildingForRentDTO> dataList, String pActionType) {
        this.context = context;
        this.dataList = dataList;
        this.mActionType = pActionType;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_enterprise_settle, parent, false);
        }

        final BuildingForRentDTO rentBuilding = dataList.get(position);
        Holder holder = getHolder(convertView, isActive, rentBuilding);
        // A recycled Holder still points at the building it was created for, so the current one is
        // stored here for the click handler to open the right building.
        holder.building = rentBuilding;

        RequestManager.applyPortrait(holder.poster, rentBuilding.getPosterUrl());
        holder.title.setText(rentBuilding.getSubject());

        // 面积或工位数
        if(!Utils.isNullString(rentBuilding.getRentAreas())) {
            if (mActionType == null) {
                holder.desc.setText(context.getString(R.string.square_meters, rentBuilding.getRentAreas()));
            } else if (mActionType.equals("office_cubicle")) {
                holder.desc.setText(context.getString(R.string.stations_count, rentBuilding.getRentAreas()));
            } else {

                holder.desc.setText(context.getString(R.string.square_meters, rentBuilding.getRentAreas()));
            }
        }else{
            holder.desc.setText("");
        }

        if (isActive) {
            holder.option.setText(R.string.enterprise_settled_expand);
        }else{
            holder.option.setText(R.string.enterprise_settled_enter);
        }

        return convertView;
    }

    /**
     * Returns the Holder stored as the view's tag and creates and tags one only on first use of
     * that view; the flag and building passed in reach only a newly created Holder.
     */
    public Holder getHolder(View convertView, boolean isActive,final BuildingForRentDTO rentBuilding){
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView, isActive, rentBuilding);
            convertView.setTag(holder);
        }
        return holder;
    }

    class Holder {

        public NetworkImageView poster;

        public TextView title;

        public TextView desc;

        public TextView option;

        public BuildingForRentDTO building;

        public Holder(View view, final boolean isActive, final BuildingForRentDTO rentBuilding) {

            poster = (NetworkImageView) view.findViewById(R.id.img_enterprise);

            title = (TextView) view.findViewById(R.id.showEnterpriseName);

            desc = (TextView) view.findViewById(R.id.tv_desc);

            building = rentBuilding;

            option = (TextView) view.findViewById(R.id.tv_option);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter field at click time rather than the constructor argument,
                    // so a later setActive changes the apply type without rebuilding the Holder.
                    if (RentBuildingAdapter.this.isActive) {
                        SettleApplyActivity.actionActivity(context, ApplyEntryApplyType.EXPANSION, ApplyEntrySourceType.FOR_RENT, building.getBuildingId().longValue(), mActionType);
                    }else {
                        SettleApplyActivity.actionActivity(context, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.FOR_RENT, building.getBuildingId().longValue(),mActionType);
                    }
                }
            });
        }
    }
}
