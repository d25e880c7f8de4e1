/*
 * Shows a bottom-anchored sheet with a grid of share targets and hands the chosen target to
 * ShareActivity.action. One constructor takes a prebuilt post JSON, the other takes separate
 * fields (id, channel, title, text, link, image), and both then call initDialog to build the
 * window and wire the grid and cancel button. The static ITEMS array drives both the grid adapter
 * and the click handler, because a tapped position indexes it directly. Cancelling sends a local
 * broadcast with status -3 instead of opening ShareActivity.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

public class ShareDialog extends Dialog {

	private MyImageTextGridAdapter mAdapter;
	private GridView mGridView;
	/**
	 * These fields are set only by the field-based constructor; with the JSON constructor id stays
	 * 0 and channel null, and the cancel broadcast carries those values.
	 */
	private int id;
	private String channel;
	private String title;
	private String subContent;
	private String contentUrl;
	private String imgUrl;
	private String postJson;

	/**
	 * These are the keys stored in Item.key and forwarded to ShareActivity.action to name the
	 * chosen target.
	 */
	public static final int POST_SHARE_TO_MOMENTS = 1;
	public static final int POST_SHARE_TO_WECHAT = 2;
	public static final int POST_SHARE_TO_WEIBO = 3;
	public static final int POST_SHARE_TO_QQ = 4;
	public static final int POST_TRANSPOND = 0;
	public static final int POST_OTHER = -1;

	public ShareDialog(Context context, String postJson) {
		super(context);
		this.postJson = postJson;
		initDialog(context);
	}

	/**
	 * Grid order is position 0 WeChat, 1 Moments, 2 other; reordering here changes what the
	 * adapter draws and which key a tap sends, since both index this array by position.
	 */
	private static final Item ITEMS[] = new Item[] {
			new Item(R.drawable.logo_wechat, R.string.dialog_share_to_wechat, POST_SHARE_TO_WECHAT),
			new Item(R.drawable.logo_wechatmoments, R.string.dialog_share_to_moments, POST_SHARE_TO_MOMENTS),
			new Item(R.drawable.logo_other, R.string.dialog_share_to_other, POST_OTHER)
	};

	public ShareDialog(Context context, int id, String channel, final String title, final String subContent, final String contentUrl, final String imgUrl) {
		super(context);

		this.id = id;
		this.channel = channel;
		this.title = title;
		this.subContent = subContent;
		this.contentUrl = contentUrl;
		this.imgUrl = imgUrl;

		initDialog(context);
	}

	private void initDialog(final Context context) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		// requestFeature has to run before setContentView below, because Android rejects feature
		// requests once content has been added.
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.setWindowAnimations(R.style.bottom_dialog_anim);

		LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_post_share, null, false);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The oversized minimum width makes the inflated panel take all the width the window
		// allows instead of wrapping its contents.
		content.setMinimumWidth(10000);
		setContentView(content);

		mGridView = (GridView) findViewById(R.id.share_grid);
		mAdapter = new MyImageTextGridAdapter(context);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A JSON post goes to ShareActivity as is; otherwise the channel is derived from
				// the key. Tapping position 1, for example, gives key POST_SHARE_TO_MOMENTS and
				// channel "wechatTimeline", while POST_OTHER keeps the constructor's channel.
				if(postJson != null) {
					ShareActivity.action(context, ITEMS[position].key, postJson);
					dismiss();
				} else {
					switch (ITEMS[position].key) {
						case POST_SHARE_TO_WECHAT: {
							channel = "wechatMessage";
						}
						break;
						case POST_SHARE_TO_MOMENTS: {
							channel = "wechatTimeline";
						}
						break;
					}

					// ShareDialog.this.id is needed here because the listener's long id parameter
					// shadows the field.
					ShareActivity.action(context, true, ShareDialog.this.id, ITEMS[position].key, channel, title, subContent, contentUrl, imgUrl);
					dismiss();
				}
			}
		});

		Button btn = (Button) findViewById(R.id.btn_share_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This listener has no parameter named id, so id resolves to the dialog's field;
				// -3 is the status this dialog reports for cancel.
				shareNotifier(id, channel, -3);
				dismiss();
			}
		});
	}

	private class ViewHolder {
		ImageView img;
		TextView text;
	}

	class MyImageTextGridAdapter extends BaseAdapter {

		public MyImageTextGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View rowView = convertView;
			// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
			// a cell is first inflated.
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = inflater.inflate(com.taltevo.android.sdk.widget.R.layout.image_text_grid_item, parent, false);
				holder.img = (ImageView) rowView.findViewById(com.taltevo.android.sdk.R.id.icon);
				holder.text = (TextView) rowView.findViewById(com.taltevo.android.sdk.widget.R.id.text);

				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			Item item = (Item) getItem(position);
			holder.img.setImageResource(item.iconId);
			holder.text.setText(item.textId);

			return rowView;
		}

	}

	/**
	 * LocalBroadcastManager delivers only to receivers registered in this app's process, which
	 * read the three extras by these key strings.
	 */
	private void shareNotifier(int id, String channel, int event) {
		Intent i = new Intent("com.taltevo.android.officeasy.localaction.wx_share");
		i.putExtra("share_id_key", id);
		i.putExtra("key_channel", channel);
		i.putExtra("share_status_key", event);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
	}

	/**
	 * Pairs a drawable and a string resource with the share key that a tap sends.
	 */
	private static class Item {
		public Item(int iconId, int textId, int key) {
			this.iconId = iconId;
			this.textId = textId;
			this.key = key;
		}

		int iconId;
		int textId;
		int key;
	}
}
