/*
 * Grid adapter for apartments: each cell shows a name, an image whose level reflects living
 * status, and a check box that is ticked when the apartment is in the selected list. getView
 * inflates a cell and stores a ViewHolder in its tag only for new views, then binds the apartment
 * at that position. initSelectedList replaces the whole selected list; the adapter only reads it.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.address.ApartmentDTO;

import java.util.ArrayList;
import java.util.List;

public class ApartmentCheckableAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApartmentDTO> mList = new ArrayList<ApartmentDTO>();
	
	/**
	 * Starts empty; membership is tested with contains, so the result depends on ApartmentDTO
	 * equality.
	 */
	private ArrayList<Object> selectedList = new ArrayList<Object>();

	public ApartmentCheckableAdapter(Context c, List<ApartmentDTO> mList) {
		mContext = c;
		this.mList = mList;
	}
	
	/**
	 * Keeps a reference to the caller's list, so later changes to it show once the grid redraws.
	 */
	public void initSelectedList(ArrayList<Object> selectedList){
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	public ApartmentDTO getApartmentItem(int position) {
		// For a non-null list, a position outside it throws, as List.get does.
		return mList == null ? null : mList.get(position);
	}
	@Override
	public Object getItem(int position) {
		return getApartmentItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		if (convertView == null) {
			gridView = View.inflate(mContext, R.layout.grid_item_apartment, null);
			ViewHolder viewHolder = new ViewHolder(gridView);
			gridView.setTag(viewHolder);
		} else {
			gridView = convertView;
		}

		ViewHolder viewHolder = (ViewHolder) gridView.getTag();
		viewHolder.setData(getApartmentItem(position));
		return gridView;
	}

	private class ViewHolder {
		ApartmentDTO mBean;
		CheckBox checkBox;
		ImageView ivFlag;
		TextView tvText;

		public ViewHolder(View convertView) {
			ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
			tvText = (TextView) convertView.findViewById(R.id.tv_text);
			checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
		}

		public void setData(ApartmentDTO bean) {
			this.mBean = bean;
			if (bean != null) {
				tvText.setText(bean.getApartmentName());
				// Level 1 only for a positive living status; null, 0 or a negative value give 0.
				// For example, status 2 gives 1.
				ivFlag.setImageLevel(bean.getLivingStatus() == null ? 0 : bean.getLivingStatus().intValue() > 0 ? 1 : 0);
				checkBox.setChecked(selectedList.contains(bean));
			}
		}
	}

}
