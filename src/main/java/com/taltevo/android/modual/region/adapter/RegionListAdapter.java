/*
 * Shows a flat list of regions, one row per entry, labelled with the region name. The adapter
 * keeps the supplied list reference rather than a copy, so getCount and getRegion reflect that
 * list as it stands. Rows are recycled, and their text view is cached in the view tag through
 * getHolder.
 */
package com.taltevo.android.modual.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<RegionDTO> regionDTOs = new ArrayList<RegionDTO>();

	public RegionListAdapter(Context context, List<RegionDTO> regionDTOs) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.regionDTOs = regionDTOs;
	}

	@Override
	public int getCount() {
		return regionDTOs.size();
	}

	@Override
	public Object getItem(int position) {
		return getRegion(position);
	}

	public RegionDTO getRegion(int position) {
        return regionDTOs.get(position);
    }
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.simple_list_item, null);
		}
		Holder holder = getHolder(convertView);
		RegionDTO region = getRegion(position);
		holder.tvDisplay.setText(region.getName());
		return convertView;
	}

	public Holder getHolder(View view) {
		// This getHolder uses the nested Holder, not the package one. A recycled view already
		// carries it in its tag, so text1 is looked up only when a view is first seen.
		Holder holder = (Holder) view.getTag();
		if (null == holder) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	class Holder {
		TextView tvDisplay;

		public Holder(View view) {
			tvDisplay = (TextView) view.findViewById(android.R.id.text1);
		}

	}

}
