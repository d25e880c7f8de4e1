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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class VmHeldmeetingActivity extends BaseFragmentActivity implements VideoStateListener, View.OnClickListener, RestCallback {
    private static transient boolean[] $jacocoData = null;
    private static final String ACCOUNT_ID_EXTRA_NAME = "accountId";
    private static final String TAG;
    private Long accountId;
    private Button btnJoinMeeting;
    private EditText inputPwd;
    private Long meetingId;

    static {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        TAG = VmJoinmeetingActivity.class.getName();
        $jacocoInit[60] = true;
    }

    public VmHeldmeetingActivity() {
        super();
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        $jacocoInit[0] = true;
    }

    public static void actionActivity(Context context, Long accountId) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        Intent intent = new Intent(context, VmHeldmeetingActivity.class);
        $jacocoInit[1] = true;
        intent.putExtra("accountId", accountId);
        $jacocoInit[2] = true;
        context.startActivity(intent);
        $jacocoInit[3] = true;
    }

    private void cancelMeeting(Long confId) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        if (0L == confId) {
            $jacocoInit[40] = true;
            return;
        }
        CancelVideoConfCommand cancelVideoConfCommand = new CancelVideoConfCommand();
        $jacocoInit[41] = true;
        cancelVideoConfCommand.setConfId(confId);
        $jacocoInit[42] = true;
        CancelVideoConfRequest cancelVideoConfRequest = new CancelVideoConfRequest(this, cancelVideoConfCommand);
        $jacocoInit[43] = true;
        this.executeRequest(cancelVideoConfRequest.call());
        $jacocoInit[44] = true;
    }

    private void initListener() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        this.btnJoinMeeting.setOnClickListener(this);
        $jacocoInit[12] = true;
    }

    private void initView() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        this.inputPwd = (EditText)this.findViewById(R.id.input_pwd);
        $jacocoInit[10] = true;
        this.btnJoinMeeting = (Button)this.findViewById(R.id.btn_join_meeting);
        $jacocoInit[11] = true;
    }

    @Override
    public void onCancel() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        this.hideProgress();
        if (this.meetingId == null) {
            $jacocoInit[47] = true;
        } else {
            $jacocoInit[48] = true;
            this.cancelMeeting(this.meetingId);
            $jacocoInit[49] = true;
        }
        $jacocoInit[50] = true;
    }

    @Override
    public void onClick(View view) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        switch (view.getId()) {
            case R.id.btn_join_meeting: {
                this.showProgress();
                $jacocoInit[55] = true;
                this.startMeeting();
                $jacocoInit[56] = true;
                break;
            }
            default: {
                $jacocoInit[54] = true;
            }
        }
        $jacocoInit[57] = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        super.onCreate(bundle);
        $jacocoInit[4] = true;
        this.setContentView(R.layout.activity_vm_heldmeeting);
        $jacocoInit[5] = true;
        Intent intent = this.getIntent();
        $jacocoInit[6] = true;
        this.accountId = intent.getLongExtra("accountId", 0L);
        $jacocoInit[7] = true;
        this.initView();
        $jacocoInit[8] = true;
        this.initListener();
        $jacocoInit[9] = true;
    }

    @Override
    protected void onDestroy() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        VideoMeeting.getInstance().release();
        $jacocoInit[58] = true;
        super.onDestroy();
        $jacocoInit[59] = true;
    }

    @Override
    public void onError(int code, String message) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        this.hideProgress();
        $jacocoInit[51] = true;
        ToastManager.toast(this, message);
        $jacocoInit[52] = true;
    }

    @Override
    public void onInitial() {
        VmHeldmeetingActivity.$jacocoInit()[45] = true;
    }

    @Override
    public void onInitialDone() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        this.hideProgress();
        $jacocoInit[46] = true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        if (restRequestBase == null) {
            $jacocoInit[19] = true;
        } else if (restResponseBase == null) {
            $jacocoInit[20] = true;
        } else {
            StartVideoConfResponse startVideoConfResponse = ((StartVideoConfRestResponse)restResponseBase).getResponse();
            if (startVideoConfResponse == null) {
                $jacocoInit[22] = true;
            } else {
                $jacocoInit[23] = true;
                String meetingNo = startVideoConfResponse.getMeetingNo();
                $jacocoInit[24] = true;
                if (TextUtils.isEmpty(meetingNo)) {
                    $jacocoInit[25] = true;
                } else {
                    $jacocoInit[26] = true;
                    this.meetingId = Long.parseLong(meetingNo);
                    $jacocoInit[27] = true;
                }
                String confHostId = startVideoConfResponse.getConfHostId();
                $jacocoInit[28] = true;
                String token = startVideoConfResponse.getToken();
                $jacocoInit[29] = true;
                if (!Utils.isNullString(meetingNo)) {
                    $jacocoInit[30] = true;
                    VideoMeeting.getInstance().setVideoStateListener(this);
                    $jacocoInit[31] = true;
                    VideoMeeting.getInstance().start(this, confHostId, token, meetingNo, UserCacheSupport.get(this).getNickName());
                    $jacocoInit[32] = true;
                } else {
                    ToastManager.showToastShort(this, "\u672a\u80fd\u83b7\u53d6\u5230\u4f1a\u8baeID");
                    $jacocoInit[33] = true;
                }
            }
            $jacocoInit[34] = true;
            return true;
        }
        $jacocoInit[21] = true;
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errCode, String errDesc) {
        VmHeldmeetingActivity.$jacocoInit()[35] = true;
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        switch (restState) {
            case RUNNING: {
                this.showProgress();
                $jacocoInit[37] = true;
                break;
            }
            case QUIT: 
            case DONE: {
                this.hideProgress();
                $jacocoInit[38] = true;
                break;
            }
            default: {
                $jacocoInit[36] = true;
            }
        }
        $jacocoInit[39] = true;
    }

    @Override
    public void onStatusSync(int status, int subStatus, String message, int extra) {
        VmHeldmeetingActivity.$jacocoInit()[53] = true;
    }

    private void startMeeting() {
        boolean[] $jacocoInit = VmHeldmeetingActivity.$jacocoInit();
        StartVideoConfCommand startVideoConfCommand = new StartVideoConfCommand();
        $jacocoInit[13] = true;
        startVideoConfCommand.setAccountId(this.accountId);
        $jacocoInit[14] = true;
        startVideoConfCommand.setPassword(this.inputPwd.getText().toString().trim());
        $jacocoInit[15] = true;
        StartVideoConfRequest startVideoConfRequest = new StartVideoConfRequest(this, startVideoConfCommand);
        $jacocoInit[16] = true;
        startVideoConfRequest.setRestCallback(this);
        $jacocoInit[17] = true;
        this.executeRequest(startVideoConfRequest.call());
        $jacocoInit[18] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) return probes;
        $jacocoData = probes = Offline.getProbes(-6274530926736010740L, "com/taltevo/android/plugin/videoconfImpl/VmHeldmeetingActivity", 61);
        return probes;
    }
}
