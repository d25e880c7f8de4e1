/*
 * Hosts the app's main screen: it sets up a transparent toolbar over a translucent status bar,
 * then prepare decides what to show. prepare first tries a notification-bar launch, then a scheme
 * link, and otherwise runs dataInitialDispatch, which puts either DataInitialFragment or, through
 * onDataInitialDone, MainFragment into the content container. Activity results from the
 * account-info screen and request code 1001 either move that flow on or finish the activity. The
 * toolbar, its divider and the status-bar background share one alpha, set through
 * updateToolbarAlphaByDistance only for MainFragment's current tab.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.services.BizPreProcessService;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.AccountInfoCompleteActivity;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.UserInfo;

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Intent extra keys read by launchFromNotificationBar; KEY_CLASS_NAME is checked before the
     * action type and data pair.
     */
    public static final String KEY_CLASS_NAME = "key_class_name";
    public static final String KEY_ACTION_TYPE = "action_Type";
    public static final String KEY_ACTION_DATA = "action_Data";

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and delivers the intent
     * to onNewIntent instead of creating a second one.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static final int REQUEST_CODE_ACCOUNT_INFO = 101;

    /**
     * Public so other code can start activities with this code; the result is relayed as a local
     * broadcast in onActivityResult.
     */
    public static final int REQUEST_CODE_JS = 102;


    /**
     * Last fragment placed by dataInitial; mainFragment stays null until onDataInitialDone reaches
     * its fragment transaction.
     */
    private Fragment fragment;//当前前置Fragment
    private MainFragment mainFragment;

    private Toolbar mToolbar;
    private View mToolbarDivider;
    private View mStatusBarBg;
    private AppBarLayout mAppBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mStatusBarBg = findViewById(R.id.status_bar_bg);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarDivider = findViewById(R.id.view_toolbar_divider);
        // The bars start fully transparent; this must follow the findViewById calls because it
        // touches all three backgrounds.
        updateToolbarAlpha(0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setSupportHomeButtonFinish(false);

        initStatusBackground();

        prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 19 initStatusBackground never sizes this view, so it is hidden here.
        if(Build.VERSION.SDK_INT < 19){
            mStatusBarBg.setVisibility(View.GONE);
        }
        TaltevoApp.getMessageManual();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchFromNotificationBar(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_JS:
                // The result is not handled here but relayed as a local broadcast carrying the
                // request code, result code and returned intent, for any receiver registered for
                // this action.
                Intent intent = new Intent("com.taltevo.android.officeasy.localaction.js_callback");
                Bundle bundle = new Bundle();
                bundle.putInt("key_request_code", requestCode);
                bundle.putInt("key_result_code", resultCode);
                bundle.putParcelable("key_intent", data);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case REQUEST_CODE_ACCOUNT_INFO:
                // A successful return from the account-info screen resumes the normal flow; any
                // other result closes the main screen.
                if(resultCode == Activity.RESULT_OK){
                    onDataInitialDone();
                }else {
                    exit();
                }
                break;
            case 1001:
                // Success with data hands its extras to the DataInitialFragment; a cancel or
                // missing data closes the activity.
                if(resultCode == Activity.RESULT_OK && null != data){
                    syncCurrentCommunity(data.getExtras());
                }else {
                    exit();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void prepare() {
        // Initialization runs when the last initial sync is marked failed (default true, so on
        // first launch), when the installed version code exceeds the last logged-on one (default
        // 1), or when no user is logged in. E.g. saved version 5 and installed 6 force it even if
        // the sync flag is false.
        mNeedInitialize = LocalPreferences.getBoolean(this, "pref_key_initial_sync_failed", true)
                || StaticUtils.getVersionCode() > LocalPreferences.getInt(TaltevoApp.getContext(), "pref_key_latest_logon_version", 1)
                || !LocalPreferences.isLoggedIn(this);
        checkDisk();
        FileManager.createRootFile(getApplicationContext());

        //检查版本，强制和选择更新。
        VersionChecker.checkUp(this, true);


        //分发事件
        Intent intent = getIntent();
        ELog.d(TAG, intent.getScheme());
        // Order matters: a notification launch that opened another activity, or a handled scheme,
        // returns early, so data initialization is skipped on that start.
        if(launchFromNotificationBar(intent)){
            return;
        }

        //scheme 跳转
        if(SchemeController.handleIntent(this, intent)){
            return;
        }

        //数据初始化
        dataInitialDispatch();
    }

    /**
     * Set in prepare and read by dataInitialDispatch; onDataInitialDone saves the preferences that
     * make it false on the next launch.
     */
    private boolean mNeedInitialize = false;


    private void initStatusBackground(){
        StatusBarCompat.translucentStatusBar(this, true);
        if(Build.VERSION.SDK_INT >= 19){
            // Gives the status-bar background exactly the status bar's height so the toolbar sits
            // below the translucent bar.
            AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this));
            mStatusBarBg.setLayoutParams(lp);
        }
    }




    public void dataInitialDispatch(){
        if(mNeedInitialize){
            dataInitial();
        }else {
            onDataInitialDone();
        }
        // Both services start on either branch, whether or not initialization is needed.
        BizPreProcessService.startService(this);
        OfflineAppsUpgradeService.upgradeBiz(this);
    }

    public void dataInitial() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragment = Fragment.instantiate(this, DataInitialFragment.class.getName());
        transaction.replace(R.id.content, fragment, DataInitialFragment.class.getName());
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void onDataInitialDone() {
        UserInfo user = UserCacheSupport.get(this);
        // A logged-in user with an empty nickname must complete account info first; MainFragment
        // is shown only after that screen returns RESULT_OK. A user who is not logged in skips
        // this check.
        if(TextUtils.isEmpty(user.getNickName())){
            if(LocalPreferences.isLoggedIn(this)) {
                //用户未填写账号信息
                AccountInfoCompleteActivity.request(this, REQUEST_CODE_ACCOUNT_INFO);
                return;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        mainFragment = (MainFragment) Fragment.instantiate(this, MainFragment.class.getName());
        transaction.replace(R.id.content, mainFragment, MainFragment.class.getName());
        transaction.commitAllowingStateLoss();

        // Marks initialization done for this version, so mNeedInitialize stays false next time
        // unless the version or login state changes.
        LocalPreferences.saveBoolean(this, "pref_key_initial_sync_failed", false);
        LocalPreferences.saveInt(this, "pref_key_latest_logon_version", StaticUtils.getVersionCode());
    }

    public void syncCurrentCommunity(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        // Relies on dataInitial having added the fragment with its class name as tag.
        DataInitialFragment initialFragment = (DataInitialFragment) fm.findFragmentByTag(DataInitialFragment.class.getName());
        initialFragment.setCurrentCommunity(bundle);
    }

    public void exit() {
        this.finish();
    }

    /**
     * 判断SDCARD剩余空间
     */
    private void checkDisk() {
        long size = CacheUtil.diskFreeToUse();
        // Zero free space and anything below 10*1024*1024 (10,485,760) get different warnings; the
        // check only warns and never stops startup.
        if(size == 0){
            ToastManager.showToastShort(this, R.string.no_storage_hint);
        }else if(size < 10 * 1024 * 1024L){
            ToastManager.showToastShort(this, R.string.short_on_storage_hint);
        }
    }

    /**
     * 处理通知栏点击时携带的信息
     */
    private boolean launchFromNotificationBar(Intent intent) {
        if(null == intent){
            return false;
        }
        final String className = intent.getStringExtra(KEY_CLASS_NAME);
        // Reissues the intent with the named class in this package; it is started only if it
        // resolves to an activity marked exported, otherwise false lets prepare continue.
        if(null != className) {
            Intent intent1 = new Intent(intent);
            intent1.setClassName(this, intent.getStringExtra(KEY_CLASS_NAME));
            ActivityInfo targetInfo = intent1.resolveActivityInfo(getPackageManager(), 0);
            if(null == targetInfo || !targetInfo.exported){
                return false;
            }
            intent1.putExtra("back-to-note", false);
            startActivity(intent1);
            return true;
        } else if(intent.hasExtra(KEY_ACTION_TYPE)){
            // Both the action type and data must be present; the action is forwarded, yet false is
            // still returned, so prepare goes on to scheme handling and data initialization.
            if(intent.hasExtra(KEY_ACTION_DATA)){
                byte actionType =  intent.getByteExtra(KEY_ACTION_TYPE, ActionType.NONE.getCode());
                String actionData = intent.getStringExtra(KEY_ACTION_DATA);
                ELog.d(TAG, "actionType = "+actionType+"  actionData = "+actionData);
                DispatchingController.forward(this, actionType, "", actionData); // 首页参数传空字符串
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's cache when the main screen is destroyed.
        RequestManager.clearCache();
        super.onDestroy();
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    /**
     * Maps scroll distance linearly to alpha up to the banner height, then caps at 0xff. E.g. max
     * 200 and distance 50 give ratio 0.25 and alpha 63 after truncation. Expects mainFragment to
     * exist; the alpha is returned even when the fragment is not the current tab, so callers can
     * record it.
     */
    public int updateToolbarAlphaByDistance(Fragment fragment, int distance){
        int alpha = 0xff;
        int max = (int) getResources().getDimension(R.dimen.launchpad_banner_height);
        if(distance >= max){
            alpha = 0xff;
        }else {
            float ratio = 1f * distance / max;
            alpha = (int) (0xff * ratio);
        }
        if(getMainFragment().isCurrentTab(fragment)){
            updateToolbarAlpha(alpha);
        }
        return alpha;
    }

    public void updateToolbarAlpha(int alpha){
        // mutate gives each view its own drawable state, so the alpha change does not reach other
        // views sharing the same drawable resource.
        mToolbar.getBackground().mutate().setAlpha(alpha);
        mToolbarDivider.getBackground().mutate().setAlpha(alpha);
        mStatusBarBg.getBackground().mutate().setAlpha(alpha);
    }

    public void recordToolBarAlpha(int tabId, int alpha) {
        // Calls made before MainFragment is shown are ignored.
        if (mainFragment == null) {
            return;
        }
        if (!(mainFragment instanceof MainFragment)) {
            return;
        }
        mainFragment.recordAlpha(tabId, alpha);
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }
}
