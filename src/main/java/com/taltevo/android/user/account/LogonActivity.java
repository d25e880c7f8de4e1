/*
 * Runs the phone-and-password sign-in screen. onCreate starts the sync service, asks for runtime
 * permissions if any check fails, and then calls initData. initData leaves at once for the main
 * screen if a login is already saved, or for the guidance screen on first open. Otherwise it
 * builds the views, listeners and a local logon broadcast receiver. A tap on sign-in validates the
 * fields and sends a LogonRequest; this activity is its RestCallback, so progress, success and
 * failure come back through the onRest methods.
 */
package com.taltevo.android.user.account;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.services.SyncActivitiesService;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.LogonCommand;

import java.io.IOException;

public class LogonActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, PermissionUtils.PermissionListener {

    /**
     * Request code for the region picker; onActivityResult reads the picked region only when this
     * code comes back.
     */
    private static final int REQUEST_CODE_REGION = 101;
    /**
     * Intent extra set only by fromTourist. It shows the close icon, hides the hang-out link, and
     * changes what happens after a successful logon.
     */
    private static final String KEY_FROM_TOURIST = "key_from_tourist";
    private ExplosionField mExplosionField;
    private TextView mTvHangOut;
    private ImageView mImageClose;
    private ImageView mImageLogo;
    private TextView mTvRegionCode;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private Button mBtnSignIn;
    private View mTopLayout;

    /**
     * Stays null until the region picker returns a result; logon passes it to
     * LoginUtils.getRegionCode either way.
     */
    private RegionCodeDTO mCurrentRegion;
    private SeePasswordToggleView mSeePasswordToggleView;
    private int mShowPaintedEggshell;//显示彩蛋
    private boolean mIsFormTourist = false;
    /**
     * Set by onResume and cleared by the first global layout pass after it, so that pass skips the
     * keyboard check.
     */
    private boolean resume = false;

    public LogonActivity() {
    }

    /**
     * CLEAR_TOP with NEW_TASK lets a non-activity Context start this screen and clears any
     * activities stacked above an existing instance.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with the tourist extra and no flags, so it opens on top of the current
     * stack and can be closed with the close icon.
     */
    public static void fromTourist(Context context) {
        Intent intent = new Intent(context, LogonActivity.class);
        intent.putExtra(KEY_FROM_TOURIST, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sync service starts on every creation, before the permission checks and whether or
        // not the user is logged in.
        SyncActivitiesService.startService(LogonActivity.this);

        String[] deniedPermissions;
        // The six checks run in order and stop at the first missing group. Every branch requests
        // the same nine permissions with request code 0, so one request covers all groups.
        // initData runs directly only when all six checks pass.
        if (!PermissionUtils.hasPermissionForLocation(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else if (!PermissionUtils.hasPermissionForStorage(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else if (!PermissionUtils.hasPermissionForPhone(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else if (!PermissionUtils.hasPermissionForCamera(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else if (!PermissionUtils.hasPermissionForContacts(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else if (!PermissionUtils.hasPermissionForAudio(this)) {
            deniedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionUtils.requestPermissions(this, deniedPermissions, null, null, 0);
        } else {
            initData();
        }
    }

    /**
     * The layout is built only after the permission round-trip ends, so a granted result and a
     * denied result both open the same screen.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        initData();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first; the platform's default handling runs only when it
        // returns false.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields stay null when initData left early for another screen, hence the null checks.
        if (mEtPhone != null) {
            mEtPhone.clearFocus();
        }
        if (mEtPassword != null) {
            mEtPassword.clearFocus();
        }
        resume = true;
    }

    /**
     * Chooses one of three exits: go to MainActivity when logged in, go to the guidance screen on
     * first open with guide assets, or build the login UI. The first two call finish without
     * setting a layout.
     */
    private void initData() {
        if (LocalPreferences.isLoggedIn(this)) {
            MainActivity.actionActivity(this);
            finish();
        } else {
            // The first-open flag defaults to true. It is cleared here only when the officeasy
            // asset folder is empty or absent, so the next launch skips this asset listing.
            if (LocalPreferences.getBoolean(this, "pref_key_first_time_open", true)) {
                try {
                    String[] list = getAssets().list("officeasy");// 获取officeasy目录中所有的文件的文件名
                    if (list == null || list.length <= 0) {
                        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
                    } else {
                        AppGuidanceActivity.actionActivity(this);
                        finish();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // From API 19 on, the translucent navigation flag is cleared; initViews pads the top
            // layout for the status bar on the same API range.
            if (Build.VERSION.SDK_INT < 19) {
                // 19 is KitKat
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            setContentView(R.layout.activity_account_sign_in);

            // The receiver is registered before the views are built and is removed in onDestroy.
            registLogonInReceiver();
            parseArguments();
            initViews();
            initListeners();
        }
    }

    private void registLogonInReceiver() {
        IntentFilter filter = new IntentFilter("com.taltevo.android.officeasy.localaction.logon_in");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogonInReceiver, filter);
    }

    /**
     * Fires both for broadcasts from other components and for the one onRestComplete sends after
     * this screen's own logon. The extra defaults to 1, and only state 3 closes the screen.
     */
    private BroadcastReceiver mLogonInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int logonState = intent.getIntExtra("key_logon_state", 1);
            // Close the logon screen once the user is logged in
            if (3 == logonState && !isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Must run before initViews, which reads mIsFormTourist to set the close icon and hang-out
     * link visibility.
     */
    private void parseArguments() {
        if (getIntent() == null) {
            return;
        }

        mIsFormTourist = getIntent().getBooleanExtra(KEY_FROM_TOURIST, false);
    }

    private void initViews() {
        // The explosion overlay used by toDevOptions is attached here, so toDevOptions depends on
        // initViews having run.
        mExplosionField = ExplosionField.attach2Window(this);

        mTopLayout = findViewById(R.id.top_layout);
        if (Build.VERSION.SDK_INT < 19) {
            // 19 is KitKat
        } else {
            mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        mImageClose = (ImageView) findViewById(R.id.iv_close);
        mImageClose.setVisibility(mIsFormTourist ? View.VISIBLE : View.GONE);

        mImageLogo = (ImageView) findViewById(R.id.img_logo);
        //init logo with ic_account_launcher, if present
        int resId = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if (resId != 0) {
            mImageLogo.setImageResource(resId);
        }

        mTvHangOut = (TextView) findViewById(R.id.tv_hangout);
        mTvHangOut.setVisibility(mIsFormTourist ? View.GONE : View.VISIBLE);

        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnSignIn = (Button) findViewById(R.id.btn_sign_in);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPassword);

        getWindow().setBackgroundDrawable(null);

        TextView tvCopyRight = (TextView) findViewById(R.id.tv_copyright);
        tvCopyRight.setText(Vendor.copyright());

        // With a saved last account, the phone field is filled and focus moves to the password;
        // otherwise focus starts on the phone field.
        String lastLogonAccount = LocalPreferences.getString(this, "pref_key_last_logon_account", "");
        if (!TextUtils.isEmpty(lastLogonAccount)) {
            mEtPhone.setText(lastLogonAccount);
            mEtPhone.clearFocus();
            mEtPassword.requestFocus();
        } else {
            mEtPhone.requestFocus();
        }

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        // Sets the sign-in button's starting state from the fields as they are after the prefill
        // above.
        refreshSignUpButtonStatus();
    }

    private void initListeners() {
        setOnClickListener(R.id.iv_close);
        setOnClickListener(R.id.img_logo);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_sign_in);
        setOnClickListener(R.id.tv_password_forgetten);
        setOnClickListener(R.id.tv_regist);
        setOnClickListener(R.id.tv_copyright);
        setOnClickListener(R.id.tv_hangout);
        // Both fields share one watcher, so any edit re-evaluates whether sign-in is allowed.
        mEtPhone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);

        // 键盘显示状态检测
        initKeyBoardListener();
    }

    /**
     * Assumes the id exists in the inflated layout; findViewById returns null for a missing id,
     * and the next line would then throw.
     */
    private void setOnClickListener(int id) {
        View view = findViewById(id);
        view.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are looked at; for any other result code neither this switch nor
        // super runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGION:
                    if (data == null)
                        break;
                    String region = data.getStringExtra("region_json");
                    // The picker returns the region as a JSON string, parsed back into a
                    // RegionCodeDTO, and its code is shown next to the phone field.
                    mCurrentRegion = GsonHelper.fromJson(region, RegionCodeDTO.class);
                    mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copyright:
            case R.id.img_logo:
                toDevOptions(v);
                break;
            case R.id.layout_region_code:
                ChoiceCountryAndRegionActivity.actionActivityForResult(LogonActivity.this, REQUEST_CODE_REGION);
                break;
            case R.id.btn_sign_in:
                // Validation runs before the keyboard is hidden, so a failed check leaves the
                // keyboard up.
                if (!check()) {
                    return;
                }

                // 隐藏键盘
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                logon();
                break;
            case R.id.tv_regist:
                SignUpActivity.actionActivity(LogonActivity.this);
                break;
            case R.id.tv_password_forgetten:
                PasswordForgottenActivity.actionActivity(LogonActivity.this);
                break;
            case R.id.tv_hangout:
                MainActivity.actionActivity(LogonActivity.this);
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver added by registLogonInReceiver so the LocalBroadcastManager
        // instance no longer holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogonInReceiver);
        super.onDestroy();
    }

    private void toDevOptions(View v) {
        // Taps one to five only increment. The sixth makes the count 6, which passes the check,
        // resets it to 0, and runs the explosion, and the developer options open only when the
        // animation ends.
        mShowPaintedEggshell++;
        if (mShowPaintedEggshell > 5) {
            mShowPaintedEggshell = 0;
            mExplosionField.explode(v, new ExplosionCallback() {
                @Override
                public void onExplosionEnd() {
                    DeveloperOptionsActivity.action(LogonActivity.this);
                }
            });
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSignUpButtonStatus();
        }
    };

    /**
     * In debuggable builds this returns at once and the button keeps whatever state it already
     * has. Otherwise the button is enabled only when both fields exist and both are non-empty by
     * Utils.isNullString.
     */
    private void refreshSignUpButtonStatus() {
        if (StaticUtils.isDebuggable()) {
            return;
        }
        if (null == mEtPhone) {
            mBtnSignIn.setEnabled(false);
        } else if (Utils.isNullString(mEtPhone.getText().toString())) {
            mBtnSignIn.setEnabled(false);
        } else if (null == mEtPassword) {
            mBtnSignIn.setEnabled(false);
        } else if (!Utils.isNullString(mEtPassword.getText().toString())) {
            mBtnSignIn.setEnabled(true);
        } else {
            mBtnSignIn.setEnabled(false);
        }
    }

    /**
     * fillinPassword must run first so a debug build can supply a password before the
     * empty-password check. The phone format is checked only when the shown region code counts as
     * China; other regions need only a non-empty phone.
     */
    private boolean check() {
        boolean result = true;
        fillinPassword();
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
            return false;
        }
        if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
            if (!LoginUtils.checkPhone(mEtPhone)) {
                return false;
            }
        }
        if (TextUtils.isEmpty(mEtPassword.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
            return false;
        }
        return result;
    }

    /**
     * Acts only in debuggable builds, and only when a phone is entered and the password is still
     * empty. It then sets a fixed password, leaving any typed password alone.
     */
    private void fillinPassword() {
        if (!StaticUtils.isDebuggable()) {
            return;
        }
        if (Utils.isNullString(mEtPhone.getText().toString())) {
            return;
        }
        if (!Utils.isNullString(mEtPassword.getText().toString())) {
            return;
        }
        mEtPassword.setText("123456");
    }

    /**
     * The password is sent as its SHA-256 digest, never as typed, together with the saved device
     * ID and a fixed namespace id. The response comes back through this activity's onRest
     * callbacks.
     */
    private void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(mEtPhone.getText().toString());
        cmd.setPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        cmd.setNamespaceId(999985);
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));

        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Sends state 3 on the same action this activity listens to, so other listeners learn of
        // the logon. The tourist branch below does not call finish, so this screen's own receiver
        // is what closes it there.
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.logon_in");
        intent.putExtra("key_logon_state", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // A tourist logon restarts the app from its launch intent with CLEAR_TOP instead of
        // opening MainActivity directly.
        if (mIsFormTourist) {
            PackageManager packageManager = getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage(getPackageName());
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);

        } else {
            MainActivity.actionActivity(LogonActivity.this);
            finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String description) {
        // Any logon error marks the local session offline through LocalPreferences before the
        // callback returns false.
        LocalPreferences.offLine(this);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
        // RUNNING shows the progress dialog, and both DONE and QUIT hide it, so a quit request
        // does not leave the dialog open.
        switch (state) {
            case IDEL:
                break;
            case RUNNING:
                showProgress(getString(R.string.logining));
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The exit broadcast is sent before the default back handling finishes the screen.
        sendAppExitBroadcast(this);
        super.onBackPressed();
    }

    /**
     * Static, so it needs only a Context. It sends the EXIT authorization code on the local
     * authorization action.
     */
    public static void sendAppExitBroadcast(Context context) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.authorization");
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION, AuthorizationState.EXIT.code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void initKeyBoardListener() {
        // The listener sits on the content view, so it runs on every layout pass of the window,
        // including when the soft keyboard opens or closes.
        final View mContentView = getWindow().getDecorView().findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * 软键盘显示状态检测
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // The first pass after each onResume is skipped and clears the flag, so later passes
            // apply the keyboard check.
            if (resume) {
                resume = false;
                return;
            }

            final View mContentView = getWindow().getDecorView().findViewById(android.R.id.content);
            View vImgLog = findViewById(R.id.layout_image_logo);
            // The logo block is hidden while the keyboard is shown and restored when it closes,
            // leaving room for the input fields.
            if (SmileyUtils.isKeyboardShown(mContentView)) {
                vImgLog.setVisibility(View.GONE);
            } else {
                vImgLog.setVisibility(View.VISIBLE);
            }
        }
    };
}
