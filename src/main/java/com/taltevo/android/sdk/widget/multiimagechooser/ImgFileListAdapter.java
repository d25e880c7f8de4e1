/*
 * Lists image folders from maps keyed by img_path, file_name and file_count, showing each entry's
 * name, count and a thumbnail. Thumbnails are loaded through Util once per position and cached in
 * mBitmaps, so later binds reuse them.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListAdapter extends BaseAdapter{

	private static final String IMG_PATH = "img_path";
	private static final String FILE_NAME = "file_name";
	private static final String FILE_COUNT = "file_count";

	/**
	 * One cache slot per entry, sized from the list at construction, so positions must stay below
	 * that original size.
	 */
	private Bitmap[] mBitmaps;
	private Context mContext;
	private List<HashMap<String, String>> mList;
	private Util mUtil;
	private List<View> mHolderList;
	
	private int index = -1;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> mList) {
		this.mContext = context;
		this.mList = mList;
		mBitmaps = new Bitmap[mList.size()];
		mUtil = new Util(context);
		mHolderList = new ArrayList<View>();
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
			view = convertView;
		} else {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.image_chooser_list_item,
					null);
			holder.mImageView = (ImageView) view
					.findViewById(R.id.image_multi_chooser_list_iv_item);
			holder.mCountView = (TextView) view
					.findViewById(R.id.image_multi_chooser_list_tv_count);
			holder.mNameView = (TextView) view
					.findViewById(R.id.image_multi_chooser_list_tv_name);
			view.setTag(holder);
			mHolderList.add(view);
		}

		// Recording the bound position lets the load callback tell whether this recycled row still
		// shows the same entry.
		holder.mPosition = position;
		final Holder boundHolder = holder;
		holder.mNameView.setText(mList.get(position).get(FILE_NAME));
		holder.mCountView.setText(mList.get(position).get(FILE_COUNT));
		if(mBitmaps[position] == null) {
			// Clearing first keeps a recycled row from showing the previous entry's thumbnail
			// while the new one loads.
			holder.mImageView.setImageBitmap(null);
			mUtil.imgExcute(holder.mImageView, new ImgCallBack() {

				@Override
				public void resultImgCall(ImageView view, Bitmap image) {
					// The bitmap is cached even when the row has moved on, so the next bind of
					// this position uses it without reloading.
					mBitmaps[position] = image;
					if (boundHolder.mPosition == position) {
						view.setImageBitmap(image);
					}
				}
			}, mList.get(position).get(IMG_PATH));
		}else {
			holder.mImageView.setImageBitmap(mBitmaps[position]);
		}

		return view;
	}
	
	class Holder {
		public ImageView mImageView;
		public TextView mCountView;
		public TextView mNameView;
		/**
		 * Position the row was last bound to; compared by the image callback.
		 */
		public int mPosition;
	}

}
