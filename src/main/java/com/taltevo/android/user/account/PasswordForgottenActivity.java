/*
 * Runs a two-step password reset for a phone account. The first screen takes a region, a phone
 * number and a verification code; the second takes the new password twice. Asking for a code
 * starts a 60-second countdown that locks the phone and region inputs. A successful server check
 * of the code swaps the first layout for the second. The reset request reuses the phone text as
 * identifier and sends the password through EncryptUtils.digestSHA256, then finishes the activity
 * on success. All three requests report to the same RestCallback methods, which tell them apart by
 * the id set on each request.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.CheckVerifyCodeRequest;
import com.taltevo.android.rest.user.ResendByVerifyCodeByIdentifierRequest;
import com.taltevo.android.rest.user.ResetPasswordRequest;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.SmsContentHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.CheckVerifyCodeCommand;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;
import com.taltevo.rest.user.ResetPasswordCommand;

/**
 * Acts as its own click listener, REST callback and SMS listener, so button clicks, request
 * results and SMS arrival all come back to methods of this class.
 */
public class PasswordForgottenActivity extends BaseFragmentActivity implements View.OnClickListener,RestCallback
		,SmsContentHelper.OnSmsReceived{

	private View mLayoutFirstStep;
	private View mLayoutSecondStep;
	private View mLayoutRegionCode;
	private TextView mTvRegionCode;
	private EditText mEtPhone;
	private EditText mEtVCode;
	private EditText mEtPasswd;
	private EditText mEtPasswdCfm;
	private TextView mBtnVcodeTrigger;
	private Button mBtnNextStop;
	private Button mBtnDone;

	private SeePasswordToggleView mSeePasswordToggleView;
	private SeePasswordToggleView mSeePasswordToggleViewConfirm;
	private View mTopLayout;

	/**
	 * The request code marks results coming back from the region picker. The REST ids are set on
	 * each request so that onRestComplete and onRestError can tell which call answered.
	 */
	private static final int REQUEST_CODE_REGION = 101;
	private static final int REST_GET_VCODE = 1;
	private static final int REST_RESET_PASSWORD = 2;
	private static final int REST_CHECK_VERIFY_CODE = 3;
	/**
	 * Stays null until the region picker returns RESULT_OK with data.
	 */
	private RegionCodeDTO mCurrentRegion;

	public static void actionActivity(Context context){
		Intent intent = new Intent(context, PasswordForgottenActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_forgotten);
		initViews();
		initListeners();
	}

	private void initViews(){
		mTopLayout = findViewById(R.id.top_layout);
		// Pads the top bar by the status bar height so its content starts below the status bar.
		mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

		mLayoutFirstStep = findViewById(R.id.layout_first_step);
		mLayoutSecondStep = findViewById(R.id.layout_second_step);
		mLayoutRegionCode = findViewById(R.id.layout_region_code);
		mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtVCode = (EditText) findViewById(R.id.et_vcode);
		mEtPasswd = (EditText) findViewById(R.id.et_password);
		mEtPasswdCfm = (EditText) findViewById(R.id.et_password_cfm);
		mBtnVcodeTrigger = (TextView) findViewById(R.id.btn_vcode_triggle);
		mBtnNextStop = (Button) findViewById(R.id.btn_next_step);
		mBtnDone = (Button) findViewById(R.id.btn_done);

		this.mSeePasswordToggleView = (SeePasswordToggleView) this.findViewById(R.id.see_password_toggle_view);
		this.mSeePasswordToggleView.setEditText(this.mEtPasswd);

		this.mSeePasswordToggleViewConfirm = (SeePasswordToggleView) this.findViewById(R.id.see_password_toggle_view_confirm);
		this.mSeePasswordToggleViewConfirm.setEditText(this.mEtPasswdCfm);

		LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));
		// Sets each button's enabled state from the starting field text, since the text watchers
		// only run after an edit.
		refreshVCodeButtonStatus();
		refreshNextStepButtonStatus();
		refreshDoneButtonStatus();
	}

	private void initListeners(){
		findViewById(R.id.imagebutton_back).setOnClickListener(this);
		findViewById(R.id.layout_region_code).setOnClickListener(this);
		findViewById(R.id.btn_vcode_triggle).setOnClickListener(this);
		findViewById(R.id.btn_next_step).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);

		// A phone edit affects both the code trigger and the next-step button, because both need a
		// phone number.
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				refreshVCodeButtonStatus();
				refreshNextStepButtonStatus();
			}
		});
		
		mEtVCode.addTextChangedListener(mTextWatcher);
		mEtPasswd.addTextChangedListener(mPasswordTextWatcher);
		mEtPasswdCfm.addTextChangedListener(mPasswordTextWatcher);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK returns here, whatever its request code, so it never
		// reaches the super call.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_CODE_REGION:
				if (data != null) {
					// The picker sends the region back as JSON under region_json. It is parsed
					// into mCurrentRegion, and its code text is shown; later phone checks read
					// that text.
					String regionStr = data.getStringExtra("region_json");
					mCurrentRegion = GsonHelper.fromJson(regionStr, RegionCodeDTO.class);
					mTvRegionCode.setText(mCurrentRegion.getRegionCode());
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton_back:
				// On the second step, back returns to the first step without clearing what was
				// typed there. Only on the first step does it close the activity.
				if(mLayoutSecondStep.getVisibility() == View.VISIBLE){
					mLayoutSecondStep.setVisibility(View.GONE);
					mLayoutFirstStep.setVisibility(View.VISIBLE);
				}else{
					finish();
				}
				break;
			case R.id.btn_vcode_triggle:
				getVcode();
				break;
			case R.id.btn_next_step:
				nextStep();
				break;
			case R.id.btn_done:
				resetPassword();
				break;
			case R.id.layout_region_code:
				ChoiceCountryAndRegionActivity.actionActivityForResult(this, REQUEST_CODE_REGION);
				break;
			default:
				break;
		}
	}

	private void getVcode(){
		if(TextUtils.isEmpty(mEtPhone.getText())){
			ToastManager.showToastShort(this, R.string.sign_up_no_phone);
			return;
		}

		// The local phone format check runs only when the shown region code counts as China. Other
		// regions go to the server unchecked.
		if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())){
			if(!LoginUtils.checkPhone(mEtPhone)){
				return;
			}
		}

		// The countdown starts before the request is sent, so the trigger locks at once.
		// startTimer also empties the code field, whose watcher then disables next step. If the
		// request fails, onRestError ends the countdown.
		startTimer();
		ResendVerificationCodeByIdentifierCommand command = new ResendVerificationCodeByIdentifierCommand();
		command.setIdentifier(mEtPhone.getText().toString());
		command.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
		ResendByVerifyCodeByIdentifierRequest request = new ResendByVerifyCodeByIdentifierRequest(this, command);
		request.setId(REST_GET_VCODE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	private void nextStep(){
		if(TextUtils.isEmpty(mEtPhone.getText())){
			ToastManager.showToastShort(this, R.string.sign_up_no_phone);
			return;
		}

		if(LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())){
			if(!LoginUtils.checkPhone(mEtPhone)){
				return;
			}
		}

		if(TextUtils.isEmpty(mEtVCode.getText())){
			ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
			return;
		}

		checkVerifyCode();
	}

	private void checkVerifyCode() {
		CheckVerifyCodeCommand command = new CheckVerifyCodeCommand();
		// The phone text serves as the identifier token both here and in resetPassword.
		command.setIdentifierToken(mEtPhone.getText().toString());
		command.setVerifyCode(mEtVCode.getText().toString());

		CheckVerifyCodeRequest request = new CheckVerifyCodeRequest(this, command);
		request.setId(REST_CHECK_VERIFY_CODE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private void resetPassword(){
		// Returns without a request when LoginUtils.checkForgotPasswd rejects the two password
		// fields.
		if(!LoginUtils.checkForgotPasswd(mEtPasswd, mEtPasswdCfm)){
			return;
		}
		
		ResetPasswordCommand command = new ResetPasswordCommand();
		command.setIdentifierToken(mEtPhone.getText().toString());
		// The request carries the value returned by EncryptUtils.digestSHA256, not the typed text.
		command.setNewPassword(EncryptUtils.digestSHA256(mEtPasswd.getText().toString()));
		ResetPasswordRequest request = new ResetPasswordRequest(this, command);
		request.setId(REST_RESET_PASSWORD);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_GET_VCODE: {
				// The toast shows the phone number combined with the chosen region.
				ToastManager.showToastLong(this, getString(R.string.vcode_has_send, LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
				break;
			}
			case REST_RESET_PASSWORD:
				ToastManager.showToastShort(this, getString(R.string.txt_account_modified_password_success));
				finish();
				break;
			case REST_CHECK_VERIFY_CODE: {
				// Only a successful code check moves the user to the password step.
				mLayoutFirstStep.setVisibility(View.GONE);
				mLayoutSecondStep.setVisibility(View.VISIBLE);
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String message) {
		switch (request.getId()) {
			case REST_GET_VCODE:
				// Zeroing startTime makes the remaining time negative, so updateButtonState
				// unlocks the inputs and shows the retry text right away.
				startTime = 0;
				updateButtonState();
				break;
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// RUNNING shows the progress indicator, and both DONE and QUIT hide it, so it clears
		// whether the request ends normally or is abandoned.
		switch (state) {
			case RUNNING:
				showProgress();
				break;
			case DONE:
			case QUIT:
				hideProgress();
				break;
		}
	}

	/**
	 * Watches only the code field. Any edit there rechecks whether next step may be enabled.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshNextStepButtonStatus();
		}
	};
	
	/**
	 * Shared by both password fields, so an edit in either one rechecks the done button.
	 */
	private TextWatcher mPasswordTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			refreshDoneButtonStatus();
		}
	};

	/**
	 * Zero means no countdown. The countdown ends TIME_LIMT (60,000 ms) after startTime.
	 */
	private long startTime;
	private static final long TIME_LIMT = 60*1000;

	@Override
	public void onSmsReceived() {
		// An arriving SMS ends the countdown early, the same way a failed code request does.
		startTime = 0;
		updateButtonState();
	}

	private void startTimer() {
		// Clears any earlier code so a stale one cannot be submitted with the new request.
		mEtVCode.setText("");
		startTime = System.currentTimeMillis();
		updateButtonState();
	}

	Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			updateButtonState();
		}
	};

	// Shows the remaining countdown on the trigger button and locks the phone input until it runs out
	private void updateButtonState() {
		// Stops the repost loop once the activity is finishing, so no ticks touch views being torn
		// down.
		if (isFinishing()) {
			return;
		}

		// Example: 40,300 ms after the start, delta is 19,700 and the button shows "19". While
		// delta is positive, the method reposts itself every 500 ms. The first call with delta at
		// or below zero takes the else branch and posts nothing, which ends the loop.
		long delta = (startTime + TIME_LIMT) - System.currentTimeMillis();
		if (delta > 0) {
			mLayoutRegionCode.setEnabled(false);
			mEtPhone.setEnabled(false);
			mBtnVcodeTrigger.setText(String.valueOf(delta/1000));
			mBtnVcodeTrigger.setClickable(false);
			mBtnVcodeTrigger.setEnabled(false);
			timeHandler.postDelayed(timeRunnable, 500);
		} else {
			mLayoutRegionCode.setEnabled(true);
			mEtPhone.setEnabled(true);
			mBtnVcodeTrigger.setText(R.string.vcode_retry);
			mBtnVcodeTrigger.setClickable(true);
			mBtnVcodeTrigger.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		// Restarts the tick loop only if a countdown is still running. Removing pending callbacks
		// first keeps two loops from running at once.
		if ((startTime + TIME_LIMT) - System.currentTimeMillis() <= 0) {
		} else {
			if (timeHandler != null) {
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.post(timeRunnable);
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops ticks while the activity is hidden. startTime still tracks wall-clock time, so on
		// resume the shown seconds jump to the correct value.
		if (timeHandler != null) {
			timeHandler.removeCallbacks(timeRunnable);
		}
		super.onPause();
	}
	
	/**
	 * Enables the code trigger only when the phone text is not a null string by
	 * Utils.isNullString. The countdown disables the trigger separately.
	 */
	private void refreshVCodeButtonStatus(){
		if(mEtPhone != null){
			if(!Utils.isNullString(mEtPhone.getText().toString())){
				mBtnVcodeTrigger.setEnabled(true);
			}else{
				mBtnVcodeTrigger.setEnabled(false);
			}
		}else{
			mBtnVcodeTrigger.setEnabled(false);
		}
	}
	
	/**
	 * Next step needs both the phone and the code to be non-empty. Their format is checked only
	 * when the button is pressed.
	 */
	private void refreshNextStepButtonStatus(){
		if(mEtPhone != null){
			if(!Utils.isNullString(mEtPhone.getText().toString())){
				if(mEtVCode != null){
					if(!Utils.isNullString(mEtVCode.getText().toString())){
						mBtnNextStop.setEnabled(true);
					}else{
						mBtnNextStop.setEnabled(false);
					}
				}else{
					mBtnNextStop.setEnabled(false);
				}
			}else{
				mBtnNextStop.setEnabled(false);
			}
		}else{
			mBtnNextStop.setEnabled(false);
		}
	}
	
	/**
	 * Done needs both password fields filled. Whether they match is left to
	 * LoginUtils.checkForgotPasswd in resetPassword.
	 */
	private void refreshDoneButtonStatus(){
		
		if(mEtPasswd != null){
			if(!Utils.isNullString(mEtPasswd.getText().toString())){
				if(mEtPasswdCfm != null){
					if(!Utils.isNullString(mEtPasswdCfm.getText().toString())){
						mBtnDone.setEnabled(true);
					}else{
						mBtnDone.setEnabled(false);
					}
				}else{
					mBtnDone.setEnabled(false);
				}
			}else{
				mBtnDone.setEnabled(false);
			}
		}else{
			mBtnDone.setEnabled(false);
		}
	}

}
