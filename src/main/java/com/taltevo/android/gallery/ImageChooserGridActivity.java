/*
 * Shows the image paths handed in as a FileTraversal under the "data" extra as a checkable grid,
 * then returns the checked paths to the caller. The limit on selections comes from the
 * "img_request_num" extra and defaults to 9. mGridItems is the shared selection state: the adapter
 * reports taps back through mItemOptionsListener, which flips flags in that list, and the counting
 * and collecting helpers scan it. Confirm packs the checked paths under "files" with RESULT_OK and
 * finishes. The grid's scroll position is passed to the BitmapProvider, which is destroyed in
 * onDestroy.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.multiimagechooser.BitmapProvider;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.sdk.widget.multiimagechooser.ImgFileGridAdapter;
import com.taltevo.android.sdk.widget.multiimagechooser.ImgFileGridAdapter.GridItem;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserGridActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Used when the caller sends no IMG_REQUEST_NUM extra.
	 */
	private static final int IMG_MAX_NUM = 9;
	private static final String IMG_REQUEST_NUM = "img_request_num";
	private int imgNum;
	private GridView mGridView;
	private Button mBtnConfirm;
	private Button mBtnPreview;
	private Bundle mBundle;
	private FileTraversal mFileTraversal;
	private BitmapProvider mBitmapProvider;
	private ImgFileGridAdapter mAdapter;
	/**
	 * The adapter receives this same list, so the positions it reports index straight into it; the
	 * entries keep the order of filecontent.
	 */
	private ArrayList<GridItem> mGridItems = new ArrayList<GridItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_multi_chooser_grid);
		// initListener and initData both touch views, so initView has to run first.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		mGridView.setVisibility(View.GONE);
		mBitmapProvider.destroy();
		super.onDestroy();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.image_multi_chooser_grid);
		mBtnConfirm = (Button) findViewById(R.id.image_multi_chooser_bt_confirm);
		mBtnPreview = (Button) findViewById(R.id.image_multi_chooser_bt_preview);
	}

	private void initData() {
		// With no extra, imgNum becomes 9.
		imgNum = getIntent().getIntExtra(IMG_REQUEST_NUM, IMG_MAX_NUM);
		mBundle = getIntent().getExtras();
		// The caller must send extras holding a FileTraversal under "data", because filecontent is
		// read from it directly below.
		mFileTraversal = mBundle.getParcelable("data");

		mBitmapProvider = new BitmapProvider(this, mFileTraversal.filecontent);
		mGridItems = initContainer(mFileTraversal.filecontent);
		mAdapter = new ImgFileGridAdapter(this, mBitmapProvider, mGridItems, mItemOptionsListener);

		mGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Keeps the provider aware of which positions are on screen; for example,
				// firstVisibleItem 12 with 15 visible covers positions 12 to 26.
				mBitmapProvider.setVisibleWindow(firstVisibleItem, visibleItemCount);
			}
		});
		mGridView.setAdapter(mAdapter);
	}
	
	private ArrayList<GridItem> initContainer(List<String> filecontent) {
		ArrayList<GridItem> list = new ArrayList<ImgFileGridAdapter.GridItem>();
		GridItem item = null;
		// Each path, duplicates included, becomes its own unchecked item.
		for (String file : filecontent) {
			item = new GridItem();
			item.isChecked = false;
			item.path = file;
			list.add(item);
		}
		return list;
	}

	/**
	 * Recounts by scanning the whole list, so the result is always taken from the flags
	 * themselves.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (GridItem item : mGridItems) {
			if (item.isChecked)
				++count;
		}
		return count;
	}
	
	private ArrayList<String> getAllSelectedItems() {
		ArrayList<String> filenames = new ArrayList<String>();
		for (GridItem item : mGridItems) {
			if (item.isChecked)
				filenames.add(item.path);
		}
		
		return filenames;
	}

	/**
	 * A count of 0 gives the light colour, the default text and both buttons disabled; otherwise
	 * the confirm text is built from count and imgNum, for example 3 and 9.
	 */
	private void updateState(int count) {
		if (count == 0) {
			mBtnConfirm.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme_light));
			mBtnConfirm.setText(R.string.confirm_image_multi_chooser);
			mBtnConfirm.setClickable(false);
			
			mBtnPreview.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme_light));
			mBtnPreview.setClickable(false);
		} else {
			mBtnConfirm.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
			mBtnConfirm.setText(getString(R.string.finish_image_multi_chooser, count, imgNum));
			mBtnConfirm.setClickable(true);
			
			mBtnPreview.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
			mBtnPreview.setClickable(true);
		}
	}
	
	private void initListener() {
		mBtnConfirm.setOnClickListener(this);
		mBtnPreview.setOnClickListener(this);
		
		// setOnClickListener makes a view clickable, so both buttons are disabled only after the
		// listeners are attached, and stay that way until something is checked.
		mBtnConfirm.setClickable(false);
		mBtnPreview.setClickable(false);
	}

	private ImgFileGridAdapter.onItemOptions mItemOptionsListener = new ImgFileGridAdapter.onItemOptions() {

		@Override
		public void onItemChecked(int position) {
			// The count is taken before the toggle and then adjusted by one, so updateState gets
			// the new total.
			int count = getSelectedCount();
			if (!mGridItems.get(position).isChecked) {
				// With imgNum 9 and 9 already checked, checking another only shows a toast;
				// nothing changes and the grid is not redrawn.
				if (count >= imgNum) {
					ToastManager.showToastShort(ImageChooserGridActivity.this, getString(R.string.toast_image_multi_chooser, imgNum));
					return;
				} else {
					mGridItems.get(position).isChecked = true;
					++count;
				}
			} else {
				// Unchecking is always allowed, whatever the limit.
				mGridItems.get(position).isChecked = false;
				--count;
			}
			mAdapter.notifyDataSetChanged();
			updateState(count);
		}

		@Override
		public void onItemClicked(String path) {
			// A tap on the image itself, rather than its checkbox, opens a viewer for that one
			// path.
			ImageViewerActivity.activeActivity(ImageChooserGridActivity.this, path);
		}
	};

	private void confirm() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Paths follow grid order, not the order in which they were checked.
		bundle.putStringArrayList("files", getAllSelectedItems());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_multi_chooser_bt_confirm:
			confirm();
			break;
		case R.id.image_multi_chooser_bt_preview:
			// The preview opens on the currently checked paths.
			ImageViewerActivity.activeActivity(ImageChooserGridActivity.this, getAllSelectedItems(), 0, 0);
			break;
		default:
			break;
		}
	}
}
