/*
 * Runs a live-broadcast screen. It reads a title and a room id from the launching intent, connects
 * a camera preview and the control views to a YZBSdk streamer, and passes the activity lifecycle
 * on to that SDK. Pressing the switcher starts a stream, using either a stored session id or a
 * login through the SDK. After that, the SDK's info and error callbacks drive the UI, the saved
 * session, a wake lock and a once-per-second duration refresh run by MyHandler. Confirming the
 * stop dialog also asks the SDK to stop the video, but only when both a session id and a vid are
 * known.
 */
package com.taltevo.android.plugin.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmebex.yzbsdk.IYZBSdk;
import com.telmebex.streamer.CameraPreview;
import com.telmebex.yzbsdk.YZBSdk;
import com.telmebex.yzbsdk.YZBSdkFactory;
import com.taltevo.android.PluginManager;
import com.taltevo.android.plugin.live.LiveConfigs;
import com.taltevo.android.plugin.live.R;
import com.taltevo.android.plugin.live.utils.Preferences;
import com.taltevo.android.plugin.live.utils.SingleToast;
import com.taltevo.android.plugin.live.utils.Utils;

import java.lang.ref.SoftReference;

/**
 * 直播界面
 */
public class LiveActivity extends Activity {

    private static final String TAG = LiveActivity.class.getSimpleName();
    /**
     * Request code checked in onActivityResult. A result with this code and a non-empty "session"
     * extra starts the stream directly, skipping login.
     */
    private static final int REQUEST_CODE_REGISTER = 1;

    /**
     * 更新直播时间
     */
    private static final int MSG_REFRESH_START_TIME = 0X65;

    /**
     * 是否正在进行直播
     */
    private boolean mIsLiving = false;

    /**
     * 开始直播时间
     */
    private long mStartTime;

    /**
     * Built on first use and reused after that. It is shown for error 103, and its only button
     * finishes the screen with RESULT_OK.
     */
    private Dialog mNetworkInvalidDialog;
    /**
     * Built lazily by showConfirmStopDialog. Later calls show this same instance again.
     */
    private Dialog mConfirmStopDialog;
    /**
     * Built the first time error 108 arrives. Its button also finishes the screen with RESULT_OK.
     */
    private Dialog mVideoStoppedDialog;

    /**
     * 直播标题
     */
    private String mLiveTitle;

    /**
     * 显示开播时长
     */
    protected TextView mDurationTv;

    /**
     * Read from the "roomId" intent extra and used only in the live-success broadcast.
     */
    private String mRoomId;

    /**
     * 视频 ID，停止直播时使用
     */
    private String mVid;

    /**
     * Start/stop button. Its background is swapped on the first press and restored from
     * mSwitcherStartBg if login reports an error.
     */
    private ImageView mImgSwitcher;

    protected TextView mVideoTitleTv;

    /**
     * 相机视频预览
     */
    private CameraPreview mCameraPreview;

    /**
     * Holds the camera-switch and flash check boxes, which are looked up inside this view rather
     * than on the whole window.
     */
    private View mOptionsView;

    /**
     * Created at the top of onCreate, so removeMsg and the tick restarts find it non-null from
     * then on.
     */
    private MyHandler mHandler;

    /**
     * Null whenever no lock is held. releaseWakeLock clears it, and acquireWakeLock creates a new
     * one on demand.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * The switcher's background from before the first start press, kept so a failed login can put
     * it back.
     */
    private Drawable mSwitcherStartBg;

    /**
     * Set in onCreate. Several callers still test it for null before use.
     */
    private YZBSdk mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        mHandler = new MyHandler(this);

        // Arguments are parsed before initViews because initViews copies mLiveTitle into the title
        // view.
        parseArguments();
        initViews();
        initListeners();

        LiveConfigs configs = LiveConfigs.getInstance(this);
        // The SDK is wired only after initViews, because setCameraPreview needs the preview view
        // found there.
        mSdk = YZBSdkFactory.getInstance().getYZBSdkInstance(this, configs.appKeyId);
        mSdk.initStreamer();
        mSdk.setOnErrorListener(mErrorListener);
        mSdk.setOnInfoListener(mInfoListener);
        mSdk.setCameraPreview(mCameraPreview);

        mSdk.onCreate();
        mSdk.setTitle(mLiveTitle);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super: pending duration ticks are dropped, any held wake lock is
        // released, and the SDK gets its own onDestroy.
        super.onDestroy();
        removeMsg();
        releaseWakeLock();
        if (mSdk != null) {
            mSdk.onDestroy();
        }
    }

    private void parseArguments() {
        mLiveTitle = getIntent().getStringExtra("liveTitle");
        mRoomId = getIntent().getStringExtra("roomId");
        mIsLiving = false;
    }

    private void initViews() {
        mCameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        mVideoTitleTv = (TextView) findViewById(R.id.tv_title);
        mDurationTv = (TextView) findViewById(R.id.tv_duration);
        mOptionsView = findViewById(R.id.live_options_right_ll);
        mImgSwitcher = (ImageView) findViewById(R.id.live_switcher);

        // Starting state: options and title are visible, and the duration stays hidden until info
        // event 106 makes it visible.
        mOptionsView.setVisibility(View.VISIBLE);
        mDurationTv.setVisibility(View.GONE);
        mVideoTitleTv.setVisibility(View.VISIBLE);
        mVideoTitleTv.setText(mLiveTitle);
    }

    private void initListeners() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the dialog once finish() has been called.
                if (!isFinishing()) {
                    showConfirmStopDialog();
                }
            }
        });

        mImgSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press the background is saved before it is swapped, so a login
                // error can restore it. mIsLiving is set before the start attempt, so a second
                // press while starting opens the stop dialog instead of starting again.
                if (!mIsLiving) {
                    mSwitcherStartBg = mImgSwitcher.getBackground();
                    mImgSwitcher.setBackgroundResource(R.drawable.live_icon_end);
                    mIsLiving = true;
                    String sessionId = Preferences.getInstance(getApplicationContext()).getSessionId();
                    // With no stored session, the SDK login runs first and its success callback
                    // starts the stream. Otherwise the stored session starts it at once.
                    if (sessionId.isEmpty()) {
                        userLogin();
                    } else {
                        mSdk.liveStart(sessionId);
                    }
                } else if (!isFinishing()) {
                    showConfirmStopDialog();
                }
            }
        });

        // Both check boxes share one listener, which tells them apart by view id.
        CheckBox cameraSwitchCb = (CheckBox) mOptionsView.findViewById(R.id.live_switch_camera_cb);
        cameraSwitchCb.setOnCheckedChangeListener(mOnCheckedChangeListener);

        CheckBox flashLightCb = (CheckBox) mOptionsView.findViewById(R.id.live_flash_cb);
        flashLightCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSdk != null) {
            mSdk.onResume();

            // The duration tick is restarted here and stopped in onPause, so the text refreshes
            // only while the screen is in the foreground. Removing before sending leaves at most
            // one tick message queued.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_REFRESH_START_TIME);
                mHandler.sendEmptyMessage(MSG_REFRESH_START_TIME);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSdk != null) {
            mSdk.onPause();
            removeMsg();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REGISTER:
                if (null != data) {
                    String sessionId = data.getStringExtra("session");
                    Log.d(TAG, "session id: " + sessionId);
                    // Listeners are attached again before liveStart, so events from this start
                    // reach the same handlers wired in onCreate.
                    if (!TextUtils.isEmpty(sessionId) && mSdk != null) {
                        mSdk.setOnErrorListener(mErrorListener);
                        mSdk.setOnInfoListener(mInfoListener);
                        mSdk.liveStart(sessionId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the screen directly. It always goes through
        // the confirm dialog first.
        showConfirmStopDialog();
    }

    /**
     * 停止直播并关闭界面
     */
    private void liveStop() {
        // Stop order: the wake lock and ticks go first, then the SDK stop call (only when both a
        // session id and a vid exist), then RESULT_OK and finish. For example, confirming before
        // info event 106 arrives leaves mVid null, so the SDK is not called but the screen still
        // closes.
        releaseWakeLock();
        removeMsg();
        String sessionId = Preferences.getInstance(getApplicationContext()).getSessionId();
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(mVid)) {
            mSdk.liveStop(Preferences.getInstance(getApplicationContext()).getSessionId(),
                    mVid);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 获取电源锁，屏幕熄灭时保持 CPU 运行
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running without holding the screen on.
            // ON_AFTER_RELEASE asks the system to keep the screen lit briefly after release. TAG
            // serves as the lock's debug name.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }

        // Wake locks are reference-counted by default. The isHeld check keeps the count at one
        // across repeated 106 events, so the single release in releaseWakeLock frees the lock.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Releasing and then nulling means the next acquire builds a fresh lock, and a second call
        // here does nothing.
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Ends the refresh loop by dropping the queued tick. Because MyHandler only re-posts from
     * inside a tick, no further updates follow.
     */
    private void removeMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH_START_TIME);
        }
    }

    /**
     * 网络断开弹框提示
     */
    private void showNetworkInvalidDialog() {
        if (!isFinishing()) {
            if (null == mNetworkInvalidDialog) {
                mNetworkInvalidDialog = Utils.getOneButtonDialog(this,
                        getResources().getString(R.string.no_network_dialog), false, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
            }
            mNetworkInvalidDialog.show();
        }
    }

    /**
     * 视频被服务器停止弹框提示
     */
    private void showVideoStoppedDialog() {
        if (!isFinishing()) {
            if (null == mVideoStoppedDialog) {
                mVideoStoppedDialog = Utils.getOneButtonDialog(this,
                        getResources().getString(R.string.video_stopped_by_server_dialog),
                        false, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
            }
            mVideoStoppedDialog.show();
        }
    }

    /**
     * Refreshes the duration text by posting itself a tick every second. It is created in onCreate
     * with the default constructor, so it is bound to that thread's looper and handleMessage runs
     * on the UI thread.
     */
    static class MyHandler extends Handler {

        private SoftReference<LiveActivity> softReference;

        public MyHandler(LiveActivity activity) {
            // The soft reference means queued tick messages do not keep the activity strongly
            // reachable.
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the reference was cleared, the message is dropped and nothing is re-posted, so
            // the tick chain ends on its own.
            LiveActivity activity = softReference.get();
            if (null != activity) {
                switch (msg.what) {
                    case MSG_REFRESH_START_TIME:
                        activity.mDurationTv.setText(Utils.getDurationTime(activity,
                                activity.mStartTime, System.currentTimeMillis()));
                        // Re-posting from inside the handler forms the loop. For example, a tick
                        // at t=0 shows the time elapsed since mStartTime and schedules the next
                        // tick at about t=1000 ms, repeating until removeMessages is called or the
                        // reference is cleared.
                        sendEmptyMessageDelayed(MSG_REFRESH_START_TIME, 1000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if (viewId == R.id.live_switch_camera_cb) {
                if (mSdk != null) {
                    // 切换摄像头
                    mSdk.switchCamera();
                }
                // 切换摄像头之后，需要关闭闪光灯
                CheckBox checkBox = (CheckBox) mOptionsView.findViewById(R.id.live_flash_cb);
                // The flash box is enabled exactly when the camera box is checked. Checking the
                // camera box also unchecks flash if flash was checked; that change fires this
                // listener again with the flash id, which calls switchFlashlight.
                checkBox.setEnabled(isChecked);
                if (isChecked) {
                    checkBox.setChecked(false);
                }
            } else if (viewId == R.id.live_flash_cb) {
                if (mSdk != null) {
                    // 切换闪光灯
                    mSdk.switchFlashlight();
                }
            }
        }
    };

    /**
     * Info events are matched by number, and each case does only what it shows. View changes are
     * posted with runOnUiThread, while the other steps run on whatever thread calls onInfo. Every
     * event returns true.
     */
    private IYZBSdk.OnInfoListener mInfoListener = new IYZBSdk.OnInfoListener() {
        @Override
        public boolean onInfo(int event) {
            switch (event) {
                // Event 3 saves the SDK's current session id and user number under "sessionid" and
                // "name". Event 4 removes "sessionid".
                case 3:
                    if (null != mSdk) {
                        Preferences.getInstance(getApplicationContext())
                                .putString("sessionid", mSdk.getSessionId());
                        Preferences.getInstance(getApplicationContext())
                                .putString("name", mSdk.getUserNumber());
                    }
                    break;
                case 4:
                    Preferences.getInstance(getApplicationContext())
                            .remove("sessionid");
                    break;
                case 106:
                    // The vid is kept so liveStop can pass it to the SDK, and mStartTime becomes
                    // the zero point of the duration display.
                    mVid = mSdk.getVid();
                    acquireWakeLock();
                    mStartTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                //已经开播
                                mOptionsView.setVisibility(View.VISIBLE);

                                mVideoTitleTv.setVisibility(View.VISIBLE);
                                // The title gets a fixed prefix in front of mLiveTitle. The
                                // duration text is cleared and the tick chain restarted, so
                                // counting begins from the new mStartTime.
                                mVideoTitleTv.setText(
                                        "\u3010\u76f4\u64ad\u4e2d\u3011" + mLiveTitle);
                                mDurationTv.setVisibility(View.VISIBLE);
                                mDurationTv.setText("");

                                if (mHandler != null) {
                                    mHandler.removeMessages(MSG_REFRESH_START_TIME);
                                    mHandler.sendEmptyMessage(MSG_REFRESH_START_TIME);
                                }
                            }
                        }
                    });

                    //广播直播开始成功
                    Intent intent = new Intent(PluginManager.localAction("live.success"));
                    // The success broadcast carries the vid and the room id from the intent. It is
                    // sent through LocalBroadcastManager, so it reaches only receivers registered
                    // in this process.
                    intent.putExtra("vid", mVid);
                    intent.putExtra("roomId", mRoomId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                    break;
                // Event 102 pauses the duration refresh and shows a toast. Event 103 shows another
                // toast and restarts the refresh. mStartTime is unchanged, so the shown time still
                // counts from the original start.
                case 102:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                SingleToast.show(getApplicationContext(), R.string.network_invalid_try_reconnect);
                                removeMsg();
                            }
                        }
                    });
                    break;
                case 103:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                SingleToast.show(getApplicationContext(), R.string.network_ok_message);
                                if (mHandler != null) {
                                    mHandler.removeMessages(MSG_REFRESH_START_TIME);
                                    mHandler.sendEmptyMessage(MSG_REFRESH_START_TIME);
                                }
                            }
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
     * Error codes are matched by number. Codes passed to showToastOnUiThread close the screen
     * after the toast. Codes 103, 107 and 108 show a one-button dialog whose button finishes with
     * RESULT_OK. Code 7 runs login again. Every code returns true.
     */
    private IYZBSdk.OnErrorListener mErrorListener = new IYZBSdk.OnErrorListener() {
        @Override
        public boolean onError(int error) {
            switch (error) {
                case 7:
                    // 会话失效，重新登录
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mSdk) {
                                userLogin();
                            }
                        }
                    });
                    break;
                case 108:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks are stopped before the dialog appears, so the duration stops
                            // changing behind it.
                            removeMsg();
                            showVideoStoppedDialog();
                        }
                    });

                    break;
                case 8:
                    showToastOnUiThread(R.string.msg_appkey_invalid);
                    break;
                case 9:
                    showToastOnUiThread(R.string.msg_register_sms_verify);
                    break;
                case 10:
                    showToastOnUiThread(R.string.msg_invalid_phone);
                    break;
                case 104:
                    showToastOnUiThread(R.string.title_version_not_supported);
                    break;
                case 106:
                    showToastOnUiThread(R.string.title_audio_record_error);
                    break;
                case 105:
                    showToastOnUiThread(R.string.title_call_camera_error);
                    break;
                case 6:
                    showToastOnUiThread(R.string.msg_network_bad_check_retry);
                    break;
                case 107:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                // Unlike the other two one-button dialogs, this one is built anew
                                // each time error 107 arrives and is not kept in a field.
                                Dialog dialog = Utils.getOneButtonDialog(LiveActivity.this,
                                        getString(R.string.dialog_title_live_stop),
                                        false, false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    });
                    break;
                case 103:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeMsg();
                            showNetworkInvalidDialog();
                        }
                    });
                    break;
                case 109:
                    showToastOnUiThread(R.string.msg_invalid_title);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * For each error code routed here, the toast is shown and the activity finishes in the same
     * UI-thread step. Both are skipped if the screen is already finishing.
     */
    private void showToastOnUiThread(final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    SingleToast.show(getApplicationContext(), msgId);
                    finish();
                }
            }
        });
    }

    /**
     * 用户登录，登录成功后保存 session id 并开始直播
     */
    private void userLogin() {
        // The stored user number and the "token" preference go to the SDK login. The callback
        // decides how the start attempt begun by the switcher press ends.
        String userNumber = Preferences.getInstance(getApplicationContext()).getUserNumber();
        mSdk.userLogin(
                Preferences.getInstance(getApplicationContext()).getString("token"),
                userNumber,
                new YZBSdk.ApiRequestCallBack<String>() {

                    @Override
                    public void onSuccess(String resp) {
                        // On success, the returned string is saved as "sessionid" and the stream
                        // is started with it.
                        Preferences.getInstance(getApplicationContext()).putString("sessionid", resp);
                        if (null != mSdk) {
                            mSdk.liveStart(resp);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // A login error rolls the switcher back: mIsLiving is cleared and the
                        // saved background restored, so the next press tries to start again. The
                        // screen stays open.
                        Log.e(TAG, "Error:" + errMsg);
                        mIsLiving = false;
                        mImgSwitcher.setBackgroundDrawable(mSwitcherStartBg);
                        if (!isFinishing()) {
                            SingleToast.show(getApplicationContext(), R.string.msg_login_error);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failure closes the screen after the toast instead of rolling the
                        // switcher state back.
                        Log.e(TAG, "Failure: " + errMsg);
                        if (!isFinishing()) {
                            SingleToast.show(getApplicationContext(), R.string.msg_network_bad_check_retry);
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * 确认停止直播对话框提示
     */
    private void showConfirmStopDialog() {
        // The first call builds and shows the dialog, and later calls reuse it. Its title and
        // listeners are therefore fixed at first creation.
        if (mConfirmStopDialog != null) {
            mConfirmStopDialog.show();
        } else {
            mConfirmStopDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_confirm_stop_live)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm stops the stream and finishes the screen. Cancel has a null
                            // listener and only dismisses the dialog.
                            liveStop();
                        }
                    }).setNegativeButton(R.string.cancel, null).setOnKeyListener(new DialogInterface
                            .OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean handle = true;
                            // setCancelable(false) disables both outside-touch and back-key
                            // cancellation, so this listener is what lets back dismiss the dialog.
                            // It consumes only the back key-up and returns false for every other
                            // key.
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP) {
                                dialog.dismiss();
                            } else {
                                handle = false;
                            }
                            return handle;
                        }
                    }).setCancelable(false).create();
            mConfirmStopDialog.show();
        }
    }

}
