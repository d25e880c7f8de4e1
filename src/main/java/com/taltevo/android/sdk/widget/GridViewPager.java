/*
 * A ViewPager that takes over a gesture from its children once the finger has moved horizontally
 * more than a fixed distance from where it went down.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GridViewPager extends ViewPager {
	/**
	 * Raw pixels, not scaled by density.
	 */
	private final static int minSwipeDistance = 30;
	private float mTouchX;

	public GridViewPager(Context context) {
		super(context);
	}
	
	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The pager's own decision is kept, so the check below can only turn false into true.
		boolean result = super.onInterceptTouchEvent(ev);
		final float x = ev.getX();
		switch(ev.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			mTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(x - mTouchX) > minSwipeDistance){//滑动距离超过设定值时，viewpager 优先拦截该事件，否则传递给 GridView 
				result = true;
			}
			break;
		}
		return result;
	}
}
