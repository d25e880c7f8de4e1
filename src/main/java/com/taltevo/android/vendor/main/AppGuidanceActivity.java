/*
 * Shows a swipeable series of guidance images read from the app's assets, then fades in a
 * phone-and-password sign-in panel on the last page. onCreate loads the images first: with none it
 * goes straight to LogonActivity and finishes, otherwise it builds the pager, wires click, text
 * and keyboard listeners and registers a local logon receiver. Sign-in validates the fields, sends
 * a LogonCommand carrying a hashed password, and uses this activity as the REST callback that
 * shows the progress dialog and, on success, opens MainActivity. The screen closes after a
 * successful logon or when a logon broadcast reports the logged-in state.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.ChoiceCountryAndRegionActivity;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.LogonState;
import com.taltevo.android.user.account.PasswordForgottenActivity;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.LogonCommand;

import java.io.IOException;
import java.io.InputStream;

public class AppGuidanceActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {

    /**
     * Request code for the region picker, matched in onActivityResult to read its returned JSON.
     */
    private static final int REQUEST_CODE_REGION = 101;
    /**
     * Region chosen in the picker; stays null until a RESULT_OK with data comes back.
     */
    private RegionCodeDTO mCurrentRegion;

    private ViewPager mPager;
    /**
     * One drawable per asset image, in the order the asset folder is listed. It stays null when
     * the folder is empty or listing fails, which onCreate treats as "no guidance".
     */
    private BitmapDrawable[] mIds;
    private MyPagerAdapter mAdapter;
    /**
     * Used only for the delayed fade-in of the options panel, so options(false) can clear
     * everything pending on it.
     */
    private Handler mOptionsHandler = new Handler();

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AppGuidanceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_guidance);
        // Runs before the asset check, so the first-open flag is cleared even if the activity
        // immediately redirects to logon.
        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
        loadDataFromAsserts();

        // With no images there is nothing to page through, so the user goes straight to the logon
        // screen and the receiver is never registered.
        if (mIds == null || mIds.length == 0) {
            LogonActivity.actionActivity(this);
            finish();
            
        } else {
            initViews();
            initListeners();

            // Only registered on the pager path; onDestroy unregisters it.
            LocalBroadcastManager
                    .getInstance(this)
                    .registerReceiver(mReceiver, new IntentFilter(EHAction.EH_LOCAL_ACTION_LOGON_IN));
        }
    }

    @Override
    public void onBackPressed() {
        // The exit broadcast goes out before the default back handling finishes this activity.
        sendAppExitBroadcast(this);
        super.onBackPressed();
    }

    private void initViews() {
        mPager = (ViewPager) findViewById(R.id.pager);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        // The launcher icon is looked up by name at runtime; getIdentifier returns 0 when no such
        // drawable exists, in which case the layout's default image is kept.
        int icAccountLauncherId = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if (icAccountLauncherId != 0)
            imgLogo.setImageResource(icAccountLauncherId);
        layoutOptions = (RelativeLayout) findViewById(R.id.layout_options);
        layoutOptions.setVisibility(View.GONE);

        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        mSeePasswordToggleView.setEditText(mEtPassword);
        mBtnSignIn = (Button) findViewById(R.id.btn_sign_in);
        TextView view = (TextView) findViewById(R.id.tv_copyright);
        view.setText(Vendor.copyright());


        // The panel starts visible only when there is a single page, since page 0 is then also the
        // last page; otherwise onPageSelected shows it on reaching the end.
        if (mIds.length > 1) {
        	options(false);
        } else {
        	options(true);
        }

        mAdapter = new MyPagerAdapter(this);
        mPager.setAdapter(mAdapter);


        // Needed by toDevOptions to animate the tapped view before opening developer options.
        explosionField = ExplosionField.attach2Window(this);

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));
    }

    private void initListeners() {
        setOnClickListener(R.id.img_logo);
        setOnClickListener(R.id.tv_region_code);
        setOnClickListener(R.id.btn_sign_in);
        setOnClickListener(R.id.tv_password_forgetten);
        setOnClickListener(R.id.tv_regist);
        setOnClickListener(R.id.tv_copyright);

        setOnClickListener(R.id.tv_hangout);

        mEtPhone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 images the panel appears only at position 2; swiping back to 0
                // or 1 hides it again.
                if (position == mIds.length - 1) {
                    options(true);
                } else {
                	options(false);
                }
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Must run after initViews, since the layout listener looks up the logo container whenever
        // layout changes.
        initKeyBoardListener();
    }

    /**
     * Assumes every passed id exists in the layout; a missing id would give a null view here.
     */
    private void setOnClickListener(int resId){
        View view = findViewById(resId);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_copyright:
            case R.id.img_logo:
                toDevOptions(v);
                break;
            case R.id.tv_region_code:
                ChoiceCountryAndRegionActivity.actionActivityForResult(this, REQUEST_CODE_REGION);
                break;
            case R.id.tv_hangout:
                MainActivity.actionActivity(this);
                break;
            case R.id.btn_sign_in:
                // check() shows its own toast for empty fields, so this simply stops on failure.
                if (!check())
                    return;
                // The keyboard is hidden before the request starts so it does not cover the
                // progress dialog.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                logon();
                break;
            case R.id.tv_regist:
                SignUpActivity.actionActivity(this);
                break;
            case R.id.tv_password_forgetten:
                PasswordForgottenActivity.actionActivity(this);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //去掉输入框的焦点，不让键盘自动弹出
        if (mEtPhone != null) {
            mEtPhone.clearFocus();
        }
        if (mEtPassword != null) {
            mEtPassword.clearFocus();
        }
        // Tells the layout listener to skip the next layout pass, the one caused by resuming, so
        // the logo is not toggled by it.
        resume = true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, including ones forwarded
        // to the superclass.
        if (resultCode != Activity.RESULT_OK)
            return ;
        switch (requestCode){
            case REQUEST_CODE_REGION:{
                if (null == data)
                    break;
                //国家地区信息
                String regionJson = data.getStringExtra("region_json");
                // The region arrives as JSON under "region_json" and is parsed back into a
                // RegionCodeDTO; only its region code is displayed.
                mCurrentRegion = GsonHelper.fromJson(regionJson, RegionCodeDTO.class);
                mTvRegionCode.setText(mCurrentRegion.getRegionCode());
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private ImageView imgLogo;
    private RelativeLayout layoutOptions;
    private Button mBtnSignIn;
    private TextView mTvRegionCode;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private SeePasswordToggleView mSeePasswordToggleView;
    private int mShowPaintedEggshell;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluated after every edit of either field, so the button tracks both fields
            // live.
            refreshSignUpButtonStatus();
        }
    };
    private void refreshSignUpButtonStatus(){
        // In debuggable builds the button is never disabled here, so fillinPassword can supply a
        // password on click.
        if (StaticUtils.isDebuggable()) {
            return;
        }

        //手机
        if (null == mEtPhone) {
            mBtnSignIn.setEnabled(false);
            return;
        }
        String phone = mEtPhone.getText().toString();
        // Enabled only when both phone and password are non-empty, e.g. phone "138" with an empty
        // password leaves the button disabled.
        if (Utils.isNullString(phone)) {
            mBtnSignIn.setEnabled(false);
            return;
        }
        //密码
        if (null == mEtPassword) {
            mBtnSignIn.setEnabled(false);
            return;
        }
        String password = mEtPassword.getText().toString();
        if (Utils.isNullString(password)) {
            mBtnSignIn.setEnabled(false);
            return;
        }
        mBtnSignIn.setEnabled(true);
    }
    private void toDevOptions(View v) {
        // Opens developer options on the sixth tap: taps 1 to 5 only raise the counter, tap 6
        // exceeds 5, resets it and starts the explosion.
        mShowPaintedEggshell++;
        if (mShowPaintedEggshell > 5) {
            mShowPaintedEggshell = 0;
            explosionField.explode(v, new ExplosionCallback() {
                @Override
                public void onExplosionEnd() {
                    // Launched only after the explosion animation ends, not at the moment of the
                    // tap.
                    DeveloperOptionsActivity.action(AppGuidanceActivity.this);
                }
            });
        }
    }

    private void loadDataFromAsserts() {
        try {
            // Every entry in the asset folder is treated as an image; array order sets page order.
            String[] lists = getAssets().list("officeasy");
            if (null == lists || lists.length <= 0) {
                return;
            }
            mIds = new BitmapDrawable[lists.length];
            for (int i = 0; i < lists.length; i++) {
                // getDrawable returns null for an entry it cannot open, so a slot can be null.
                mIds[i] = getDrawable("officeasy/" + lists[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened; the stream is closed in finally either way.
     */
    private BitmapDrawable getDrawable(String fileName) {
        BitmapDrawable drawable = null;
        InputStream is = null;
        try {
            is = getAssets().open(fileName);
            drawable = new BitmapDrawable(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    private void sendAppExitBroadcast(Context context) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.authorization");
        // Local broadcast carrying the EXIT authorization code under the shared authorization key.
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION, AuthorizationState.EXIT.code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    class MyPagerAdapter extends PagerAdapter {

        private Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Page count is the number of loaded images, so the adapter needs mIds to be non-null.
            return mIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.pager_item_app_guidance, null);
            ImageView pagerItem = (ImageView) view.findViewById(R.id.pager_item);
            BitmapDrawable bitmapDrawable = mIds[position];
            pagerItem.setImageBitmap(bitmapDrawable.getBitmap());

            // The drawable is kept as the view's tag so the page holds a reference to its image.
            view.setTag(bitmapDrawable);
            container.addView(view);
            return view;
        }
    }

    /**
     *
     * @param isShow true为显示
     */
    private void options(boolean isShow) {
    	
    	 if (isShow) {
    		 // The panel appears 300 ms after the request, with a fade-in animation.
    		 mOptionsHandler.postDelayed(new Runnable() {
    			 @Override
    			 public void run() {
    				 layoutOptions.setAnimation(AnimationUtils.loadAnimation(AppGuidanceActivity.this, R.anim.fade_in));

                     layoutOptions.setVisibility(View.VISIBLE);
				}
			}, 300);
             
         }else {
        	 // Clearing every pending callback stops an earlier delayed show from making the panel
        	 // visible after the user has swiped away from the last page.
        	 mOptionsHandler.removeCallbacksAndMessages(null);
        	 layoutOptions.setVisibility(View.GONE);
 		}
    	
        
    }

    /**
     * 用于测试
     */
    private void fillinPassword(){
        // Acts only in debuggable builds, and only when a phone is entered and the password is
        // still empty; otherwise the user's input is left alone.
        if (!StaticUtils.isDebuggable()){
            return ;
        }

        String phone = mEtPhone.getText().toString();
        if (Utils.isNullString(phone)){
            return ;
        }

        String password = mEtPassword.getText().toString();
        if (!Utils.isNullString(password)){
            return;
        }

        mEtPassword.setText("123456");

    }

    private boolean check() {
        boolean pass = false;

        // Runs first so that, in debuggable builds, the filled-in password counts in the
        // empty-password check below.
        fillinPassword();

        /**
         *手机
         */
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
        }
        //只在中国地区校验手机
        else if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())
                && !LoginUtils.checkPhone(mEtPhone)) {

        }else if (TextUtils.isEmpty(mEtPassword.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
        } else {
            pass = true;
        }


        return pass;
    }

    private void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(mEtPhone.getText().toString());
        // The password is sent as a SHA-256 digest of the typed text, not as plain text.
        cmd.setPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        // Fixed namespace id sent with every logon from this screen.
        cmd.setNamespaceId(999985);

        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);

        // executeRequest comes from the base activity; results return to onRestComplete,
        // onRestError and onRestStateChanged below.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.logon_in");
        intent.putExtra("key_logon_state", 3);
        // Sent before this activity finishes, so receivers of the logon-in action learn about the
        // logon.
        LocalBroadcastManager.getInstance(AppGuidanceActivity.this).sendBroadcast(intent);

        MainActivity.actionActivity(this);
        finish();
        return true;
    }

    private ExplosionField explosionField;

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Any logon failure marks the user offline in local preferences.
        LocalPreferences.offLine(this);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                // RUNNING shows the logging-in dialog; both DONE and QUIT close it, so it is
                // hidden on success or on abort.
                showProgress(getString(R.string.logining));
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
    /**
     * Set in onResume and cleared by the layout listener after it skips one pass.
     */
    private boolean resume = false;
    /**
     * Holds this activity so a logged-in broadcast can finish it.
     */
    BroadcastReceiver mReceiver = new LogonInReceiver(this);
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (resume) {
                resume = false;
                return;
            }
            // The logo container is hidden while the keyboard is shown and restored once it
            // closes, leaving room for the input fields.
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            View view = findViewById(R.id.layout_image_logo);
            view.setVisibility(SmileyUtils.isKeyboardShown(rootView) ? View.GONE : View.VISIBLE);
        }
    };

    private void initKeyBoardListener() {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Listens on the content root, so layout changes caused by the keyboard opening or closing
        // reach the listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    // Closes the guidance screen once the logon state broadcast reports state 3.
    private static class LogonInReceiver extends BroadcastReceiver {
        final AppGuidanceActivity activity;

        LogonInReceiver(AppGuidanceActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to OFFLINE, which never finishes the activity.
            int logonState = intent.getIntExtra(LogonState.KEY_LOGON_STATE, LogonState.OFFLINE);
            // The isFinishing check stops a second finish when the activity is already closing,
            // e.g. after onRestComplete.
            if (LogonState.LOGGED_IN == logonState && !this.activity.isFinishing()) {
                this.activity.finish();
            }
        }
    }
}
