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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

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
            mUpdateReceiver = new UpdateItemsReceiver(this);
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

    private static class UpdateItemsReceiver extends BroadcastReceiver {

        private static transient boolean[] $jacocoData;
        final LaunchPadBaseView launchPadBaseView;

        UpdateItemsReceiver(LaunchPadBaseView launchPadBaseView) {
            boolean[] probes = UpdateItemsReceiver.$jacocoInit();
            this.launchPadBaseView = launchPadBaseView;
            probes[0] = true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean[] probes = UpdateItemsReceiver.$jacocoInit();
            if (intent == null) {
                probes[1] = true;
            } else if (!intent.getAction().equals("com.taltevo.android.officeasy.localaction.update_launchpad_items")) {
                probes[2] = true;
            } else {
                probes[3] = true;
                Bundle bundle = intent.getExtras();
                probes[4] = true;
                Serializable serializable;
                if (bundle == null) {
                    probes[5] = true;
                    serializable = null;
                } else {
                    serializable = bundle.getSerializable("broadcast_action_data");
                    probes[6] = true;
                }
                if (serializable == null) {
                    probes[7] = true;
                    this.launchPadBaseView.updateData();
                    probes[8] = true;
                } else {
                    MoreActionData moreActionData = (MoreActionData) serializable;
                    probes[9] = true;
                    String itemLocation = moreActionData.getItemLocation();
                    probes[10] = true;
                    String itemGroup = moreActionData.getItemGroup();
                    probes[11] = true;
                    String targetGroup = this.launchPadBaseView.parseTargetGroup(this.launchPadBaseView.mLayoutGroup);
                    probes[12] = true;
                    ELog.d(TAG, "update launchPadBaseView by actionData -> " + moreActionData);
                    probes[13] = true;
                    // Only refresh when the broadcast targets this view's location and group
                    if (itemLocation == null) {
                        probes[14] = true;
                    } else if (!itemLocation.equals(this.launchPadBaseView.mItemLocation)) {
                        probes[15] = true;
                    } else if (itemGroup == null) {
                        probes[16] = true;
                    } else if (targetGroup == null) {
                        probes[17] = true;
                    } else if (!itemGroup.equals(targetGroup)) {
                        probes[18] = true;
                    } else {
                        probes[19] = true;
                        this.launchPadBaseView.updateData();
                        probes[20] = true;
                    }
                }
            }
            probes[21] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = UpdateItemsReceiver.$jacocoData;
            if (probes != null) return probes;
            boolean[] newProbes = Offline.getProbes(-6409942714503275474L, "com/taltevo/android/modual/launchpad/view/LaunchPadBaseView$1", 22);
            $jacocoData = newProbes;
            return newProbes;
        }
    }
}
