/*
 * Keeps decoded bitmaps only for positions near the visible part of a list, loading slots through
 * Util and recycling bitmaps that leave that range. setVisibleWindow widens the visible range by
 * half its size on each side, then setContentWindow frees and prepares the slots entering or
 * leaving it. Each prepared slot gets a DataObject whose callback stores the bitmap and tells the
 * listener; getBitmap reads it back by position. After destroy, no slot is prepared and all held
 * bitmaps are recycled.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

public class BitmapProvider {

	private final List<String> mList;
	private DataObject[] mDataObject;
	private OnImageLoadedlistener mListener;
	private int visibleItemCount;
	private int totalItemCount;
	private Util mUtil;
	/**
	 * -1 marks an empty window, so the first setContentWindow call takes the non-overlapping
	 * branch and prepares every slot in the new range.
	 */
	private int mContentStart = -1;
	private int mContentEnd = -1;
	private int visibleStart = -1;
	private boolean isDestroy;

	public BitmapProvider(Context context, List<String> list) {
		this.totalItemCount = list.size();
		mList = list;
		mDataObject = new DataObject[totalItemCount];
		mUtil = new Util(context);
	}
	
	public void setlistener(OnImageLoadedlistener listener) {
		this.mListener = listener;
	}

	public void setVisibleWindow(int visibleStart, int visibleCount) {
		if (this.visibleStart != visibleStart
				|| this.visibleItemCount != visibleCount) {
			this.visibleStart = visibleStart;
			this.visibleItemCount = visibleCount;
			calculateActiveWindow(visibleStart, visibleStart + visibleCount);
		}
	}

	private void calculateActiveWindow(int visibleStart, int visibleEnd) {
		// For visibleStart 10, count 6 and 100 items: start is max(0, 10-3)=7 and end is min(100,
		// 16+3)=19, so slots 7 to 18 stay loaded.
		int contentStart = Math.max(0, visibleStart - visibleItemCount / 2);
		int contentEnd = Math.min(totalItemCount, visibleEnd + visibleItemCount
				/ 2);
		setContentWindow(contentStart, contentEnd);
	}

	private void setContentWindow(int contentStart, int contentEnd) {
		if (contentStart == mContentStart && contentEnd == mContentEnd) {
			return;
		}
		// Overlapping ranges are diffed: going from old [7,19) to new [10,22) frees 7-9 and
		// prepares 19-21, leaving 10-18 untouched.
		if (contentStart < mContentEnd && mContentStart < contentEnd) {
			int i;
			for (i = mContentStart; i < contentStart; ++i) {
				freeSlotContent(i);
			}
			for (i = contentEnd; i < mContentEnd; ++i) {
				freeSlotContent(i);
			}
			for (i = contentStart; i < mContentStart; ++i) {
				prepareSlotContent(i);
			}
			for (i = mContentEnd; i < contentEnd; ++i) {
				prepareSlotContent(i);
			}
		} else {
			for (int i = mContentStart; i < mContentEnd; ++i) {
				freeSlotContent(i);
			}
			for (int i = contentStart; i < contentEnd; ++i) {
				prepareSlotContent(i);
			}
		}
		mContentStart = contentStart;
		mContentEnd = contentEnd;
	}

	private void prepareSlotContent(final int slotNumber) {
		if (isDestroy || (slotNumber < 0 && slotNumber >= totalItemCount)
				|| mDataObject[slotNumber] != null) {
			return;
		}
		final DataObject dataOb = new DataObject();
		dataOb.index = slotNumber;
		mDataObject[slotNumber] = dataOb;
		dataOb.imgCallBack = new ImgCallBack() {

			@Override
			public void resultImgCall(ImageView imageView, Bitmap bitmap) {
				// A freed or replaced slot no longer holds this DataObject, so the late bitmap is
				// recycled instead of being stored.
				if(mDataObject[dataOb.index] != dataOb) {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					return;
				}

				dataOb.bitmap = bitmap;
				notifyImageLoaded();
			}
		};
		mUtil.imgExcute(null, dataOb.imgCallBack, mList.get(slotNumber));
	}
	
	private void notifyImageLoaded() {
		if(mListener != null) {
			mListener.onImageLoaded();
		}
	}

	private void freeSlotContent(int slotNumber) {
		if (slotNumber < 0 || slotNumber >= totalItemCount || mDataObject[slotNumber] == null) {
			return;
		}

		if(mDataObject[slotNumber].bitmap != null) {
			if (mDataObject[slotNumber].bitmap != null && !mDataObject[slotNumber].bitmap.isRecycled()) {
				mDataObject[slotNumber].bitmap.recycle();
				mDataObject[slotNumber].bitmap = null;
			}
		}
		
		// Clearing the slot is what makes a pending callback for it discard its bitmap.
		mDataObject[slotNumber] = null;
	}
	
	
	private class DataObject{
		ImgCallBack imgCallBack;
		int index;
		Bitmap bitmap;
	}
	
	
	public Bitmap getBitmap(int index){
		if(isDestroy) {
			return null;
		}
		if(index <0 || index >= totalItemCount || mDataObject[index] == null) {
			return null;
		}
		return mDataObject[index].bitmap;
	}
	
	public void destroy() {
		isDestroy = true;
		for(int i=0;i<mDataObject.length;i++) {
			if(mDataObject[i] != null) {
				if(mDataObject[i].bitmap != null && !mDataObject[i].bitmap.isRecycled()) {
					mDataObject[i].bitmap.recycle();
					mDataObject[i].bitmap = null;
				}
				mDataObject[i] = null;
			}
		}
	}
	
	public interface OnImageLoadedlistener {
		public void onImageLoaded();
	}
}
