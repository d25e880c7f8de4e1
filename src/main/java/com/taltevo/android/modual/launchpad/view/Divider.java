/*
 * Lazily inflates a divider layout and gives its inner divider view full width and a fixed pixel
 * height, reusing the same view on later calls.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;

public class Divider {

	private View mView;
	private Context mContext;
	private int mHeight;
	
	public Divider(Context context, int height){
		mContext = context;
		mHeight = height;
	}
	
	private View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.launchpad_layout_divider, null);
		View viewDivider = mView.findViewById(R.id.view_divider);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeight);
		viewDivider.setLayoutParams(params);
		
		return mView;
	}
	
	/**
	 * The layout is inflated only on the first call. newView also stores mView, so this assignment
	 * sets the same value.
	 */
	public View getView(){
		if(mView == null){
			mView = newView();
		}
		return mView;
	}
}
