/*
 * Plays one video named by intent extras in a player view, drives the shared player SDK through
 * the activity lifecycle, and reports the start and end of watching with the stored session id.
 * The SDK reports readiness, buffering, completion and failures through two listener callbacks.
 * These hop onto the UI thread to show or hide a loading dialog, hold or drop a partial wake lock,
 * or show a one-button dialog that closes the screen. A handler held through a soft reference
 * updates an elapsed-time label every second, and removeMsg stops that loop whenever playback
 * stops, fails or completes.
 */
package com.taltevo.android.plugin.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmebex.yzbsdk.IYZBSdk;
import com.telmebex.yzbsdk.YZBSdk;
import com.telmebex.yzbsdk.YZBVideoView;
import com.taltevo.android.plugin.live.Live;
import com.taltevo.android.plugin.live.R;
import com.taltevo.android.plugin.live.utils.Preferences;
import com.taltevo.android.plugin.live.utils.SingleToast;
import com.taltevo.android.plugin.live.utils.Utils;

import java.lang.ref.SoftReference;

public class PlaybackActivity extends Activity {
    /**
     * Serves as both the log tag and the wake lock tag.
     */
    private static final String TAG = PlaybackActivity.class.getSimpleName();
    private YZBVideoView mVideoView;
    private YZBSdk mSdk;
    private Dialog mLoadingDialog;

    private PowerManager.WakeLock mWakeLock;
    /**
     * Set in onStop when a wake lock existed, so onStart can take it again when the screen
     * returns; otherwise no lock is held until the next ready callback.
     */
    private boolean mWakeLockOnStop;
    private String mLiveTitle;
    private String mVid;
    private long mDuration; //开始计时的时间
    private MyHandler mHandler;
    private TextView mTvTitle;
    private TextView mTvDuration;


    private static final int MSG_CODE_REFRESH_START_TIME = 0x0b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        // Extras are read first because watchStart below needs mVid and the title is shown at the
        // end of onCreate.
        parseArguments();

        initViews();
        initListeners();

        // Both listeners are registered before watchStart, so the ready, buffering and error
        // callbacks for this video are delivered here.
        mSdk = Live.getInstance(this);

        mSdk.initPlayer();
        mSdk.setOnInfoListener(mInfoListener);
        mSdk.setOnErrorListener(mErrorListener);

        // 设置视频的显示控件
        mSdk.setVideoView(mVideoView);

        mSdk.onCreate();

        //首先在视频页面开始的地方调用watchStart接口
        //sessionId为访问者的Id，vid为用户要访问的视频
        String sessionId = Preferences.getInstance(getApplicationContext()).getSessionId();
        mSdk.watchStart(sessionId, mVid);

        // Showing a dialog while the activity is finishing could fail because its window is going
        // away, hence the guard.
        if (!isFinishing()) {
            showLoadingDialog(R.string.loading_data, true, true);
        }

        // The handler only exists from here on, so the first refresh message is sent by onResume,
        // not by anything earlier in onCreate.
        mHandler = new MyHandler(PlaybackActivity.this);

        // The label is the difference between this stamp and the current time; if this is T and a
        // tick runs 65 000 ms later, Utils.getDurationTime receives T and T + 65 000.
        mDuration = System.currentTimeMillis();

        mTvTitle.setText(mLiveTitle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mSdk != null) {
            mSdk.onStart();
        }
        // The flag is cleared before acquiring so a second onStart without a matching onStop does
        // not act on it again.
        if (mWakeLockOnStop) {
            mWakeLockOnStop = false;
            acquireWakeLock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSdk != null) {
            mSdk.onResume();
            if (mHandler != null) {
                // One message is enough to restart the loop, because every handled tick posts the
                // next one itself.
                mHandler.sendEmptyMessage(MSG_CODE_REFRESH_START_TIME);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSdk != null) {
            mSdk.onStop();
            // The label stops updating while the screen is not visible; onResume starts it again.
            removeMsg();
        }
        // The flag is computed before releaseWakeLock, because that call sets mWakeLock to null.
        mWakeLockOnStop = mWakeLock != null;
        releaseWakeLock();
    }

    @Override
    public void onBackPressed() {
        if (mSdk != null) {
            String sessionId = Preferences.getInstance(getApplicationContext()).getSessionId();
            // Reports the end of watching before the activity finishes; the header back image also
            // comes through here.
            mSdk.watchStop(sessionId, mVid);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed and the handler is set to null, so later dismissLoadingDialog
        // calls cannot start the loop again.
        if (mHandler != null) {
            removeMsg();
            mHandler = null;
        }
        if (mSdk != null) {
            mSdk.onDestroy();
        }
        dismissLoadingDialog();
        releaseWakeLock();
    }

    /**
     * Either extra can be null if the intent lacks it; with no title the handler never makes the
     * duration label visible.
     */
    private void parseArguments() {
        mLiveTitle = getIntent().getStringExtra("liveTitle");
        mVid = getIntent().getStringExtra("vid");
    }

    private void initViews() {
        mVideoView = (YZBVideoView) findViewById(R.id.player_surface_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
    }

    private void initListeners() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //播放发生错误会调用onError方法，回调错误码
    private IYZBSdk.OnErrorListener mErrorListener = new IYZBSdk.OnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Every branch posts its UI work through runOnUiThread, so the callback can come from
            // any thread.
            switch (errorCode) {
                // Network and app-key failures show a toast and finish at once, without waiting
                // for the user.
                case 6: // 网络错误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SingleToast.show(getApplicationContext(), R.string.msg_network_bad_check_retry);
                            removeMsg();
                            finish();
                        }
                    });
                    break;
                case 8:// APPKEY无效
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SingleToast.show(getApplicationContext(), R.string.msg_appkey_invalid);
                            removeMsg();
                            finish();
                        }
                    });
                    break;
                // Codes 201 and 203 share one dialog; 202 and 204 below follow the same pattern
                // with other messages.
                case 201:
                case 203:// 播放出错
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.getOneButtonDialog(PlaybackActivity.this,
                                    getString(R.string.msg_play_error),
                                    false,
                                    false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Tear-down runs in this order: close the dialogs,
                                            // release the wake lock, stop the SDK, and then finish
                                            // the activity.
                                            dialogInterface.dismiss();

                                            dismissLoadingDialog();
                                            releaseWakeLock();
                                            if (mSdk != null) {
                                                mSdk.onStop();
                                            }
                                            finish();
                                        }
                                    })
                                    .show();
                            // The timer stops as soon as the dialog appears, not when the user
                            // confirms it.
                            removeMsg();
                        }
                    });
                    break;
                case 202:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.getOneButtonDialog(PlaybackActivity.this,
                                    getString(R.string.msg_video_not_exist),
                                    false,
                                    false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();

                                            dismissLoadingDialog();
                                            releaseWakeLock();
                                            if (mSdk != null) {
                                                mSdk.onStop();
                                            }
                                            finish();
                                        }
                                    })
                                    .show();
                            removeMsg();
                        }
                    });
                    break;
                case 204:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.getOneButtonDialog(PlaybackActivity.this,
                                    getString(R.string.msg_vod_not_created),
                                    false,
                                    false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();

                                            dismissLoadingDialog();
                                            releaseWakeLock();
                                            if (mSdk != null) {
                                                mSdk.onStop();
                                            }
                                            finish();
                                        }
                                    })
                                    .show();
                            removeMsg();
                        }
                    });
                    break;
                default:
                    break;
            }
            // True is returned for every code, including the ones that reach the default branch.
            return true;
        }
    };

    private IYZBSdk.OnInfoListener mInfoListener = new IYZBSdk.OnInfoListener() {
        @Override
        public boolean onInfo(int infoCode) {
            // Every info code is logged, at error level.
            Log.e(TAG,"info = "+infoCode);
            switch (infoCode) {
                case 201:// 播放资源准备完成
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is where the wake lock is first taken. dismissLoadingDialog
                            // also restarts the elapsed-time loop.
                            acquireWakeLock();
                            dismissLoadingDialog();
                        }
                    });
                    break;
                case 202:// 播放完成
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog only closes the screen. Watching is reported as stopped
                            // and the timer is halted right away, before the user responds.
                            Utils.getOneButtonDialog(PlaybackActivity.this,
                                    getString(R.string.msg_play_complete),
                                    false,
                                    false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                            releaseWakeLock();
                                        }
                                    })
                                    .show();


                            if (mSdk != null) {
                                String sessionId = Preferences.getInstance(getApplicationContext()).getSessionId();

                                mSdk.watchStop(sessionId, mVid);
                            }
                            removeMsg();
                        }
                    });
                    break;
                case 203:// 开始缓冲数据
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Buffering can resume the loading dialog, but not while the activity
                            // is finishing.
                            if (!isFinishing()) {
                                showLoadingDialog(R.string.loading_data, true, true);
                            }
                        }
                    });
                    break;
                case 204:// 缓冲数据结束
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * The lock is created lazily and reused. A partial lock keeps the CPU running, and
     * ON_AFTER_RELEASE lets the screen stay on a little longer after release.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        }

        // Wake locks are reference-counted by default, so the isHeld check stops repeated ready
        // callbacks from stacking acquires that a single release could not undo.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Setting the field to null means the next acquire builds a fresh lock and onStop can tell
     * whether one existed.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Resolves the string resource and hands the text to the String overload.
     */
    private void showLoadingDialog(int resId, boolean dismissTouchOutside, boolean cancelable) {
        showLoadingDialog(getString(resId), dismissTouchOutside, cancelable);
    }

    /**
     * The dialog is built once and then reused. Later calls only update the cancel flags, so the
     * message only takes effect when the dialog is first created.
     */
    private void showLoadingDialog(String message, boolean dismissTouchOutside, boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = Utils.getProcessDialog(this, message, dismissTouchOutside, cancelable);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(dismissTouchOutside);
        mLoadingDialog.show();
    }

    /**
     * Besides hiding the dialog, this restarts the timer: pending ticks are removed before one is
     * sent, so only one loop runs and the label updates at once.
     */
    private void dismissLoadingDialog() {
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_REFRESH_START_TIME);
            mHandler.sendEmptyMessage(MSG_CODE_REFRESH_START_TIME);
        }
    }


    /**
     * A static handler with a soft reference keeps queued messages from holding the activity
     * strongly. Once the reference clears, get() returns null, the tick is dropped and the loop
     * ends.
     */
    static class MyHandler extends Handler {
        private SoftReference<PlaybackActivity> softReference;

        public MyHandler(PlaybackActivity activity) {
            softReference = new SoftReference<PlaybackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fields of the activity are read directly, which is possible because this is a nested
            // class.
            PlaybackActivity activity = softReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_CODE_REFRESH_START_TIME:
                        activity.mTvDuration.setText(Utils.getDurationTime(activity, activity.mDuration, System.currentTimeMillis()));

                        // The label is only made visible when a title is shown, so a video without
                        // a title shows no elapsed time.
                        if (!TextUtils.isEmpty(activity.mTvTitle.getText())) {
                            activity.mTvDuration.setVisibility(View.VISIBLE);
                        }

                        // Each tick schedules the next one 1000 ms later; the loop only ends
                        // through removeMessages or when the reference clears.
                        sendEmptyMessageDelayed(MSG_CODE_REFRESH_START_TIME, 1000);
                        break;
                }
            }
        }
    }

    /**
     * Cancels queued refresh ticks; it does nothing once onDestroy has set the handler to null.
     */
    private void removeMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_REFRESH_START_TIME);
        }
    }
}
