/*
 * Inflates a loading layout and switches it between an indicator state and a message state, or
 * hides it entirely. Callers add the view from getView to their own container, then call
 * showIndicator, showMsg or hide. A tap on the message is forwarded to the retry listener
 * registered through setOnRetryListener, if one is set.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;

public class LoadingIndicatorView implements View.OnClickListener {

    private Context mContext;
    private View mLoadingIndicator;
    private IndicatorView mIndicatorView;
    private TextView mTvIndicatorMsg;

    private OnRetryListener mOnRetryListener;

    public LoadingIndicatorView(Context context) {
        this.mContext = context;
        this.initViews();
        this.initListener();
    }

    private void initViews() {
        // With a null parent the root's layout attributes are not applied, so the caller must
        // attach getView() to a container itself.
        this.mLoadingIndicator = LayoutInflater.from(this.mContext).inflate(R.layout.launchpad_layout_loading, null);
        this.mIndicatorView = (IndicatorView)this.mLoadingIndicator.findViewById(R.id.loading_indicator_view);
        this.mTvIndicatorMsg = (TextView)this.mLoadingIndicator.findViewById(R.id.tv_indicator_msg);
    }

    private void initListener() {
        // Only the message view gets this listener, so a retry can start only while showMsg has
        // made it visible.
        this.mTvIndicatorMsg.setOnClickListener(this);
    }

    public View getView() {
        return this.mLoadingIndicator;
    }

    public void hide() {
        this.mLoadingIndicator.setVisibility(View.GONE);
    }

    public void showIndicator() {
        this.mLoadingIndicator.setVisibility(View.VISIBLE);
        this.mIndicatorView.setVisibility(View.VISIBLE);
        this.mTvIndicatorMsg.setVisibility(View.GONE);
    }

    public void showMsg() {
        this.mLoadingIndicator.setVisibility(View.VISIBLE);
        this.mIndicatorView.setVisibility(View.GONE);
        this.mTvIndicatorMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps are silently ignored until a retry listener has been set.
        if (v.getId() == R.id.tv_indicator_msg && this.mOnRetryListener != null) {
            this.mOnRetryListener.onRetry();
        }
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.mOnRetryListener = onRetryListener;
    }

    public static interface OnRetryListener {
        public void onRetry();
    }
}
