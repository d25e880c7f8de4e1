/*
 * Adapts a list of buildings to CheckedTextView rows, ticking each row whose name equals the
 * string set by setChecked. Rows are reused through convertView, and the list is held as given.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.android.R;
import com.taltevo.rest.community.BuildingDTO;

import java.util.List;

/**
 * The buildings to filter the park's enterprises by; the one named as checked is ticked.
 */
public class CommBuildingAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BuildingDTO> mDtos;
    /**
     * Name to tick; rows are matched by name, so every building with that name is ticked, and null
     * ticks none.
     */
    private String mChecked;

    public CommBuildingAdapter(Context context, List<BuildingDTO> dtos) {
        mContext = context;
        mDtos = dtos;
    }

    public void setChecked(String checked) {
        mChecked = checked;
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public BuildingDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.park_list_item_building, parent, false);
        }
        // The inflated row root is cast directly, so the row layout's root must be a
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) convertView;
        String name = getItem(position).getName();
        view.setText(name);
        view.setChecked(name != null && name.equals(mChecked));
        return convertView;
    }
}
