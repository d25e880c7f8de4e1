/*
 * Supplies grid cells for a list of BuildingDTO, each showing the building name and highlighting
 * the one that equals the preselected value. The adapter keeps the caller's list reference rather
 * than a copy, so the caller adds items and then calls notifyDataSetChanged. Cells are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.taltevo.android.contacts.neighbors.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.address.BuildingDTO;

import java.util.ArrayList;
import java.util.List;

public class BuildingAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuildingDTO> mList = new ArrayList<BuildingDTO>();

    @Override
    public BuildingDTO getItem(int position) {
        // A null list gives null, but an index past the end of a non-null list throws from
        // List.get.
        return mList == null ? null : mList.get(position);
    }

    public BuildingAdapter(Context context, List<BuildingDTO> list) {
        mContext = context;
        // This replaces the empty default list with the caller's instance, which may be null, so
        // the null checks in getCount and getItem guard that case.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    /**
     * It starts as "", and null is also allowed, in which case no cell is highlighted.
     */
    private String selectedBuildingNum = "";
    
    public void setSelectedBuildingNum(String selectedBuildingNum){
        this.selectedBuildingNum = selectedBuildingNum;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is inflated only when there is no recycled view, and its holder is stored in
        // the tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.grid_item_building, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BuildingDTO bean = getItem(position);
        holder.setData(bean);
        return convertView;
    }

    private class ViewHolder {

        ImageView ivBuildingCheck;
        TextView tvNum;

        public ViewHolder(View convertView) {
            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            ivBuildingCheck = (ImageView) convertView.findViewById(R.id.iv_building_checked);
        }

        @SuppressWarnings("deprecation")
        public void setData(BuildingDTO bean){
            if(bean != null){
                
                tvNum.setText(bean.getBuildingName());
                
                // Both branches set the color and the check visibility, because a recycled cell
                // still shows the previous position's state. For example, if the selection is
                // "B2", only the cell named "B2" gets the theme color and the visible check icon.
                if(selectedBuildingNum != null && selectedBuildingNum.equals(bean.getBuildingName())){
                    tvNum.setTextColor(ContextCompat.getColor(mContext,R.color.sdk_color_theme));
                    ivBuildingCheck.setVisibility(View.VISIBLE);
                }else{
                    tvNum.setTextColor(ContextCompat.getColor(mContext,android.R.color.black));
                    ivBuildingCheck.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

}
