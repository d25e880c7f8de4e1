/*
 * Shows a two-tile launch pad block: it inflates a row of two network images and sizes them once
 * the row is measured. It fills the tiles first from a local cache, then from a scene-scoped item
 * request, and opens an item's action when its tile is tapped. bindView runs loadCache before
 * loadItems, so cached tiles can appear before the network reply. Only a reply whose command
 * string matches restTag, which the latest loadItems sets, updates mItems. cancelUpdateData
 * detaches and cancels the previous request before a new one is sent.
 */
package com.taltevo.android.modual.launchpad.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.LinkedList;
import java.util.List;

public class Coupon extends LaunchPadBaseView implements RestCallback, View.OnClickListener{

	private static final String TAG = Coupon.class.getName();
	/**
	 * Spacing in pixels, read once when the class loads. It is used in the width arithmetic and as
	 * the second tile's left margin.
	 */
	private static int padding = TaltevoApp.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_small);
	private LinearLayout mView;
	private NetworkImageView mItem1;
	private NetworkImageView mItem2;
	private List<LaunchPadItemDTO> mItems;
	private GetLaunchPadItemsRequest mRequest;
	private Activity context;
	/**
	 * Holds the string form of the latest request command. onRestComplete drops replies whose
	 * command does not match it.
	 */
	private String restTag = "";
	public Coupon(FragmentActivity context, Handler handler,
			RequestHandler requestHandler) {
		super(context, handler, requestHandler);

		mItems = new LinkedList<LaunchPadItemDTO>();
		this.context = context;
	}

	@Override
	public View newView() {
		mView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.launchpad_layout_coupon, null);
		mItem1 = (NetworkImageView)mView.findViewById(R.id.item1);
		mItem2 = (NetworkImageView)mView.findViewById(R.id.item2);
		mItem1.setOnClickListener(this);
		mItem2.setOnClickListener(this);
		
		
		ViewTreeObserver vto = mView.getViewTreeObserver();
		// Sizing waits for a pre-draw pass because the row has no measured width before layout.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				if(mView == null){
					return true;
				}
				int width = mView.getMeasuredWidth();
				
				// Returning true lets the frame draw and keeps the listener attached, so sizing
				// retries on the next pass.
				if(width <= 0){
					return true;
				}
				
				// The width left after three paddings is split 3:5. For example, width 800 and
				// padding 10 leave 770, so tile one is 288 wide and 144 high (2:1) and tile two is
				// 481 wide and 144 high (10:3).
				int realWidth = (width - 3 * padding) * 3 / 8;
				int realWidth2 = (width - 3 * padding) * 5 / 8;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realWidth /2);
				mItem1.setLayoutParams(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(realWidth2, 3 * realWidth2 / 10);
				params2.setMargins(padding, 0, 0, 0);
				mItem2.setLayoutParams(params2);
				// The listener is removed after the first successful sizing so the layout params
				// are not rebuilt on every frame.
				mView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		return mView;
	}

	@Override
	public void bindView() {
		updateStatus(Status.LOADING);
		loadCache();
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void updateData() {
		super.updateData();
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void onClick(View v) {
		
		// Tags are set only in updateUI, so tapping a tile before an item is bound does nothing.
		if(v.getTag() == null || !(v.getTag() instanceof LaunchPadItemDTO)){
			return;
		}
		
		LaunchPadItemDTO item = (LaunchPadItemDTO)v.getTag();
		DispatchingController.forward(mContext, item.getActionType(), item.getItemLabel(), item.getActionData());
	}
	
	public void loadItems(LaunchPadLayoutGroupDTO layoutGroupDTO, String itemLocation){
		GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
		cmd.setItemGroup(parseTargetGroup(layoutGroupDTO));
		cmd.setItemLocation(itemLocation);
		cmd.setSceneToken(SceneHelper.getToken());
		//if there were still some data loading, cancel it.
		synchronized (restTag) {
			restTag = cmd.toString();
		
			cancelUpdateData();
			// Cancelling first clears the old request's callback, so only this new request reports
			// back to the view.
			mRequest = new GetLaunchPadItemsRequest(context, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
			mRequest.setRestCallback(this);
			mRequestHandler.call(mRequest.call());
		}
	}
	
	@Override
	public void cancelUpdateData() {
		if (mRequest != null) {
			mRequest.setRestCallback(null);
			mRequest.cancel();
			mRequest = null;
		}
		
		super.cancelUpdateData();
	}
	
	private void loadCache(){
		if (mLayoutGroup == null) {
			return;
		}
		
		List<LaunchPadItemDTO> launchPadItemsCache = LaunchPadItemsCache.get(context, SceneHelper.getToken(), mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
		
		if(launchPadItemsCache == null){
			updateStatus(Status.EMPTY);
		}else if(launchPadItemsCache != null && launchPadItemsCache.size() > 0){
			// Cached items are appended to mItems, and updateUI then binds the first one or two.
			mItems.addAll(launchPadItemsCache);
			updateUI();
			updateStatus(Status.LOAD_FINISHED);
		}else{
			updateStatus(Status.EMPTY);
		}
		
	}
	
	private void updateUI(){
		
		if(mItems == null){
			return;
		}
		if(mItems.size() <= 0){
			return;
		}
		// A single item fills only the first tile, and the second tile keeps whatever it showed.
		if(mItems.size() == 1){
			if(mItems.get(0) != null){
				updateStatus(Status.LOAD_FINISHED);
				mItem1.setTag(mItems.get(0));
				RequestManager.applyPortrait(mItem1, R.drawable.default_coupon_bg, mItems.get(0).getIconUrl());
			}else{
				updateStatus(Status.EMPTY);
			}
		}else if(mItems.size() > 1){
			LaunchPadItemDTO item1 = mItems.get(0);
			LaunchPadItemDTO item2 = mItems.get(1);
			// With two or more items only the first two are used, and the block counts as loaded
			// if either one is non-null.
			if(item1 != null || item2 != null){
				updateStatus(Status.LOAD_FINISHED);
			}else{
				updateStatus(Status.EMPTY);
				return;
			}
			if(item1 != null){
				mItem1.setTag(item1);
				RequestManager.applyPortrait(mItem1, R.drawable.default_coupon_bg, item1.getIconUrl());
			}
			if(item2 != null){
				mItem2.setTag(item2);
				RequestManager.applyPortrait(mItem2, R.drawable.default_coupon_bg, item2.getIconUrl());
			}
			
		}
	}
	
	@Override
	public void onDestroy(){
		mView = null;
		
		super.onDestroy();
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// ignore responses to requests that are no longer current
		if (request != null && request.getCommand() != null && restTag != null
				&& !request.getCommand().toString().equals(restTag)) {
			return true;
		}
		
		// A null response leaves nothing to show, so the whole block is hidden rather than shown
		// empty.
		if (response == null) {
			// 加载失败，则隐藏
			hide();
			return true;
		}
		
		
		
		// The response is cast to the scene items type. If it has no payload, the block is also
		// hidden.
		if(((LaunchpadGetLaunchPadItemsBySceneRestResponse)response).getResponse() != null){
			List<LaunchPadItemDTO> banners = ((LaunchpadGetLaunchPadItemsBySceneRestResponse)response).getResponse().getLaunchPadItems();
			// mItems is cleared before refilling so the reply replaces any items taken from the
			// cache.
			mItems.clear();
			if(banners == null){
				updateStatus(Status.EMPTY);
			}else if(banners != null && banners.size() > 0){
				mItems.addAll(banners);
				updateUI();
				updateStatus(Status.LOAD_FINISHED);
			}else{
				updateStatus(Status.EMPTY);
			}
		}else{
			// 加载失败，则隐藏
			hide();
			return true;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode,
			String errorDescription) {
		updateStatus(Status.LOAD_FAILED);
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
		switch(restState){
		// QUIT marks the block as failed. DONE needs nothing, since onRestComplete has already
		// updated it.
		case QUIT:
			updateStatus(Status.LOAD_FAILED);
			break;
		case DONE:
			break;
		}
	}
	
}
