/*
 * Supplies list rows for buildings, each with a poster, name, description and one action button.
 * Rows are recycled: getView inflates a row only when none is given, and getHolder caches a Holder
 * in the view's tag, so the view lookups and click listener are set up once per row view. On each
 * click the button reads the adapter-wide isActive flag and the holder's current building, so
 * setActive switches every row between an expansion request and a new application. setActive does
 * not redraw rows; the labels follow on the next getView.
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
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;

import java.util.ArrayList;

public class EnterpriseSettledAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BuildingDTO> dataList;
    /**
     * Shared by all rows; it decides both the button label and which application type a click
     * opens.
     */
    private boolean isActive = false;
    private String mActionType = "1";

    public EnterpriseSettledAdapter(Context context, ArrayList<BuildingDTO> dataList, String actionType) {
        this.context = context;
        this.dataList = dataList;
        this.mActionType = actionType;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept, not copied, so changes made to it elsewhere
        // appear here.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_enterprise_settle, parent, false);
        }
        BuildingDTO buildingDTO = dataList.get(position);
        // isActive and the building reach Holder only when the holder is first created; later
        // calls return the cached one.
        Holder holder = getHolder(convertView, isActive, buildingDTO);
        // recycled views must act on the building currently shown
        holder.buildingDTO = buildingDTO;
        RequestManager.applyPortrait(holder.poster, buildingDTO.getPosterUrl());
        holder.title.setText(buildingDTO.getName());
        // A null or empty description clears the text, so a recycled row never keeps the previous
        // building's description.
        if (!Utils.isNullString(buildingDTO.getDescription())) {
            holder.desc.setText(buildingDTO.getDescription());
        } else {
            holder.desc.setText("");
        }
        // The label branch matches the click branch in Holder: active gives the expand label and
        // expansion, otherwise the enter label and a new application.
        if (isActive) {
            holder.option.setText(R.string.enterprise_settled_expand);
        } else {
            holder.option.setText(R.string.enterprise_settled_enter);
        }

        return convertView;
    }

    public Holder getHolder(View view, boolean isActive, BuildingDTO buildingDTO) {
        // The tag holds a Holder from an earlier call, or null for a freshly inflated view.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, isActive, buildingDTO);
            view.setTag(holder);
        }

        return holder;
    }

    class Holder {

        public NetworkImageView poster;
        public TextView title;
        public TextView desc;
        public TextView option;
        /**
         * This is rewritten on every getView, so the listener always acts on the building
         * currently shown.
         */
        private BuildingDTO buildingDTO;

        public Holder(View view, final boolean isActive, BuildingDTO buildingDTO) {
            this.buildingDTO = buildingDTO;
            poster = (NetworkImageView) view.findViewById(R.id.img_enterprise);
            title = (TextView) view.findViewById(R.id.showEnterpriseName);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            option = (TextView) view.findViewById(R.id.tv_option);

            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's field is read at click time instead of the constructor
                    // argument. For example, after setActive(true) a click on an existing row
                    // opens EXPANSION for that row's building id.
                    if (EnterpriseSettledAdapter.this.isActive) {
                        // getId() is unboxed with longValue(), so the building needs a non-null
                        // id.
                        SettleApplyActivity.actionActivity(context, ApplyEntryApplyType.EXPANSION, ApplyEntrySourceType.BUILDING, Holder.this.buildingDTO.getId().longValue(), mActionType);
                    } else {
                        SettleApplyActivity.actionActivity(context, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.BUILDING, Holder.this.buildingDTO.getId().longValue(), mActionType);
                    }
                }
            });
        }
    }
}
