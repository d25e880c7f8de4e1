/*
 * Wraps an inflated footer view that shows a loading indicator, an error message, or nothing,
 * depending on a State value. Callers add getView() to their layout and drive it through setState,
 * optionally after a delay. It starts in Idle, hidden so it takes no height.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.indicator.IndicatorView;

/**
 * <p> 状态为 Idle 时，LoadingFooter 消失 不占任何控件高度； </p>
 * <p> 状态为 TheEnd、Loading、Error 时，LoadingFooter 显示； </p>
 */

public class LoadingFooter {
	private Context mContext;
	private View mLoadingFooter;
	private State mState;
	private IndicatorView mIndicatorView;
	private TextView mTvIndicatorMsg;
	public enum State {Idle, TheEnd, Loading, Error}
	private String mErrorHint;

	public LoadingFooter(Context context) {
		this.mContext = context;
		mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.loading_footer_indicator, null);
		// The empty listener makes the footer clickable, so taps on it are consumed and do
		// nothing.
		mLoadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mIndicatorView = (IndicatorView) mLoadingFooter.findViewById(R.id.loading_indicator_view);
		mTvIndicatorMsg = (TextView) mLoadingFooter.findViewById(R.id.tv_indicator_msg);
		// mState starts as null, so this first call passes the equality check and applies the Idle
		// visibility.
		setState(State.Idle);
	}

	public View getView() {
		return mLoadingFooter;
	}

	public State getState() {
		return mState;
	}
	
	/**
	 * Posts setState to the footer view's message queue to run after delay milliseconds.
	 */
	public void setState(final State state, long delay){
		mLoadingFooter.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	setState(state);
            }
        }, delay); 
	}

	public void setState(State status) {
		// A repeated state is ignored, so changing the error hint while already in Error does not
		// update the text until the state changes.
		if (mState == status) {
			return;
		}
		mState = status;
		mLoadingFooter.setVisibility(View.VISIBLE);

		switch (status) {
		case Loading:
			mTvIndicatorMsg.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.VISIBLE);
			break;
		case TheEnd:
			mTvIndicatorMsg.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.GONE);
			break;
		case Error:
			// A null or blank hint falls back to the default error string.
			if (mErrorHint == null || mErrorHint.trim().length() == 0) {
				mTvIndicatorMsg.setText(R.string.widget_loadingfooter_load_data_error);
			} else {
				mTvIndicatorMsg.setText(mErrorHint);
			}
			mTvIndicatorMsg.setVisibility(View.VISIBLE);
			mIndicatorView.setVisibility(View.GONE);
			break;
		// Idle lands here and hides the whole footer with GONE.
		default:
			mTvIndicatorMsg.setVisibility(View.GONE);
			mLoadingFooter.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.GONE);
			break;
		}
	}

	public void setErrorHint(String errorHint) {
		mErrorHint = errorHint;
	}

	//设置加载指示器颜色
	public void setCircleIndicatorColor(int color) {
		// color is a color resource id, resolved to a color value here.
		mIndicatorView.setIndicatorColor(mContext.getResources().getColor(color));
	}
}
