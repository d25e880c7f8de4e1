/*
 * Shows a centred, untitled dialog listing floors, with a check mark on each item flagged as
 * chosen. The constructor builds the window and content first, because initData and setTitle use
 * the list and title views that initViews looks up. Tapping a row writes that floor into the row's
 * attached object, passes the floor to the callback, and closes the dialog. When there are more
 * than six rows, the list height is capped at six rows.
 */
package com.taltevo.android.plugin.accesscontrol.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.model.DoorAccessQRKey;
import com.taltevo.android.tools.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosenDialog extends Dialog {

	private ListView mListView;
	private ChoosenAdapter mAdapter;

	private Context mContext;

	/**
	 * The constructor replaces this with the caller's list, which is shared with the adapter. A
	 * null list fails on the first getCount.
	 */
	private List<ChoosenItem> mDataList = new ArrayList<>();

	private ChoosenCallback mChoosenCallback;

	private TextView mTvTitle;

	public ChoosenDialog(Context context ,String title,  List<ChoosenItem> mDataList, ChoosenCallback choosenCallback) {
		super(context);
		this.mContext = context;
		this.mDataList = mDataList;
		this.mChoosenCallback = choosenCallback;
		initViews();
		initData();
		setTitle(title);
	}

	private void initViews() {
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// A window feature must be requested before setContentView, which is why this runs here
		// and not later.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		onWindowAttributesChanged(layoutParams);
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choosen, null);
		// For example, on a display 1080 px wide the minimum width is 648 px.
		view.setMinimumWidth(StaticUtils.getDisplayWidth()*3/5);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mListView = (ListView) findViewById(R.id.list);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void initData() {
		mAdapter = new ChoosenAdapter(mContext, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's obj must be a DoorAccessQRKey, or the cast throws. The callback must
				// be non-null, or the call below throws before dismiss runs.
				ChoosenItem item = (ChoosenItem) mListView.getItemAtPosition(position);
				((DoorAccessQRKey)item.getObj()).setChoosenFloor(mDataList.get(position).getFloor()); // 更新内存
				mChoosenCallback.choosenChange(mDataList.get(position).getFloor());  // 更新view
				dismiss();
			}
		});
		// For example, 10 items with a first row measuring 120 px give a list 720 px tall and
		// four-fifths of the display wide. Every row is assumed to be as tall as the first.
		if (mAdapter.getCount() > 6) { // 最多显示6条数据
			View listItem = mAdapter.getView(0, null, mListView);
			// Passing 0 for both sizes is an UNSPECIFIED measure spec, so the row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticUtils.getDisplayWidth()*4/5, listItem.getMeasuredHeight()*6);
			mListView.setLayoutParams(params);
		}
	}

	private void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Reads the same list instance as the dialog, so changes to that list show on the next redraw.
	 */
	class ChoosenAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<ChoosenItem> mDataList;

		public ChoosenAdapter(Context context, List<ChoosenItem> mDataList) {
			super();
			this.mInflater = LayoutInflater.from(context);
			this.mDataList = mDataList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public ChoosenItem getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions. No stable id is taken from the item.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered, and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_choosen, parent, false);
			}
			final ChoosenItem item = getItem(position);
			// The Holder is cached in the row's tag, so findViewById runs once per inflated row.
			Holder holder = getHolder(convertView);
			holder.tvDisplay.setText(""+item.getFloor());
			if (mDataList.get(position).isChoosen) {
				holder.checkView.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the check mark's space, so text stays aligned
				// across rows.
				holder.checkView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public Holder getHolder(View v) {
			Holder holder = (Holder) v.getTag();
			if (holder == null) {
				holder = new Holder(v);
				v.setTag(holder);
			}
			return holder;
		}

		class Holder{
			public TextView tvDisplay;
			public ImageView checkView;
			
			public Holder(View root) {
				tvDisplay = (TextView) root.findViewById(R.id.tv_display_content);
				checkView = (ImageView) root.findViewById(R.id.img_checked);
			}
		}
	}
	
	/**
	 * Called with the tapped floor after the item's object has been updated and before the dialog
	 * closes.
	 */
	public interface ChoosenCallback{
		void choosenChange(int floor);
	}
	
	/**
	 * One row's data. obj carries the object that receives the chosen floor when the row is
	 * tapped.
	 */
	public static class ChoosenItem {
		private boolean isChoosen;
		private int floor;
		private Object obj;
		
		public boolean isChoosen() {
			return isChoosen;
		}
		public void setChoosen(boolean isChoosen) {
			this.isChoosen = isChoosen;
		}
		public int getFloor() {
			return floor;
		}
		public void setFloor(int floor) {
			this.floor = floor;
		}
		public Object getObj() {
			return obj;
		}
		public void setObj(Object obj) {
			this.obj = obj;
		}
		
	}
}
