/*
 * The sign-up screen takes a phone number, requests a verification code, and then verifies that
 * code with a new password to log the user on. The code button sends a full sign-up the first time
 * and a resend on later taps, as tracked by isVcodeRetry. Each send starts a 60-second countdown
 * that locks the phone and region inputs. Submitting checks the fields and needs a sign-up token
 * in local preferences; this class only reads that token. Every request reports back to this
 * activity through RestCallback, and a successful verify broadcasts the logon, opens the main
 * screen and finishes.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.rest.user.ResendVerificationCodeRequest;
import com.taltevo.android.rest.user.SignUpRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.GetAppAgreementCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommand;
import com.taltevo.rest.user.VerifyAndLogonCommand;

/**
 * The activity is both the click listener for its own views and the RestCallback for every request
 * it sends; the three callbacks tell requests apart by the REST_* id set on each one.
 */
public class SignUpActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {

    /**
     * Request code for the region picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_REGION = 101;
    /**
     * Countdown length in milliseconds; updateButtonState compares startTime plus this value
     * against the current time.
     */
    private static final long TIME_LIMT = 60 * 1000L;

    private Button mBtnVcodeTrigger;
    private Button mBtnSignUp;
    private SeePasswordToggleView mSeePasswordToggleView;
    private EditText mEtPhone;
    private EditText mEtVCode;
    private EditText mEtPassword;
    private TextView mTvProtocal;

    private TextView mTvRegionCode;
    private View mLayoutRegionCode;

    /**
     * Ids set on each request and switched on in onRestComplete, onRestError and
     * onRestStateChanged.
     */
    private static final int REST_SIGN_UP = 1;
    private static final int REST_VERIFY = 2;
    private static final int REST_RESEND_VCODE = 3;
    private static final int REST_APP_AGREEMENT = 4;

    /**
     * When false, the next tap on the code button sends a full sign-up; when true, it sends a
     * resend with the stored token. A phone edit, a region change, a sign-up error or an empty
     * sign-up response all reset it to false.
     */
    private volatile boolean isVcodeRetry = false;
    /**
     * Start of the current countdown; the error paths set it to 0 so the remaining time is
     * negative and the countdown ends at once.
     */
    private long startTime;

    private View mTopLayout;

    /**
     * Stays null until a region is picked; every request passes it to LoginUtils.getRegionCode.
     */
    private RegionCodeDTO mCurrentRegion;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the translucent navigation flag is cleared from the window.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_sign_up);

        initViews();
        initListeners();
    }

    private void initViews() {
        mTopLayout = findViewById(R.id.top_layout);
        // Padding the top by the status bar height keeps the header content below the status bar.
        mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this),0,0);

        mLayoutRegionCode = findViewById(R.id.layout_region_code);
        mTvRegionCode = (TextView)findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVCode = (EditText) findViewById(R.id.et_vcode);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnVcodeTrigger = (Button) findViewById(R.id.btn_vcode_triggle);
        mBtnSignUp = (Button) findViewById(R.id.btn_sign_up);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPassword);


        initProtocal();

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        // Sets the starting enabled state of both buttons from the current field contents.
        refreshVCodeButtonStatus();
        refreshSignUpButtonStatus();
    }

    /**
     * Renders the contract HTML, then replaces every URLSpan with a ProtocolUrlSpan over the same
     * range, so a tap fetches the agreements instead of following the link's own target.
     */
    private void initProtocal() {
        mTvProtocal = (TextView) findViewById(R.id.tv_protocol);
        mTvProtocal.setText(Html.fromHtml(getString(R.string.sign_up_checkbox_contract, getString(R.string.vi))));
        mTvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from drawing a highlight box.
        mTvProtocal.setHighlightColor(getResources().getColor(android.R.color.transparent));

        CharSequence text = mTvProtocal.getText();
        // getSpans needs Spannable text; any other text is left as rendered.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mTvProtocal.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clears the copied URLSpans (and any other styling) so that only the replacement span
            // covers each link range.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                URLSpan url0 = url;
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan();
                // With EXCLUSIVE_INCLUSIVE, text inserted at the end of a link range would extend
                // the span.
                style.setSpan(myURLSpan, sp.getSpanStart(url0),
                        sp.getSpanEnd(url0), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mTvProtocal.setText(style);
        }
    }

    /**
     * The URL is ignored here: a click on any link calls getAgreements, and the agreement URL is
     * opened later in onRestComplete.
     */
    private class ProtocolUrlSpan extends ClickableSpan {

        public ProtocolUrlSpan() {
            super();
        }

        @Override
        public void onClick(View widget) {
            getAgreements();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#f58f3e"));
            ds.setUnderlineText(false);
        }
    }

    private void initListeners() {
        findViewById(R.id.imagebutton_back).setOnClickListener(this);
        findViewById(R.id.layout_region_code).setOnClickListener(this);
        findViewById(R.id.btn_vcode_triggle).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        // A changed number must not reuse the old sign-up token, so every edit resets isVcodeRetry
        // and the next code request becomes a fresh sign-up.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isVcodeRetry = false;
                refreshVCodeButtonStatus();
                refreshSignUpButtonStatus();
            }
        });
        // The code and password fields only affect the sign-up button.
        mEtVCode.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshSignUpButtonStatus();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return here before the switch, including those for request codes the
        // superclass would handle.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        switch(requestCode) {
            case REQUEST_CODE_REGION:
                if(data == null){
                    break;
                }
                // The picker returns the region as JSON under "region_json"; the code shown comes
                // from the parsed DTO. Resetting isVcodeRetry makes the next code request a new
                // sign-up for the new region.
                String json = data.getStringExtra("region_json");
                mCurrentRegion = GsonHelper.fromJson(json, RegionCodeDTO.class);
                mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                isVcodeRetry = false;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagebutton_back:
                finish();
                break;
            case R.id.btn_vcode_triggle:
                // The phone format is checked only when LoginUtils treats the displayed region
                // code as China; other numbers are sent as typed.
                if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())){
                    if(!LoginUtils.checkPhone(mEtPhone)) {
                        return;
                    }
                }

                if(isVcodeRetry) {
                    resendVerificationCode();
                } else {
                    signUp();
                }
                break;
            case R.id.layout_region_code:
                ChoiceCountryAndRegionActivity.actionActivityForResult(this, REQUEST_CODE_REGION);
                break;
            case R.id.tv_protocol:
                getAgreements();
                break;
            case R.id.btn_sign_up:
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * Enabled only when the phone text is not a null string by Utils.isNullString. During a
     * countdown the phone field is disabled, so its watcher cannot re-enable the button early.
     */
    private void refreshVCodeButtonStatus() {
        if(mEtPhone == null) {
            mBtnVcodeTrigger.setEnabled(false);
            return;
        }

        String phoneText = mEtPhone.getText().toString();
        if(!Utils.isNullString(phoneText)) {
            mBtnVcodeTrigger.setEnabled(true);
        } else {
            mBtnVcodeTrigger.setEnabled(false);
        }
    }

    /**
     * The fields are checked in the order phone, code, password; the first empty one disables the
     * button and returns, and the button is enabled only if all three have text.
     */
    private void refreshSignUpButtonStatus() {
        if(mEtPhone == null) {
            mBtnSignUp.setEnabled(false);
            return;
        }
        String phoneText = mEtPhone.getText().toString();
        if(Utils.isNullString(phoneText)) {
            mBtnSignUp.setEnabled(false);
            return;
        }

        if(mEtVCode == null) {
            mBtnSignUp.setEnabled(false);
            return;
        }
        String vcodeText = mEtVCode.getText().toString();
        if(Utils.isNullString(vcodeText)) {
            mBtnSignUp.setEnabled(false);
            return;
        }

        if(mEtPassword == null) {
            mBtnSignUp.setEnabled(false);
            return;
        }
        String passwordText = mEtPassword.getText().toString();
        if(!Utils.isNullString(passwordText)) {
            mBtnSignUp.setEnabled(true);
        } else {
            mBtnSignUp.setEnabled(false);
        }
    }

    /**
     * The countdown starts before the request is sent. The resend reuses the sign-up token stored
     * in preferences rather than the phone number.
     */
    private void resendVerificationCode() {
        startTimer();
        ResendVerificationCodeCommand cmd = new ResendVerificationCodeCommand();
        cmd.setSignupToken(LocalPreferences.getString(this, "pref_key_signup_token", ""));
        cmd.setNamespaceId(999985);
        // Every request in this class carries this same fixed namespace id.
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        ResendVerificationCodeRequest request = new ResendVerificationCodeRequest(this, cmd);
        request.setId(REST_RESEND_VCODE);
        request.setRestCallback(this);
        executeRequest(request.call());
        isVcodeRetry = true;
    }

    /**
     * Checks run in this order, and the first failure stops the submit: phone present,
     * China-format phone, code present, password accepted by LoginUtils, then a non-empty stored
     * sign-up token.
     */
    private void commit() {
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return;
        }

        if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())){
            if(!LoginUtils.checkPhone(mEtPhone)) {
                return;
            }
        }

        if (TextUtils.isEmpty(mEtVCode.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
            return;
        }

        if(!LoginUtils.checkPassword(mEtPassword)) {
            return;
        }

        if (Utils.isNullString(LocalPreferences.getString(this, "pref_key_signup_token", ""))) {
            ToastManager.showToastShort(this, R.string.toast_vcode_needed);
            return;
        }

        verifyAndLogon();
    }

    /**
     * Registers the typed phone as a "mobile" token with override set to 0 and the channel id from
     * StaticUtils.getTrackPid. startTimer also clears any old code first.
     */
    private void signUp() {
        String phone = mEtPhone.getText().toString();
        startTimer();

        SignupCommand cmd = new SignupCommand();
        cmd.setType("mobile");
        cmd.setToken(phone);
        cmd.setIfExistsThenOverride(0);
        cmd.setChannel_id((long) StaticUtils.getTrackPid()); // 渠道ID
        cmd.setNamespaceId(999985);
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
        SignUpRequest request = new SignUpRequest(this, cmd);
        request.setId(REST_SIGN_UP);
        request.setRestCallback(this);
        executeRequest(request.call());
        isVcodeRetry = true;
    }

    /**
     * The agreement URL is read back from the finished request in onRestComplete, which hands it
     * to UrlHandler.
     */
    private void getAgreements(){
        GetAppAgreementCommand cmd = new GetAppAgreementCommand();
        cmd.setNamespaceId(999985);
        AppAgreementsRequest request = new AppAgreementsRequest(this, cmd);
        request.setId(REST_APP_AGREEMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void verifyAndLogon() {
        VerifyAndLogonCommand cmd = new VerifyAndLogonCommand();
        cmd.setSignupToken(LocalPreferences.getString(this, "pref_key_signup_token", ""));
        cmd.setVerificationCode(mEtVCode.getText().toString());
        // The command carries the SHA-256 digest from EncryptUtils, not the typed password; the
        // same digest is passed to cache below along with the phone.
        cmd.setInitialPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        cmd.setNamespaceId(999985);
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));

        VerifyAndLogonRequest request = new VerifyAndLogonRequest(this, cmd);
        request.cache(mEtPhone.getText().toString(), cmd.getInitialPassword());
        request.setId(REST_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Clearing the code field drops any code typed for an earlier request, and the text watcher
     * then disables the sign-up button.
     */
    private void startTimer() {
        mEtVCode.setText("");
        startTime = System.currentTimeMillis();

        updateButtonState();
    }

    /**
     * Created with the activity, so it posts to the main thread that the countdown updates views
     * on.
     */
    Handler timeHandler = new Handler();

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            updateButtonState();
        }
    };

    /**
     * Re-posts itself every 500 ms while time remains and stops once the activity is finishing.
     * Example: startTime 10,000 and now 35,400 give 10,000 + 60,000 − 35,400 = 34,600, so the
     * button shows "34". At zero or below, the inputs unlock and the label becomes retry or get,
     * depending on isVcodeRetry.
     */
    private void updateButtonState() {
        if(isFinishing()) {
            return;
        }

        long timeSub = startTime + TIME_LIMT - System.currentTimeMillis();
        if (timeSub > 0) {
            mLayoutRegionCode.setEnabled(false);
            mEtPhone.setEnabled(false);
            mBtnVcodeTrigger.setText(String.valueOf(timeSub / 1000));
            mBtnVcodeTrigger.setEnabled(false);
            timeHandler.postDelayed(timeRunnable, 500);

        } else {
            mLayoutRegionCode.setEnabled(true);
            mEtPhone.setEnabled(true);
            mBtnVcodeTrigger.setEnabled(true);
            if(isVcodeRetry) {
                mBtnVcodeTrigger.setText(R.string.vcode_retry);
            } else {
                mBtnVcodeTrigger.setText(R.string.vcode_get);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_SIGN_UP: {
                // An empty response means no token came back, so the next tap signs up again; the
                // toast about it appears only in debuggable builds.
                String resp = ((StringRestResponse)response).getResponse();
                if(TextUtils.isEmpty(resp)) {
                    isVcodeRetry = false;
                    if(StaticUtils.isDebuggable()) {
                        ToastManager.showToastShort(this, R.string.toast_sign_up_token_null);
                    }
                    break;
                }
                ToastManager.showToastLong(this,
                        getString(R.string.vcode_has_send, mEtPhone.getText().toString()));
                break;
            }
            case REST_VERIFY:
                // Local broadcast with logon state 3 for in-app listeners, then the main screen
                // opens and this screen finishes.
                Intent intent = new Intent("com.taltevo.android.officeasy.localaction.logon_in");
                intent.putExtra("key_logon_state", 3);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                MainActivity.actionActivity(this);
                finish();
                break;
            case REST_RESEND_VCODE:
                ToastManager.showToastLong(this,
                        getString(R.string.vcode_has_send, LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
                break;
            case REST_APP_AGREEMENT:
                // Only getAgreements sets REST_APP_AGREEMENT, so this id always belongs to an
                // AppAgreementsRequest.
                AppAgreementsRequest request2 = (AppAgreementsRequest) request;
                String url = request2.getUrl();
                UrlHandler.redirect(this, url);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String error) {
        // A failed sign-up ends the countdown and goes back to a fresh sign-up. A failed resend
        // ends the countdown but keeps isVcodeRetry, so the next tap resends. A failed verify
        // leaves state unchanged.
        switch (request.getId()) {
            case REST_SIGN_UP:
                isVcodeRetry = false;
                startTime = 0;
                updateButtonState();
                break;
            case REST_VERIFY:
                break;
            case REST_RESEND_VCODE:
                startTime = 0;
                updateButtonState();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The waiting dialog shows while a request runs and hides on DONE or QUIT; IDEL does
        // nothing.
        switch (state) {
            case IDEL:
                break;
            case RUNNING:
                showWaitingDialog();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
