/*
 * Screen where the user types a password and taps one button to start a video conference for the
 * account passed in the launch intent. A tap shows progress and sends a start request built from
 * the account id and the trimmed password. When that request completes, the response's meeting
 * number, host id and token feed the VideoMeeting singleton, which then reports back through this
 * activity's VideoStateListener callbacks. The meeting number is also kept as meetingId so a later
 * cancel callback can send a cancel request for it. Leaving the screen releases the singleton.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;

public class VmHeldmeetingActivity extends BaseFragmentActivity implements VideoStateListener, View.OnClickListener, RestCallback {
    private static final String ACCOUNT_ID_EXTRA_NAME = "accountId";
    private static final String TAG;
    private Long accountId;
    private Button btnJoinMeeting;
    private EditText inputPwd;
    private Long meetingId;

    static {
        TAG = VmJoinmeetingActivity.class.getName();
    }

    public VmHeldmeetingActivity() {
        super();
    }

    /**
     * Starts this screen. The extra's key is the same "accountId" string that onCreate reads back.
     */
    public static void actionActivity(Context context, Long accountId) {
        Intent intent = new Intent(context, VmHeldmeetingActivity.class);
        intent.putExtra("accountId", accountId);
        context.startActivity(intent);
    }

    /**
     * A zero id sends nothing. Unlike startMeeting, no callback is set on this request here, so
     * this activity does not see its result.
     */
    private void cancelMeeting(Long confId) {
        if (0L == confId) {
            return;
        }
        CancelVideoConfCommand cancelVideoConfCommand = new CancelVideoConfCommand();
        cancelVideoConfCommand.setConfId(confId);
        CancelVideoConfRequest cancelVideoConfRequest = new CancelVideoConfRequest(this, cancelVideoConfCommand);
        this.executeRequest(cancelVideoConfRequest.call());
    }

    private void initListener() {
        this.btnJoinMeeting.setOnClickListener(this);
    }

    private void initView() {
        this.inputPwd = (EditText)this.findViewById(R.id.input_pwd);
        this.btnJoinMeeting = (Button)this.findViewById(R.id.btn_join_meeting);
    }

    /**
     * meetingId is only set once a start response carries a meeting number, so a cancel before
     * that only hides the progress indicator.
     */
    @Override
    public void onCancel() {
        this.hideProgress();
        if (this.meetingId != null) {
            this.cancelMeeting(this.meetingId);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the join button is handled; any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_join_meeting: {
                this.showProgress();
                this.startMeeting();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_vm_heldmeeting);
        Intent intent = this.getIntent();
        // If the extra is absent the id defaults to 0, which is still sent as the account id in
        // startMeeting.
        this.accountId = intent.getLongExtra("accountId", 0L);
        this.initView();
        this.initListener();
    }

    @Override
    protected void onDestroy() {
        // The singleton is released before the activity's own teardown runs.
        VideoMeeting.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onError(int code, String message) {
        this.hideProgress();
        ToastManager.toast(this, message);
    }

    @Override
    public void onInitial() {
    }

    @Override
    public void onInitialDone() {
        this.hideProgress();
    }

    /**
     * Returns true whenever both arguments are non-null, even when the response body is null. It
     * returns false otherwise.
     */
    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        if (restRequestBase != null && restResponseBase != null) {
            StartVideoConfResponse startVideoConfResponse = ((StartVideoConfRestResponse)restResponseBase).getResponse();
            if (startVideoConfResponse != null) {
                String meetingNo = startVideoConfResponse.getMeetingNo();
                if (!TextUtils.isEmpty(meetingNo)) {
                    // The meeting number must be numeric text: "123456" becomes 123456L, while
                    // non-numeric text makes parseLong throw NumberFormatException.
                    this.meetingId = Long.parseLong(meetingNo);
                }
                String confHostId = startVideoConfResponse.getConfHostId();
                String token = startVideoConfResponse.getToken();
                if (!Utils.isNullString(meetingNo)) {
                    // The listener is registered before start so that the meeting's state
                    // callbacks reach this activity.
                    VideoMeeting.getInstance().setVideoStateListener(this);
                    VideoMeeting.getInstance().start(this, confHostId, token, meetingNo, UserCacheSupport.get(this).getNickName());
                } else {
                    ToastManager.showToastShort(this, "\u672a\u80fd\u83b7\u53d6\u5230\u4f1a\u8baeID");
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errCode, String errDesc) {
        // Returning false leaves failed requests unhandled here, and progress is not hidden by
        // this method.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // RUNNING shows progress, QUIT and DONE hide it, and any other state leaves the indicator
        // unchanged.
        switch (restState) {
            case RUNNING: {
                this.showProgress();
                break;
            }
            case QUIT: 
            case DONE: {
                this.hideProgress();
                break;
            }
        }
    }

    @Override
    public void onStatusSync(int status, int subStatus, String message, int extra) {
    }

    private void startMeeting() {
        StartVideoConfCommand startVideoConfCommand = new StartVideoConfCommand();
        startVideoConfCommand.setAccountId(this.accountId);
        // Whitespace around the typed password is stripped, and an empty password is still sent.
        startVideoConfCommand.setPassword(this.inputPwd.getText().toString().trim());
        StartVideoConfRequest startVideoConfRequest = new StartVideoConfRequest(this, startVideoConfCommand);
        startVideoConfRequest.setRestCallback(this);
        this.executeRequest(startVideoConfRequest.call());
    }
}
