/*
 * Feeds a list of PmBillItem rows to an Android list view, showing each row's name, date and
 * amount. getView reuses a recycled row view or inflates list_item_property_bill, then binds the
 * item at that position. Its three text views are cached in a ViewHolder kept in the view's tag.
 * getView fetches items through getBillItem, which returns null for a missing list or a position
 * out of range, and bindData then shows fixed placeholder text. The constructor stores the
 * caller's list reference as given.
 */
package com.taltevo.android.modual.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.bill.modual.PmBillItem;
import com.taltevo.android.tools.Utils;

import java.util.List;

public class PropertyBillItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
    private List<PmBillItem> pmBillItemDTOList;
	
	public PropertyBillItemAdapter(Context context, List<PmBillItem> paymentItems){
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
        this.pmBillItemDTOList = paymentItems;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return null == pmBillItemDTOList ? 0 : pmBillItemDTOList.size();
	}
	
	/**
	 * Returns null instead of throwing when the list is null or position falls outside 0..size-1;
	 * for a three-item list, positions -1 and 3 both give null.
	 */
	public PmBillItem getBillItem(int position){
		PmBillItem pmBillItemDTO = null;
		if(null == pmBillItemDTOList){
		} else if(position < 0){
		} else if(position >= pmBillItemDTOList.size()){
		} else {
			pmBillItemDTO = pmBillItemDTOList.get(position);
		}
		return pmBillItemDTO;
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView == null){
			// Inflated without a parent, so the parent's layout params are not applied to the row
			// root.
			view = mInflater.inflate(R.layout.list_item_property_bill, null);
		} else{
			view = convertView;
		}
		
		ViewHolder vh = getHolder(view);
		vh.bindData(getBillItem(position));
		return view;
	}
	
	public ViewHolder getHolder(View view){
		ViewHolder vh;
		// A recycled view already carries its holder in the tag; only a fresh view gets a new one,
		// so findViewById runs once per view.
		vh = (ViewHolder)view.getTag();
		if(vh == null){
			vh = new ViewHolder(view);
			view.setTag(vh);
		}
		
		return vh;
	}
	
	private class ViewHolder {
		TextView tvSumHint;
		TextView tvSumDatetime;
		TextView tvSum;
		
		public ViewHolder(View view){
			// For a null view the three fields stay null.
			if(view != null){
				tvSumHint = (TextView)view.findViewById(R.id.tv_current_sum_hint);
				tvSumDatetime = (TextView)view.findViewById(R.id.tv_current_sum_datetime);
				tvSum = (TextView)view.findViewById(R.id.tv_current_sum);
			}
		}
		
		public void bindData(PmBillItem pmBillItemDTO){
			if(pmBillItemDTO == null){
				tvSumHint.setText("无效数据");
				tvSumDatetime.setText("");
				tvSum.setText("");
			} else {
				tvSumHint.setText(pmBillItemDTO.getItemName());
				// A non-empty date is shown in parentheses after the name; null or empty shows
				// nothing.
				tvSumDatetime.setText(Utils.isNullString(pmBillItemDTO.getCreateTime()) ? "" : "("+pmBillItemDTO.getCreateTime()+")");
				tvSum.setText(pmBillItemDTO.getAmount());
			}
			
		}
	}

}
