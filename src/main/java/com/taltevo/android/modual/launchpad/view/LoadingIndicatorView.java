package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class LoadingIndicatorView implements View.OnClickListener {

    private static transient boolean[] $jacocoData;
    private Context mContext;
    private View mLoadingIndicator;
    private IndicatorView mIndicatorView;
    private TextView mTvIndicatorMsg;

    private OnRetryListener mOnRetryListener;

    public LoadingIndicatorView(Context context) {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mContext = context;
        probes[0] = true;
        this.initViews();
        probes[1] = true;
        this.initListener();
        probes[2] = true;
    }

    private void initViews() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mLoadingIndicator = LayoutInflater.from(this.mContext).inflate(R.layout.launchpad_layout_loading, null);
        probes[3] = true;
        this.mIndicatorView = (IndicatorView)this.mLoadingIndicator.findViewById(R.id.loading_indicator_view);
        probes[4] = true;
        this.mTvIndicatorMsg = (TextView)this.mLoadingIndicator.findViewById(R.id.tv_indicator_msg);
        probes[5] = true;
    }

    private void initListener() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mTvIndicatorMsg.setOnClickListener(this);
        probes[6] = true;
    }

    public View getView() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        View view = this.mLoadingIndicator;
        probes[7] = true;
        return view;
    }

    public void hide() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mLoadingIndicator.setVisibility(View.GONE);
        probes[8] = true;
    }

    public void showIndicator() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mLoadingIndicator.setVisibility(View.VISIBLE);
        probes[9] = true;
        this.mIndicatorView.setVisibility(View.VISIBLE);
        probes[10] = true;
        this.mTvIndicatorMsg.setVisibility(View.GONE);
        probes[11] = true;
    }

    public void showMsg() {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mLoadingIndicator.setVisibility(View.VISIBLE);
        probes[12] = true;
        this.mIndicatorView.setVisibility(View.GONE);
        probes[13] = true;
        this.mTvIndicatorMsg.setVisibility(View.VISIBLE);
        probes[14] = true;
    }

    @Override
    public void onClick(View v) {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        if (v.getId() != R.id.tv_indicator_msg) {
            probes[15] = true;
        } else if (this.mOnRetryListener == null) {
            probes[16] = true;
        } else {
            probes[17] = true;
            this.mOnRetryListener.onRetry();
            probes[18] = true;
        }
        probes[19] = true;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        boolean[] probes = LoadingIndicatorView.$jacocoInit();
        this.mOnRetryListener = onRetryListener;
        probes[20] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = LoadingIndicatorView.$jacocoData;
        if (probes != null) return probes;
        boolean[] newProbes = Offline.getProbes(-3719718354991220343L, "com/taltevo/android/modual/launchpad/view/LoadingIndicatorView", 21);
        $jacocoData = newProbes;
        return newProbes;
    }

    public static interface OnRetryListener {
        public void onRetry();
    }
}
