/*
 * Joins a video meeting from a URI with host "meeting.host.example" and path j/{conf_id}. The
 * strategy registers itself as the meeting's state listener before joining, so later callbacks
 * reach it. If the meeting is cancelled, it sends a cancel request for that id, and errors are
 * shown as toasts.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;

public class VideoConfScheme extends SchemeStrategyBase implements ISchemeStrategy, VideoStateListener {

    private String confId;

    public VideoConfScheme(Activity activity, String data) {
        super(activity, data);
    }

    @Override
    public boolean schemeStrategy() {
        /**
         * this.host -> "meeting.host.example"
         * this.params -> [j, {conf_id}]
         */
        if (this.host == null || !this.host.equals("meeting.host.example")){
            // A wrong host returns false without finishing the activity, unlike the missing-id
            // branch below.
            return false;
        }

        // confId is set only for a path like j/123; otherwise it stays null.
        if (params != null && params.size() > 1 && params.get(0).equals("j")){
            confId = params.get(1);
        }

        if (null != confId){
            // The listener is set before join so that callbacks raised while joining, including
            // onCancel, reach this instance.
            VideoMeeting.getInstance().setVideoStateListener(this);
            VideoMeeting.getInstance().join(context, confId, LocalPreferences.getAccount(context));
            // The launching activity is closed after handing off to the meeting.
            context.finish();
        }else {
            ToastManager.showToastShort(context, "未能获取到会议ID");
            context.finish();
            return false;
        }
        return true;
    }


    @Override
    public void onInitial() {

    }

    @Override
    public void onInitialDone() {

    }

    @Override
    public void onCancel() {
        // Without an id from the URI there is no meeting to cancel.
        if (confId == null) {
            return;
        }

        long meetingID;
        try {
            // The id is parsed only here; a non-numeric id such as "abc" returns quietly.
            meetingID = Long.parseLong(confId);
        } catch (NumberFormatException e) {
            return;
        }

        // An id of zero is treated as no meeting, so no request is sent.
        if (meetingID == 0) {
            return;
        }

        cancelMeeting(meetingID);
    }

    @Override
    public void onError(int code, String msg) {
        ToastManager.toast(context, msg);
    }

    @Override
    public void onStatusSync(int status, int currentCount, String currentName, int currentTCP) {
    }

    private void cancelMeeting(long meetingID) {
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        cmd.setConfId(meetingID);

        CancelVideoConfRequest cancelRequest = new CancelVideoConfRequest(context, cmd);
        // The request is queued under this class's simple name as its tag.
        RestRequestManager.addRequest(cancelRequest.call(), VideoConfScheme.class.getSimpleName());
    }
}
