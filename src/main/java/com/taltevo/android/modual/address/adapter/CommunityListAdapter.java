package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/**
 * A list of communities, each row showing the community's name and its city.
 */
public class CommunityListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CommunityDTO> mList;

    public CommunityListAdapter(Context context, List<CommunityDTO> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CommunityDTO getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CommunityDTO dto = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(dto == null ? "" : dto.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(dto == null ? "" : dto.getCityName());
        return convertView;
    }
}
