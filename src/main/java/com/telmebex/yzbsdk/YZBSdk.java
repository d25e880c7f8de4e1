/*
 * Facade an app drives to log users in, stream live from the camera and watch videos, forwarding
 * each call to a LiveStreamer, a VideoPlayer or an ApiHelper request. Call registerApp first so
 * the key and secret exist, then initStreamer or initPlayer before setting views, then forward the
 * activity lifecycle calls. Streamer, player and request handlers each get this instance and
 * report back through notifyInfo and notifyError, which pass IYZBSdk codes on to the app's
 * listeners. Session, user id, video id and streamer fields are package-private, so those handlers
 * can reach them, and the report methods reuse them.
 */
package com.telmebex.yzbsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telmebex.apihelper.ApiConstant;
import com.telmebex.apihelper.ApiHelper;
import com.telmebex.streamer.CameraPreview;
import com.telmebex.util.Log2;
import com.telmebex.util.SharedPrefsCache;

import java.util.UUID;

public class YZBSdk {
    private static final String TAG = "YZBSdk";
    // handlers
    private LiveCallbacks.StateListener mStreamerInfoListener = new StreamStateHandler(this);
    private LiveCallbacks.ErrorListener mStreamerErrorListener = new StreamErrorHandler(this);
    private PlayerCallbacks.PlaybackBufferListener mPlayerInfoListener = new PlaybackBufferNotifier(this);
    private PlayerCallbacks.PlaybackErrorListener mPlayerErrorListener = new PlaybackErrorNotifier(this);

    // callback
    private IYZBSdk.OnInfoListener mOnInfoListener;
    private IYZBSdk.OnErrorListener mOnErrorListener;

    // appkey
    private String mAppKeyId;
    private String mAppKeySecret;
    // session id
    String mSession;
    // uuid
    private String mUUID;

    private Context mContext;
    String mUserId;
    private VideoPlayer mPlayer;
    String mVid;
    private String mTitle;
    LiveStreamer mStreamer;

    public YZBSdk(Context context) {
        mContext = context;
    }

    public void registerApp(String appKey, String appSecret) {
        mAppKeyId = appKey;
        mAppKeySecret = appSecret;

        // The key is stored first because getUUID may send a newuser report with mAppKeyId before
        // this registerapp report goes out.
        mUUID = getUUID();
        reportInitInfo("registerapp", mUUID, mAppKeyId);
    }

    public void setOnInfoListener(IYZBSdk.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IYZBSdk.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Replaces any earlier streamer. It must run before setCameraPreview, live calls and the title
     * forward, which otherwise only log or do nothing.
     */
    public void initStreamer() {
        mStreamer = new LiveStreamer();
        mStreamer.setContext(mContext);
        mStreamer.setErrorCallback(mStreamerErrorListener);
        mStreamer.setStateCallback(mStreamerInfoListener);
    }

    public void initPlayer() {
        mPlayer = new VideoPlayer();
        mPlayer.setContext(mContext);
        mPlayer.setPreparedListener(new PlaybackStartNotifier(this));
        mPlayer.setCompletionListener(new NetErrorListener(this));
        mPlayer.setInfoListener(mPlayerInfoListener);
        mPlayer.setErrorListener(mPlayerErrorListener);
    }

    public void setCameraPreview(CameraPreview preview) {
        if (null != mStreamer) {
            mStreamer.setPreview(preview);
        } else {
            Log2.e(TAG, "Streamer was null, please call initStreamer first.");
        }
    }

    public void setVideoView(YZBVideoView preview) {
        if (null != mPlayer) {
            mPlayer.setVideoView(preview);
        } else {
            Log2.e(TAG, "Player was null, please call initPlayer first.");
        }
    }

    /**
     * Activity onCreate opens the camera and starts playback; each step is skipped for a component
     * that was not initialised.
     */
    public void onCreate() {
        if (null != mStreamer) {
            mStreamer.openCamera();
        }

        if (null != mPlayer) {
            mPlayer.startPlayback();
        }
    }

    /**
     * The names do not match one to one: activity onStart maps to the streamer's onCreate and to
     * resuming playback, and the later steps also map to differently named calls.
     */
    public void onStart() {
        if (null != mStreamer) {
            mStreamer.onCreate();
        }

        if (null != mPlayer) {
            mPlayer.resumePlayback();
        }
    }

    public void onResume() {
        if (null != mStreamer) {
            mStreamer.onResume();
        }

        if (null != mPlayer) {
            mPlayer.onStart();
        }
    }

    public void onPause() {
        if (null != mStreamer) {
            mStreamer.onPause();
        }

        if (null != mPlayer) {
            mPlayer.onStop();
        }
    }

    public void onStop() {
        if (null != mStreamer) {
            mStreamer.onStop();
        }

        if (null != mPlayer) {
            mPlayer.pausePlayback();
        }
    }

    public void onDestroy() {
        if (null != mStreamer) {
            mStreamer.release();
        }

        if (null != mPlayer) {
            mPlayer.stopPlayback();
        }
    }

    /**
     * The title is kept even without a streamer so liveStart can check it, but it is forwarded
     * only if a streamer already exists; calling setTitle before initStreamer leaves the streamer
     * without it.
     */
    public void setTitle(String title) {
        mTitle = title;

        if (null != mStreamer) {
            mStreamer.setExtra(title);
        }
    }

    public void liveStart(String session) {
        mSession = session;

        // A null or empty title raises STREAMER_ERROR_INVALID_TITLE and starts nothing, though the
        // session is still stored.
        if (TextUtils.isEmpty(mTitle)) {
            notifyError(IYZBSdk.STREAMER_ERROR_INVALID_TITLE);
        } else {
            if (null != mStreamer) {
                mStreamer.startLive(mAppKeyId, mAppKeySecret, mSession);
            }
        }
    }

    public void liveStop(String session, String video) {
        mSession = session;

        if (null != mStreamer) {
            mStreamer.stopLive(mAppKeyId, mAppKeySecret, mSession, video);
        }
    }

    public void switchCamera() {
        if (null != mStreamer) {
            mStreamer.switchCamera();
        }
    }

    public void switchFlashlight() {
        if (null != mStreamer) {
            mStreamer.switchFlashlight();
        }
    }

    /**
     * Writes a static field, so the country code applies to every YZBSdk instance and to every
     * request built from ApiConstant.
     */
    public void setCountryCode(String code) {
        ApiConstant.VALUE_COUNTRY_CODE = code;
    }

    public void watchStart(String session, String video) {
        mSession = session;

        // Only null is rejected here, so empty key strings pass; the user calls below use isEmpty
        // on the secret instead.
        if (null != mAppKeyId && null != mAppKeySecret) {
        	
        	if ( null == video) {
                notifyError(IYZBSdk.PLAYER_ERROR_VIDEO_NOT_EXISTS);
        	} else {
        		
                if (null != mPlayer) {
                    mPlayer.startWatch(mAppKeyId, mAppKeySecret, mSession, video);
                    // The watch start report is sent with an empty url, and only when a player
                    // exists.
                    reportWatchStart(video, "");
                }
        	}
           
        } else {
            notifyError(IYZBSdk.SDK_ERROR_APPKEY_INVALID);
        }
    }

    public void watchStop(String session, String video) {
        mSession = session;

        if (null != mPlayer) {
            mPlayer.stopWatch(mAppKeyId, mAppKeySecret, mSession, video);
            reportWatchStop(video);
        }
    }

    public String getSessionId() {
        return mSession;
    }

    public String getUserNumber() {
        return mUserId;
    }

    public String getVid() {
        return mVid;
    }

    /**
     * Passed by the user methods to ApiHelper wrapped in SessionCallBack, InfoCallBack and similar
     * classes, each of which also gets this instance.
     */
    public static abstract class ApiRequestCallBack<T> {
        public abstract void onSuccess(T data);

        public abstract void onFailure(String errorMsg);

        public abstract void onError(String errorMsg);
    }

    // ********************************* user interfaces *****************************************
    public void userLogin(String phone, String password, ApiRequestCallBack<String> requestCallBack) {
        // Only the secret is checked; an empty key is sent on to the server.
        if (TextUtils.isEmpty(mAppKeySecret)) {
            notifyError(IYZBSdk.SDK_ERROR_APPKEY_INVALID);
            return;
        }

        ApiHelper.getInstance(mContext).sdkUserLogin(mAppKeyId, mAppKeySecret, phone, password,
                new SessionCallBack(this, requestCallBack));
    }

    public void userLogout(String sessionId, ApiRequestCallBack<String> requestCallBack) {
        ApiHelper.getInstance(mContext).sdkUserLogout(sessionId, mAppKeyId, mAppKeySecret, new InfoCallBack(this, requestCallBack));
    }

    public void verifySms(String phone, String smsCode, ApiRequestCallBack<String> requestCallBack) {
        if (TextUtils.isEmpty(mAppKeySecret)) {
            notifyError(IYZBSdk.SDK_ERROR_APPKEY_INVALID);
            return;
        }

        ApiHelper.getInstance(mContext).sdkSmsVerify(mAppKeyId, mAppKeySecret, phone, smsCode, "phone", new RegisterCheckCallBack(this,
                requestCallBack));
    }

    public void requestSms(String phone, ApiRequestCallBack<String> requestCallBack) {
        if (TextUtils.isEmpty(mAppKeySecret)) {
            notifyError(IYZBSdk.SDK_ERROR_APPKEY_INVALID);
            return;
        }

        ApiHelper.getInstance(mContext).sdkSmsSend(mAppKeyId, mAppKeySecret, phone, 0, new SmsCallBack(this, requestCallBack));
    }

    public void register(String phone, String password, ApiRequestCallBack<String> requestCallBack) {
        if (TextUtils.isEmpty(mAppKeySecret)) {
            notifyError(IYZBSdk.SDK_ERROR_APPKEY_INVALID);
            return;
        }

        ApiHelper.getInstance(mContext).sdkRegister(mAppKeyId, mAppKeySecret, phone, password, new UserCallBack(this, requestCallBack));
    }

    // *************************************** callbacks ****************************************
    final void notifyInfo(int what) {
        if (null != mOnInfoListener) {
            mOnInfoListener.onInfo(what);
        }
    }

    final void notifyError(int what) {
        if (null != mOnErrorListener) {
            mOnErrorListener.onError(what);
        }
    }

    // *************************************** reports ******************************************
    private String getUUID() {
        String uuid = SharedPrefsCache.getInstance(mContext).getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefsCache.getInstance(mContext).putString("uuid", uuid);
            reportInitInfo("newuser", uuid, mAppKeyId);
        }
        return uuid;
    }

    private void reportInitInfo(String action, String uuid, String appKey) {
        ApiHelper.getInstance(mContext).reportInitInfo(action, uuid, appKey, new PingCallback(this));
    }

    /**
     * Sizes are formatted as width x height, for example 1280 and 720 give 1280x720, rear camera
     * first, then front, with the Android release version.
     */
    final void reportLiveStart(String vid, String model, int rW, int rH, int fW, int fH) {
        String resolutionRear = String.format("%dx%d", rW, rH);
        String resolutionFront = String.format("%dx%d", fW, fH);

        ApiHelper.getInstance(mContext).reportLiveMsg(mUUID, mAppKeyId, mSession, "livestart", vid, Build.VERSION.RELEASE, model, resolutionRear, resolutionFront,
                new ReportCallback(this));
    }

    /**
     * Uses the stored mVid, while reportLiveStart takes the video id as a parameter.
     */
    final void reportLiveStop() {
        ApiHelper.getInstance(mContext).reportLiveStop(mUUID, mAppKeyId, mSession, "livestop", mVid, "normal", new ShareCallback(this));
    }

    final void reportError(String errLog) {
        ApiHelper.getInstance(mContext).reportError(mUUID, mAppKeyId, mSession, "errorreport", mVid, errLog, new LogCallback(this));
    }

    private void reportWatchStart(String vid, String url) {
        ApiHelper.getInstance(mContext).reportWatchStart(mUUID, mAppKeyId, mSession, "watchstart", vid, Build.VERSION.RELEASE, url, new FeedbackCallback(this));
    }

    private void reportWatchStop(String vid) {
        ApiHelper.getInstance(mContext).reportWatchStop(mUUID, mAppKeyId, mSession, "watchstop", vid, "normal", new ConfigCallback(this));

    }
}
