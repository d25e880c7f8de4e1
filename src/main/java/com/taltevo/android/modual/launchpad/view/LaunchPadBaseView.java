package com.taltevo.android.modual.launchpad.view;

import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.everhomes.compat.launchpad.InstanceConfig;
import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.volley.vendor.RequestHandler;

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
    private LaunchPadBaseViewClosure mUpdateReceiver;

    static String access$000() {
        return TAG;
    }

    public LaunchPadBaseView(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        mContext = context;
        mHandler = handler;
        mRequestHandler = requestHandler;
    }

    public abstract View newView();

    public abstract void bindView();

    public View getView() {
        if (mView == null) {
            mView = newView();
        }
        return mView;
    }

    public void bindData(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation) {
        mLayoutGroup = layoutGroup;
        mItemLocation = itemLocation;
        if (mUpdateReceiver == null) {
            mUpdateReceiver = new LaunchPadBaseViewClosure(this);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver,
                    new IntentFilter("com.taltevo.android.officeasy.localaction.update_launchpad_items"));
        }
        bindView();
    }

    /** 布局组 instanceConfig 中的 itemGroup */
    public String parseTargetGroup(LaunchPadLayoutGroupDTO layoutGroup) {
        InstanceConfig config = LaunchPadLayoutUtils.getInstanceConfig(layoutGroup, InstanceConfig.class);
        return config == null ? null : config.getItemGroup();
    }

    public void updateData() {
    }

    public void cancelUpdateData() {
    }

    public void updateStatus(Status status) {
        mStatus = status;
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
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        mView = null;
    }
}
