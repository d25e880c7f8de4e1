/*
 * Shows a centered dialog that lists namespaces and reports the user's choice through a callback.
 * The constructor sets up the window and inflates the layout first, then binds the adapter and
 * listeners, so the list and title views exist before any data is attached. Tapping a row passes
 * that namespace's id and enterprise id to the callback and closes the dialog. Cancelling calls
 * onCancel instead. With more than four entries, the list is fixed to the height of four rows.
 */
package com.taltevo.android.plugin.videoconfImpl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.videoconf.GetNamespaceListResponse;

import java.util.ArrayList;
import java.util.List;

public class NameSpaceChoosenDialog extends Dialog {

	private TextView mTvTitle;
	private ListView mListView;
	private NamespaceAdapter mAdapter;
	private Context mContext;
	private List<GetNamespaceListResponse> mNamespaces = new ArrayList<>();
	private NamespaceChangeCallback mNamespaceChangeCallback;

	public NameSpaceChoosenDialog(Context context, String title, List<GetNamespaceListResponse> namespaces, NamespaceChangeCallback namespaceChangeCallback) {
		// The title view exists only after the delegated constructor has inflated the layout, so
		// the title has to be set after that call.
		this(context, namespaces,namespaceChangeCallback);
		setTitle(title);
	}

	public NameSpaceChoosenDialog(Context context, List<GetNamespaceListResponse> namespaces, NamespaceChangeCallback namespaceChangeCallback) {
		super(context);
		this.mContext = context;
		this.mNamespaceChangeCallback = namespaceChangeCallback;
		this.mNamespaces = namespaces;
		initViews();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.gravity = Gravity.CENTER;
		// The platform accepts requestFeature only before setContentView, so this call has to stay
		// ahead of the inflation below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_namespace_choosen, null);
		// Three fifths of the display width, so a 1080 px wide screen gives a minimum width of 648
		// px.
		view.setMinimumWidth(StaticUtils.getDisplayWidth()*3/5);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mListView = (ListView) findViewById(R.id.list);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

	}

	/**
	 * 填充数据
	 */
	private void initData() {

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mNamespaceChangeCallback.onCancel();
			}
		});


		mAdapter = new NamespaceAdapter(mContext, mNamespaces);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				GetNamespaceListResponse namespace = (GetNamespaceListResponse) mListView.getItemAtPosition(position);
				mNamespaceChangeCallback.onNamespaceChange(namespace.getNamespaceId(), namespace.getEnterpriseId());
				// dismiss() does not fire the cancel listener, so a selection reports only
				// onNamespaceChange and never onCancel as well.
				NameSpaceChoosenDialog.this.dismiss();
			}
		});

		int screen_fit = 4;
		// With four or fewer entries, the list keeps the height set in its layout file.
		if (mAdapter.getCount() <= screen_fit) {
			return;
		}

		// The first row is measured with unspecified size specs and its height is multiplied by
		// four. A 48 px row gives a 192 px list, which then scrolls. This assumes every row is as
		// tall as the first.
		View view = mAdapter.getView(0, null, mListView);
		view.measure(0, 0);
		int height = view.getMeasuredHeight() * screen_fit;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mListView.setLayoutParams(params);
	}

	class NamespaceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<GetNamespaceListResponse> mNamespaces;

		public NamespaceAdapter(Context context, List<GetNamespaceListResponse> namespaces) {
			mInflater = LayoutInflater.from(context);
			this.mNamespaces = namespaces;
		}

		@Override
		public int getCount() {
			return mNamespaces.size();
		}

		@Override
		public Object getItem(int i) {
			return getNamespace(i);
		}

		public GetNamespaceListResponse getNamespace(int i) {
			return mNamespaces.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_simple_string_in_center, viewGroup, false);
			}

			GetNamespaceListResponse namespace = getNamespace(i);
			Holder holder = getHolder(view);
			// When the name is reported as missing, the text is cleared so a recycled row doesn't
			// keep the previous entry's name.
			if (!Utils.isNullString(namespace.getName())) {
				holder.tvDisplay.setText(namespace.getName());
			} else {
				holder.tvDisplay.setText("");
			}

			return view;
		}

		/**
		 * The holder is cached in the view's tag, so findViewById runs only once for each inflated
		 * row view.
		 */
		public Holder getHolder(View view) {
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder(view);
				view.setTag(holder);
			}
			return holder;
		}

		class Holder {
			public TextView tvDisplay;

			public Holder(View view) {
				tvDisplay = (TextView) view.findViewById(R.id.tv_display);
			}
		}
	}

	private void setTitle(String title){
		mTvTitle.setText(title);
	}

	public interface NamespaceChangeCallback{
		void onNamespaceChange(int namespaceId, long enterpriseId);
		void onCancel();
	}
}
