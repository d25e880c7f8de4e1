/*
 * Authenticates the stored user with the live-video SDK and finishes with RESULT_OK or
 * RESULT_CANCELED. While a loading dialog shows, the backend is asked whether a video token is
 * already bound to the stored phone. If one is, the SDK logs in with it; otherwise an SMS-code
 * dialog drives the SDK's request, verify and register calls, and the new uid and session id are
 * then sent back to the backend. Each step is started from the previous step's asynchronous
 * callback, so the order is fixed by those callbacks. The fields mPhone, mNickName, mSmsId and
 * mStartTime are shared by these callbacks and by the countdown handler.
 */
package com.taltevo.android.plugin.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telmebex.yzbsdk.IYZBSdk;
import com.telmebex.yzbsdk.YZBSdk;
import com.taltevo.android.plugin.live.Live;
import com.taltevo.android.plugin.live.R;
import com.taltevo.android.plugin.live.rest.AuthCheckFromTaltevoRequest;
import com.taltevo.android.plugin.live.rest.SyncAuth2TaltevoRequest;
import com.taltevo.android.plugin.live.utils.Preferences;
import com.taltevo.android.plugin.live.utils.SingleToast;
import com.taltevo.android.plugin.live.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.VideoManufacturerType;
import com.taltevo.rest.ui.user.RequestVideoPermissionCommand;
import com.taltevo.rest.ui.user.UserVideoPermissionDTO;
import com.taltevo.rest.user.GetVideoPermissionRestResponse;

public class LiveAuthActivity extends Activity{
    private static final String TAG = LiveAuthActivity.class.getSimpleName();
    /**
     * Length of the countdown after an SMS code is requested: 60,000 ms, shown on the button as
     * whole seconds left.
     */
    private static final long SMS_TIME_LIMIT = 60 * 1000;

    private YZBSdk mSdk;
    private String mNickName;
    private String mPhone;

    /**
     * Set when the code button is clicked; updateStatus adds SMS_TIME_LIMIT to it to find when the
     * countdown ends.
     */
    private long mStartTime;

    /**
     * Id returned by the SDK's requestSms success callback and passed to verifySms; it stays null
     * until that callback arrives.
     */
    private String mSmsId;

    private Dialog mLoadingDialog;

    /**
     * Replaced on every click of the code button; updateStatus reschedules its ticks through
     * whichever handler is current.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        // Back-key cancel is off but a touch outside closes the dialog; setResults is the only
        // place that dismisses it.
        showLoadingDialog("身份验证中..", true, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The listeners are attached before the auth check starts, so errors and info raised by
        // any later SDK call reach them.
        mSdk = Live.getInstance(this);
        mSdk.setOnErrorListener(mErrorListener);
        mSdk.setOnInfoListener(mInfoListener);

        authCheckFromTaltevo();
    }


    private void parseArguments(){
        // The value stored under "token" is used both as the phone number shown and sent to the
        // SDK and as the token for login and register.
        mPhone = Preferences.getInstance(this).getString("token");
        mNickName = Preferences.getInstance(this).getString("nickname");
    }

    //鉴权，判断是否已经绑定了视频账号
    private void authCheckFromTaltevo(){
        Log.i(TAG, "===========================authCheckFromEverhomes");
        AuthCheckFromTaltevoRequest request = new AuthCheckFromTaltevoRequest(this);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
                // The cast assumes this request always answers with
                // GetVideoPermissionRestResponse; a non-empty video token means an account is
                // already bound, anything else opens the SMS sign-up dialog with no error text.
                UserVideoPermissionDTO dto = ((GetVideoPermissionRestResponse)restResponse).getResponse();
                if(dto != null && !TextUtils.isEmpty(dto.getVideoToken())){//有
                    logon(mPhone, dto.getVideoToken());
                }else{//没有就去注册
                    signup(null);
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequest, int i, String s) {
                // Any REST error ends the activity as cancelled without trying the SDK.
                setResults(RESULT_CANCELED, null);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState restState) {

            }
        });
        // The request is queued under its class's simple name as the tag.
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    /**
     * For codes 4 and 9 the SMS dialog is reopened with an error and the activity stays open;
     * every other code, listed or not, falls through to finish with RESULT_CANCELED, after a toast
     * for the listed ones. Example: what = 6 shows the network toast, then cancels.
     */
    private IYZBSdk.OnErrorListener mErrorListener = new IYZBSdk.OnErrorListener() {
        @Override
        public boolean onError(int what) {
            Log.e(TAG, "onError, what = " + what);
            switch (what) {
                case 8:
                    SingleToast.show(getApplicationContext(), R.string.msg_appkey_invalid);
                    break;
                case 10:
                    SingleToast.show(getApplicationContext(), R.string.msg_invalid_phone);
                    break;
                case 1:
                    SingleToast.show(getApplicationContext(), "interval error.");
                    break;
                case 3:
                    SingleToast.show(getApplicationContext(), R.string.msg_phone_have_registered);
                    break;
                case 5:
                    SingleToast.show(getApplicationContext(), R.string.msg_registered_errer);
                    break;
                case 4: //短信校验失败
                    signup(getString(R.string.msg_verify_failed));
                    return false;
                case 6:
                    SingleToast.show(getApplicationContext(), R.string.msg_network_bad_check_retry);
                    break;
                case 9:
                    signup(getString(R.string.msg_register_sms_verify));
                    return false;
                default:
                    break;
            }
            setResults(RESULT_CANCELED, null);
            return false;
        }
    };

    /**
     * Only records state and never finishes the activity; for what = 3 it saves the SDK session
     * id, the user number under "name" and the nickname. It returns false for every code.
     */
    private IYZBSdk.OnInfoListener mInfoListener = new IYZBSdk.OnInfoListener() {
        @Override
        public boolean onInfo(int what) {
            Log.i(TAG, "onInfo, what = " + what);
            switch (what) {
                case 2:
                    SingleToast.show(getApplicationContext(), R.string.msg_phone_have_registered);
                    break;
                case 3:
                    if (mSdk != null){
                        //保存sessionid和uid
                        Preferences.getInstance(getApplicationContext()).putString("sessionid", mSdk.getSessionId());
                        Preferences.getInstance(getApplicationContext()).putString("name", mSdk.getUserNumber());
                        Preferences.getInstance(getApplicationContext()).putString("nickname", mNickName);

                        Log.e(TAG,
                                "uid: " + mSdk.getUserNumber()
                                        +"\nnickName = " + mNickName);
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    //获取易直播验证码
    private void signup(String smsErr){
        // Each call inflates a new view and builds a new dialog; a non-null smsErr is shown as the
        // error under the input.
        final View editView = LayoutInflater.from(this).inflate(R.layout.layout_vr_code_verify, null);
        final TextInputLayout inputLayout = (TextInputLayout) editView.findViewById(R.id.text_input_layout);
        final Button btnTriggle = (Button) editView.findViewById(R.id.btn_vr_triggler);

        btnTriggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setError(null);
                inputLayout.getEditText().setText("");
                // A click restarts the countdown with a fresh handler, and the first tick is sent
                // at once so the button is disabled before the SMS request goes out.
                mStartTime = System.currentTimeMillis();
                mHandler = new MyHandler(btnTriggle);
                mHandler.sendEmptyMessage(MSG_CODE_REFRESH);

                requestSms();
            }
        });

        inputLayout.setErrorEnabled(true);
        inputLayout.setError(smsErr);
        inputLayout.setHint("请输入验证码");
        inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the error shown under the field.
                inputLayout.setError(null);
            }
        });
        AlertDialog alertDialog = new AlertDialog.Builder(LiveAuthActivity.this)
                .setTitle("【易直播】为保证社区环境的健康友好,请先验证主播身份")
                .setMessage("主播号: +86  " + mPhone)
                .setView(editView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResults(RESULT_CANCELED, null);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed input must be non-empty; otherwise signup is called again,
                        // which opens a new dialog carrying the error text.
                        if(inputLayout.getEditText().getText() != null && !TextUtils.isEmpty(inputLayout.getEditText().getText().toString().trim())){
                            String content = inputLayout.getEditText().getText().toString().trim();
                            verifySms(mSmsId, content);
                        }else{
                            signup("请检查您输入的验证码");
                        }
                    }
                })
                .create();
        // Neither back nor an outside touch closes this dialog, so only its two buttons leave it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //发送验证码
    private void requestSms() {
        Log.i(TAG, "=========================requestSms");
        mSdk.requestSms(mPhone, new YZBSdk.ApiRequestCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                // If the user confirms before this arrives, mSmsId is still null and verifySms
                // reopens the dialog instead of calling the SDK.
                mSmsId = msg;
            }

            @Override
            public void onError(String msg) {
                SingleToast.show(getApplicationContext(), msg);
            }

            @Override
            public void onFailure(String msg) {
                SingleToast.show(getApplicationContext(), msg);
            }
        });
    }

    //校验验证码
    private void verifySms(String sessionId, String code){
        Log.i(TAG, "=========================verifySms");
        // An empty session id or code reopens the dialog with an error rather than calling the
        // SDK.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(code)){
            signup("请输入正确的验证码");
        }else{
            mSdk.verifySms(sessionId, code, new YZBSdk.ApiRequestCallBack<String>() {
                @Override
                public void onSuccess(String msg) {
                    // A verified code leads to registration with the stored phone value as the
                    // token and the stored nickname.
                    registYZB(mPhone, mNickName);
                }

                @Override
                public void onError(String msg) {
                    SingleToast.show(getApplicationContext(), msg);
                }

                @Override
                public void onFailure(String msg) {
                    SingleToast.show(getApplicationContext(), msg);
                }

            });
        }

    }


    //注册
    private void registYZB(String token, String nickName) {
        Log.i(TAG, "=====================registYZB");
        mSdk.register(token, nickName, new YZBSdk.ApiRequestCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                // After registration, the SDK's user number and session id are passed to the
                // backend; the user number becomes the video token there.
                syncAuth2Taltevo(mSdk.getUserNumber(), mSdk.getSessionId());//获取uid和sessionID，同步给后台
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    //同步给后台
    private void syncAuth2Taltevo(String uid, String sessionId){
        Log.i(TAG, "=====================syncAuth2Everhomes");
        RequestVideoPermissionCommand cmd = new RequestVideoPermissionCommand();
        // The command carries the manufacturer code, the phone, the session id and the uid in the
        // video-token field.
        cmd.setManufacturerType(VideoManufacturerType.YZB.getCode());
        cmd.setPhone(mPhone);
        cmd.setSessionId(sessionId);
        cmd.setVideoToken(uid);

        SyncAuth2TaltevoRequest request = new SyncAuth2TaltevoRequest(LiveAuthActivity.this, cmd);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
                // The activity reports success only once the backend acknowledges the sync.
                setResults(Activity.RESULT_OK, null);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequest, int i, String s) {
                setResults(RESULT_CANCELED, null);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState restState) {

            }
        });
        RestRequestManager.addRequest(request.call(), request.getClass().getSimpleName());
    }

    //登录
    private void logon(String token, String uid) {
        // On success the returned string is saved as the session id and the activity finishes with
        // RESULT_OK. onError only shows a toast and leaves the activity open, while onFailure
        // shows a toast and finishes without setting a result, which Android reports as
        // RESULT_CANCELED. Both return early when the activity is already finishing, so no toast
        // appears after it closes.
        mSdk.userLogin(token, uid, new YZBSdk.ApiRequestCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                //保存sessionid
                Preferences.getInstance(getApplicationContext()).putString("sessionid", msg);
                setResults(Activity.RESULT_OK, null);
            }

            @Override
            public void onError(String msg) {
                if (isFinishing()) {
                    return;
                }
                SingleToast.show(getApplicationContext(), R.string.msg_login_error);
            }

            @Override
            public void onFailure(String msg) {
                if (isFinishing()) {
                    return;
                }
                SingleToast.show(getApplicationContext(), R.string.msg_network_bad_check_retry);
                finish();
            }
        });
    }


    /**
     * 显示加载进度条
     *
     * @param message             信息
     * @param dismissTouchOutside 是否点击对话框外的区域关闭
     * @param cancelable          是否返回键关闭
     */
    private void showLoadingDialog(String message, boolean dismissTouchOutside, boolean cancelable) {
        // The dialog is built only once, so the message from the first call is kept; later calls
        // only reapply the two flags and show it.
        if (mLoadingDialog == null) {
            mLoadingDialog = Utils.getProcessDialog(this, message, dismissTouchOutside, cancelable);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(dismissTouchOutside);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载进度条
     */
    private void dismissLoadingDialog() {
        // Guarded so that dismiss runs only on a dialog that exists and is showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Common exit: isNeedLogin is passed on as the result code, the loading dialog is closed, and
     * then the activity finishes.
     */
    private void setResults(int isNeedLogin, Intent data){
        setResult(isNeedLogin, data);
        dismissLoadingDialog();
        finish();
    }

    private static final int MSG_CODE_REFRESH = 1;
    /**
     * Holds the code button and, on each MSG_CODE_REFRESH message, calls updateStatus for it,
     * which keeps the countdown loop going.
     */
    class MyHandler extends Handler {

        private Button button;
        public MyHandler(Button btn){
            button = btn;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_REFRESH: {
                    updateStatus(button);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void updateStatus(Button btn) {
        // Stops the tick loop once the activity is finishing, so nothing is updated or rescheduled
        // after that.
        if (isFinishing()) {
            return;
        }

        long period = SMS_TIME_LIMIT;
        // Example: clicked at mStartTime = 10,000 and now = 25,300 gives 70,000 − 25,300 = 44,700
        // ms left, shown as "44". Ticks every 500 ms keep the number within half a second of the
        // truth.
        long lDeltatime = (mStartTime + period) - System.currentTimeMillis();
        if (lDeltatime > 0) {
            btn.setText(String.valueOf(lDeltatime / 1000));
            btn.setBackgroundColor(getResources().getColor(R.color.sdk_color_theme_opaque_more));
            btn.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
            btn.setClickable(false);
            btn.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(MSG_CODE_REFRESH, 500);
        } else {
            // Once the time is up the button is enabled and restored and no further tick is sent,
            // which ends the loop.
            btn.setBackgroundColor(getResources().getColor(R.color.sdk_color_theme));
            btn.setTextColor(ContextCompat.getColor(this, R.color.text_white));
            btn.setClickable(true);
            btn.setEnabled(true);
            btn.setText("获取验证码");
        }
    }

}
