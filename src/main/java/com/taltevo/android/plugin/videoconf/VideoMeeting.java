package com.taltevo.android.plugin.videoconf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import standin.meeting.MeetingEngine;

/**
 * The app's entry to video meetings: set up once by TaltevoApp, then screens start or join meetings through
 * the meeting engine and hear back through their VideoStateListener (a screen may also start one without
 * listening). When the user leaves the meeting, the listener hears onCancel.
 */
public class VideoMeeting implements MeetingEngine.Listener {

    public static final int ERROR_NOT_INITIALIZED = -1;

    /** onStatusSync's status while the phone is in a meeting. */
    public static final int STATUS_IN_MEETING = MeetingEngine.STATUS_IN_MEETING;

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
        MeetingEngine.get().setListener(this);
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    public void join(Activity activity, String confId, String account) {
        if (ready()) {
            entered(MeetingEngine.get().join(confId, account), confId, account);
        }
    }

    /** Starts a meeting as its host (the host id, token and meeting number from /conf/startVideoConf). */
    public void start(Context context, String hostId, String token, String meetingNo, String displayName) {
        if (ready()) {
            entered(MeetingEngine.get().start(hostId, token, meetingNo, displayName), meetingNo, displayName);
        }
    }

    private boolean ready() {
        VideoStateListener listener = mListener;
        if (mApplication == null) {
            if (listener != null) {
                listener.onError(ERROR_NOT_INITIALIZED, "video meeting is not initialized");
            }
            return false;
        }
        if (listener != null) {
            listener.onInitial();
        }
        return true;
    }

    private void entered(int result, String meetingNo, String name) {
        VideoStateListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (result != MeetingEngine.OK) {
            listener.onError(result, "cannot enter meeting " + meetingNo + " (" + result + ")");
            return;
        }
        listener.onInitialDone();
        listener.onStatusSync(STATUS_IN_MEETING, 1, name, 0);
    }

    @Override
    public void onMeetingLeft(String meetingNo) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /** Lets go of the screen's listener when the screen leaves. */
    public void release() {
        mListener = null;
    }
}
