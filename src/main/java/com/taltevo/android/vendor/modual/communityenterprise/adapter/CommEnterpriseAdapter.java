/*
 * Adapts a list of enterprise details to list rows that show each enterprise's name and address.
 * The row layout is inflated only when no recycled view is given, and the list is held as given.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;

import java.util.List;

/**
 * The enterprises of the park, one row each: name and address.
 */
public class CommEnterpriseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<EnterpriseDetailDTO> mDtos;

    public CommEnterpriseAdapter(Context context, List<EnterpriseDetailDTO> dtos) {
        mContext = context;
        mDtos = dtos;
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public EnterpriseDetailDTO getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.park_list_item_enterprise, parent, false);
        }
        // Both text views are looked up on every bind rather than cached, so a recycled row always
        // gets the current entry's name and address.
        EnterpriseDetailDTO dto = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(dto.getEnterpriseName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(dto.getAddress());
        return convertView;
    }
}
