/*
 * Overlays a full-size frame on a content view to show one of four page states. Loading shows a
 * centered progress bar and success shows the content itself. Failure and empty data show a hint
 * text, and empty data can also show an image. updateUIStatus records the state, drops any pending
 * delayed hint, and sets the visibility of the frame, its children and the content view together.
 * Empty and failed hints can be delayed by a set time. Tapping the failed hint switches back to
 * loading and calls the retry listener.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * 页面状态视图：加载中、加载成功(显示内容)、加载失败(点击重试)、空数据
 */
public class UiSceneView {

    public enum UiScene {
        LOADING, LOADING_SUCCESS, LOADING_FAILED, EMPTY
    }

    public interface OnUiSceneRetryListener {
        void onUiSceneRetry();
    }

    private Context mContext;
    private View mContentView;
    private FrameLayout mView;
    private ProgressBar mProgressBar;
    private LinearLayout mHintLayout;
    private ImageView mImgHint;
    private TextView mTvHint;
    private String mEmptyMsg;
    private String mFailedMsg;
    /**
     * Drawable resource shown in the empty state; 0 means no image.
     */
    private int mEmptyImage;
    /**
     * Delay before an empty or failed hint appears; 0 or less shows it at once.
     */
    private long mDelayMillis;
    /**
     * Last state passed to updateUIStatus; it stays null until the first call, because the
     * constructor only hides the frame.
     */
    private UiScene mCurrentUiScene;
    private OnUiSceneRetryListener mOnRetryListener;
    /**
     * Main-looper handler for delayed hints; all of its pending callbacks are dropped on every
     * state change.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UiSceneView(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        mEmptyMsg = context.getString(R.string.uiscene_empty_default);
        mFailedMsg = context.getString(R.string.uiscene_failed_default);

        mView = new FrameLayout(context);
        mView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mView.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mHintLayout = new LinearLayout(context);
        mHintLayout.setOrientation(LinearLayout.VERTICAL);
        mHintLayout.setGravity(Gravity.CENTER);
        mImgHint = new ImageView(context);
        mTvHint = new TextView(context);
        mTvHint.setGravity(Gravity.CENTER);
        mHintLayout.addView(mImgHint);
        mHintLayout.addView(mTvHint);
        mHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failed hint retries, and tapping the empty hint does nothing. The state
                // becomes LOADING before the listener runs, so the listener can set a later state
                // itself.
                if (mCurrentUiScene == UiScene.LOADING_FAILED && mOnRetryListener != null) {
                    updateUIStatus(UiScene.LOADING);
                    mOnRetryListener.onUiSceneRetry();
                }
            }
        });
        mView.addView(mHintLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts with the overlay hidden and the content visible.
        hide();
    }

    public View getView() {
        return mView;
    }

    public UiScene getCurrentUiScene() {
        return mCurrentUiScene;
    }

    public void updateUIStatus(final UiScene uiScene) {
        mCurrentUiScene = uiScene;
        // Dropping pending callbacks first keeps a delayed hint from an earlier state from
        // appearing over a newer one, e.g. a failed hint scheduled with a 500 ms delay when
        // LOADING_SUCCESS arrives before it fires.
        mHandler.removeCallbacksAndMessages(null);
        // Null only clears the state and any pending hint; visibility is left as it was.
        if (uiScene == null) {
            return;
        }
        switch (uiScene) {
            case LOADING:
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHintLayout.setVisibility(View.GONE);
                setContentVisible(false);
                break;
            case LOADING_SUCCESS:
                hide();
                break;
            case EMPTY:
            case LOADING_FAILED:
                // During the delay, the previous visibility stays, so a loading spinner keeps
                // showing until the hint replaces it.
                if (mDelayMillis > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHint(uiScene);
                        }
                    }, mDelayMillis);
                } else {
                    showHint(uiScene);
                }
                break;
        }
    }

    private void showHint(UiScene uiScene) {
        boolean empty = uiScene == UiScene.EMPTY;
        mView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mHintLayout.setVisibility(View.VISIBLE);
        mTvHint.setText(empty ? mEmptyMsg : mFailedMsg);
        // The image appears only for EMPTY and only when a resource was set; the failed hint never
        // shows one.
        if (empty && mEmptyImage != 0) {
            mImgHint.setImageResource(mEmptyImage);
            mImgHint.setVisibility(View.VISIBLE);
        } else {
            mImgHint.setVisibility(View.GONE);
        }
        setContentVisible(false);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
        setContentVisible(true);
    }

    private void setContentVisible(boolean visible) {
        if (mContentView != null) {
            mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyMsg(int resId) {
        mEmptyMsg = mContext.getString(resId);
    }

    public void setEmptyMsg(String msg) {
        mEmptyMsg = msg;
    }

    public void setFailedMsg(int resId) {
        mFailedMsg = mContext.getString(resId);
    }

    public void setFailedMsg(String msg) {
        mFailedMsg = msg;
    }

    public void setEmptyImage(int resId) {
        mEmptyImage = resId;
    }

    public void setEmptyOrFailedShowDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public void setOnRetryListener(OnUiSceneRetryListener listener) {
        mOnRetryListener = listener;
    }
}
