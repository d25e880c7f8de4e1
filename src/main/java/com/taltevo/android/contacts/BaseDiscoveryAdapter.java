/*
 * Base for list adapters that holds a context and a caller-supplied list, treating a null list as
 * empty; subclasses supply the item views.
 */
package com.taltevo.android.contacts;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseDiscoveryAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDataList;
	
	//构造函数
	public BaseDiscoveryAdapter(Context ctx, List<T> dataList) {
		mContext = ctx;
		mDataList = dataList;
	}
	
	@Override
	public int getCount() {
		return (mDataList == null) ? (0) : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null comes back only when no list is set; an out-of-range position on a real list still
		// throws.
		return (mDataList == null) ? (null) : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
