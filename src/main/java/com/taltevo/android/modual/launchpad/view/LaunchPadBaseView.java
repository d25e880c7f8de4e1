/*
 * Base for launch pad widgets: subclasses build their view in newView and fill it in bindView,
 * while this class creates the view lazily, stores the layout group and location from bindData,
 * and keeps a load Status that can also make the view visible. On the first bindData it registers
 * a local broadcast receiver that calls updateData either for any update broadcast without payload
 * or only for one whose MoreActionData location and item group match this widget. onDestroy
 * unregisters it and drops the view, so a later bindData registers again.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.everhomes.compat.launchpad.InstanceConfig;
import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.developer.ELog;
import com.taltevo.rest.common.MoreActionData;

import java.io.Serializable;

/**
 * 启动板控件基类：newView 建视图，bindData 绑定布局组后 bindView 展示，收到 update_launchpad_items 广播时 updateData
 */
public abstract class LaunchPadBaseView {
    private static final String TAG = LaunchPadBaseView.class.getName();

    protected FragmentActivity mContext;
    protected Handler mHandler;
    protected RequestHandler mRequestHandler;
    protected LaunchPadLayoutGroupDTO mLayoutGroup;
    protected String mItemLocation;
    protected View mView;
    private Status mStatus;
    private UpdateItemsReceiver mUpdateReceiver;

    public LaunchPadBaseView(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        mContext = context;
        mHandler = handler;
        mRequestHandler = requestHandler;
    }

    /**
     * Called through getView; its result is cached in mView.
     */
    public abstract View newView();

    public abstract void bindView();

    /**
     * Lazy: the first call builds the view, later calls return the same one until onDestroy clears
     * it.
     */
    public View getView() {
        if (mView == null) {
            mView = newView();
        }
        return mView;
    }

    public void bindData(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation) {
        mLayoutGroup = layoutGroup;
        mItemLocation = itemLocation;
        // Registered once, so later bindData calls reuse the receiver; it reads mLayoutGroup and
        // mItemLocation only when a broadcast arrives, so it matches the latest binding.
        if (mUpdateReceiver == null) {
            mUpdateReceiver = new UpdateItemsReceiver(this);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver,
                    new IntentFilter("com.taltevo.android.officeasy.localaction.update_launchpad_items"));
        }
        // bindView runs after both fields are set, so it can read the new group and location.
        bindView();
    }

    /** 布局组 instanceConfig 中的 itemGroup */
    public String parseTargetGroup(LaunchPadLayoutGroupDTO layoutGroup) {
        InstanceConfig config = LaunchPadLayoutUtils.getInstanceConfig(layoutGroup, InstanceConfig.class);
        // A null config yields a null target group, which no targeted broadcast can match.
        return config == null ? null : config.getItemGroup();
    }

    /**
     * Empty hook; subclasses override it to reload when an update broadcast applies.
     */
    public void updateData() {
    }

    public void cancelUpdateData() {
    }

    public void updateStatus(Status status) {
        mStatus = status;
        // LOAD_FAILED and EMPTY only record the state and leave visibility alone; show does
        // nothing before the view exists.
        if (status == Status.LOADING || status == Status.LOAD_FINISHED) {
            show();
        }
    }

    public Status getStatus() {
        return mStatus;
    }

    public void show() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        if (mUpdateReceiver != null) {
            // The registered receiver references this widget, so without onDestroy both stay
            // registered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        // Clearing mView makes the next getView build a fresh view.
        mView = null;
    }

    private static class UpdateItemsReceiver extends BroadcastReceiver {

        final LaunchPadBaseView launchPadBaseView;

        UpdateItemsReceiver(LaunchPadBaseView launchPadBaseView) {
            this.launchPadBaseView = launchPadBaseView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.taltevo.android.officeasy.localaction.update_launchpad_items")) {
                Bundle bundle = intent.getExtras();
                Serializable serializable;
                if (bundle == null) {
                    serializable = null;
                } else {
                    serializable = bundle.getSerializable("broadcast_action_data");
                }
                // No payload means the broadcast is for every widget, so refresh unconditionally.
                if (serializable == null) {
                    this.launchPadBaseView.updateData();
                } else {
                    MoreActionData moreActionData = (MoreActionData) serializable;
                    String itemLocation = moreActionData.getItemLocation();
                    String itemGroup = moreActionData.getItemGroup();
                    // The target group is parsed from the current layout group at receive time,
                    // e.g. payload location L and group G refresh only a widget bound at L whose
                    // config group is G; a null on either side never matches.
                    String targetGroup = this.launchPadBaseView.parseTargetGroup(this.launchPadBaseView.mLayoutGroup);
                    ELog.d(TAG, "update launchPadBaseView by actionData -> " + moreActionData);
                    // Only refresh when the broadcast targets this view's location and group
                    if (itemLocation != null && itemLocation.equals(this.launchPadBaseView.mItemLocation) && itemGroup != null && targetGroup != null && itemGroup.equals(targetGroup)) {
                        this.launchPadBaseView.updateData();
                    }
                }
            }
        }
    }
}
