package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/**
 * A grid of community names (the chooser's history and nearby communities).
 */
public class CommunityGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CommunityDTO> mList;

    public CommunityGridAdapter(Context context, List<CommunityDTO> list) {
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
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        CommunityDTO dto = getItem(position);
        view.setText(dto == null ? "" : dto.getName());
        return view;
    }
}
