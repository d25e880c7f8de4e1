package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.List;

/**
 * The apartments of a building that match what the user typed, by name.
 */
public class AptAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ApartmentDTO> mList;

    public AptAdapter(Context context, List<ApartmentDTO> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ApartmentDTO getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ApartmentDTO dto = getItem(position);
        ((TextView) convertView).setText(dto == null ? "" : dto.getApartmentName());
        return convertView;
    }
}
