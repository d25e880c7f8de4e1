package com.taltevo.android.plugin.videoconf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The app's entry to video meetings: set up once by TaltevoApp, then screens join meetings through
 * it and hear back through their VideoStateListener. The meeting engine behind it is brought in by
 * the meetings part; until it is, a join is answered with an error.
 */
public class VideoMeeting {

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_ENGINE = -2;

    private static VideoMeeting sInstance;

    private Application mApplication;
    private VideoStateListener mListener;

    public static synchronized VideoMeeting getInstance() {
        if (sInstance == null) {
            sInstance = new VideoMeeting();
        }
        return sInstance;
    }

    public void initialize(Application application) {
        mApplication = application;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    public void join(Activity activity, String confId, String account) {
        if (mListener == null) {
            return;
        }
        if (mApplication == null) {
            mListener.onError(ERROR_NOT_INITIALIZED, "video meeting is not initialized");
            return;
        }
        mListener.onInitial();
        mListener.onError(ERROR_NO_ENGINE, "no video meeting engine to join " + confId);
    }

    /** Starts a meeting as its host (the host id, token and meeting number from /conf/startVideoConf). */
    public void start(Context context, String hostId, String token, String meetingNo, String displayName) {
        if (mListener == null) {
            return;
        }
        if (mApplication == null) {
            mListener.onError(ERROR_NOT_INITIALIZED, "video meeting is not initialized");
            return;
        }
        mListener.onInitial();
        mListener.onError(ERROR_NO_ENGINE, "no video meeting engine to start " + meetingNo);
    }

    /** Lets go of the screen's listener when the screen leaves. */
    public void release() {
        mListener = null;
    }
}
