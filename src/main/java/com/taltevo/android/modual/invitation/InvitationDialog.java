/*
 * Shows a dialog pinned to the bottom of the screen that lets the user pick a channel for sending
 * an invitation. The channel grid is filled from the static ITEMS table, and tapping a cell passes
 * that item's key to InvitationActivity.action and then dismisses the dialog. A record button
 * opens InvitedRecordActivity and a cancel button only dismisses. Both the adapter and the click
 * listener index ITEMS by grid position, so the grid shows the channels in table order.
 */
package com.taltevo.android.modual.invitation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class InvitationDialog extends Dialog {

	public static final int SHARE_TO_SMS = 0;        //分享到短信
	public static final int SHARE_TO_WECHAT = 1;	//分享到微信
	public static final int SHARE_TO_WECHAT_MOMENTS = 2;	//分享到微信朋友圈
	public static final int SHARE_TO_WEIBO = 3;		//分享到微博

	private GridView mGridView;
	private MyImageTextGridAdapter mAdapter;
	/**
	 * The array order is the grid order and also the position-to-key mapping used by the click
	 * listener. For example, tapping position 2 sends SHARE_TO_WECHAT_MOMENTS.
	 */
	private static final Item[] ITEMS = {
			new Item(R.drawable.logo_shortmessage, R.string.dialog_share_to_sms, SHARE_TO_SMS),
			new Item(R.drawable.logo_wechat, R.string.dialog_share_to_wechat, SHARE_TO_WECHAT),
			new Item(R.drawable.logo_wechatmoments, R.string.dialog_share_to_moments, SHARE_TO_WECHAT_MOMENTS),
			};
	
	public InvitationDialog(Context context) {
        super(context);
        initDialog(context);
    }
	
	
	private void initDialog(final Context context){

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;

        // With BOTTOM gravity the window is placed against the bottom edge, and the x and y values
        // above are offsets from that anchor. onWindowAttributesChanged applies the edited params
        // to the window.
        params.gravity = Gravity.BOTTOM;

        this.onWindowAttributesChanged(params);
        this.setCanceledOnTouchOutside(true);


        final Window window = getWindow();
        // requestFeature must run before setContentView further down, or Android throws when the
        // feature is requested.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_grey);
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_invitation, null, false);
        // Asks for a width far larger than any screen, so the content expands to the widest size
        // the window allows.
        layout.setMinimumWidth(10000);
        this.setContentView(layout);
        
		// findViewById can only find the grid and buttons after setContentView has attached the
		// inflated layout.
		mGridView = (GridView) findViewById(R.id.share_grid);
		mAdapter = new MyImageTextGridAdapter(context);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is a valid ITEMS index because getCount returns ITEMS.length.
				InvitationActivity.action(context, ITEMS[position].key);
				
				InvitationDialog.this.dismiss();
			}
		});
		
		Button recordBtn = (Button)findViewById(R.id.btn_share_record);
		Button closeBtn = (Button)findViewById(R.id.btn_share_cancel);
		
		recordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity is launched, using the context given
				// to the constructor.
				InvitationDialog.this.dismiss();
				Intent intent = new Intent(context, InvitedRecordActivity.class);
				context.startActivity(intent);
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvitationDialog.this.dismiss();
			}
		});
    }
	
	 /**
	  * Creates a Holder on first use of a cell view and stores it in the view's tag, so a recycled
	  * view reuses its cached child lookups.
	  */
	 public Holder getHolder(View view){
		 Holder holder = (Holder)view.getTag();
	        if(holder == null){
	            holder  = new Holder(view);
	            view.setTag(holder);
	        }
	        return holder;
	    }
	 
	 private class Holder {
		 ImageView img;
		 TextView text;
		  
		  public Holder(View view){
			  img = (ImageView) view.findViewById(R.id.icon);
			  text = (TextView) view.findViewById(R.id.text);
		  }
	  }
	
	class MyImageTextGridAdapter extends BaseAdapter{
		 private LayoutInflater inflater;
		 private Context context;

		 public MyImageTextGridAdapter(Context context) {
			 this.inflater = LayoutInflater.from(context);
			 this.context = context;
		 }

		 @Override
		 public int getCount() {
			 return ITEMS.length;
		 }


		 public Item getItemAt(int position){
			 return ITEMS[position];
		 }
		 @Override
		 public Object getItem(int position) {
			 return getItemAt(position);
		 }

		 @Override
		 public long getItemId(int position) {
			 return position;
		 }

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 // A recycled cell comes in as convertView, so inflation happens only when the grid
			 // has none to reuse.
			 if(convertView == null){
				 convertView = inflater.inflate(R.layout.image_text_grid_item, null);
			 }
			 Holder holder = getHolder(convertView);
			 Item entry = getItemAt(position);
			 holder.img.setImageResource(entry.iconId);
			 holder.text.setText(entry.textId);
			 return convertView;
		 }
	}
	
	/**
	 * key holds one of the SHARE_TO_ constants. iconId and textId are resource ids for the cell's
	 * image and label.
	 */
	private static class Item {
		  int iconId;
		  int textId;
		  int key;
		  
		  public Item(int iconId, int textId,int key){
			  this.iconId = iconId;
			  this.textId = textId;
			  this.key = key;
		  }
	  }
}
