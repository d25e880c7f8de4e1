/*
 * Drives a Wi-Fi connection screen. While two pulsing circles animate, it loads the user's phone
 * number and the community's configured Wi-Fi list, probes internet reachability, and then either
 * asks the server whether the current SSID already counts as connected or registers and logs the
 * phone number in through the Wi-Fi SDK. Server replies come back through onRestComplete and
 * onRestError, routed by request id, and the probe result comes back through
 * onCheckNetworkComplete or onCheckNetworkFailed. The fields account, password, mStatus and
 * registerPending carry state between these callbacks, and isFinished stops delayed work and
 * dialogs once the screen is leaving.
 */
package com.taltevo.android.plugin.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.mellerex.wifisdk.WifiSDK;
import cn.mellerex.wifisdk.WifiSDKResultListener;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.WifiSettingListCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.wifi.rest.CheckNetworkRequest;
import com.taltevo.android.plugin.wifi.rest.CheckNetworkRestCallback;
import com.taltevo.android.plugin.wifi.rest.CheckNetworkRestResponse;
import com.taltevo.android.plugin.wifi.rest.ListWifiSettingRequest;
import com.taltevo.android.plugin.wifi.rest.VerifyWifiRequest;
import com.taltevo.android.plugin.wifi.view.GrowingCircleView;
import com.taltevo.android.plugin.wifi.view.PullAnimView;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserInfoRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.wifi.ListWifiSettingCommand;
import com.taltevo.rest.wifi.ListWifiSettingResponse;
import com.taltevo.rest.wifi.ListWifiSettingRestResponse;
import com.taltevo.rest.wifi.VerifyWifiCommand;
import com.taltevo.rest.wifi.VerifyWifiDTO;
import com.taltevo.rest.wifi.VerifyWifiRestResponse;
import com.taltevo.rest.wifi.WifiSettingDTO;

import java.util.List;

/**
 * The activity is itself the listener for both the REST requests and the reachability probe, so
 * every request it starts passes this as its callback.
 */
public class WifiConnectActivity extends BaseFragmentActivity implements RestCallback, CheckNetworkRestCallback{

    private static final String TAG = WifiConnectActivity.class.getSimpleName();

    /**
     * Static and mutable: initData puts both fields back to these values when either one is empty,
     * then builds the SDK from them.
     */
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    /**
     * These ids are set on each request and read back in onRestComplete and onRestError to tell
     * replies apart, so they must stay distinct.
     */
    private final static int REST_GET_USER_INFO = 1;
    private final static int REST_VERIFY_WIFI = 2;
    private final static int REST_LIST_WIFI_SETTING = 3;

    /**
     * The phone number used as the SDK account; an empty value means it is not yet known and
     * triggers a user-info fetch.
     */
    private String account = "";
    /**
     * Filled only from a successful register reply; wifiLogin will not call the SDK while this is
     * empty.
     */
    private String password = "";
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Null asks for the first page; each list reply replaces it with its next-page anchor, which
     * the next getWifiList sends.
     */
    private Long pageAnchor = null;
    private List<WifiSettingDTO> wifiSettingDTOs = null;
    /**
     * Status from the last verify reply; judgeConnectionByStatus treats 0 as not connected and any
     * other value as connected.
     */
    private byte mStatus = 0;

    private GrowingCircleView bigCircleView;
    private GrowingCircleView smallCircleView;
    private TextView tvNote;
    private WifiSDK wifiSDK;
    /**
     * Set on every path that leaves the screen, so the delayed probe and both dialogs do nothing
     * afterwards.
     */
    private boolean isFinished = false;
    /**
     * Set when wifiRegister had no account and fetched user info instead; the user-info reply
     * clears it and resumes registration, so only that one reply continues the chain.
     */
    private boolean registerPending = false;

    /**
     * The title travels to the new screen as an extra under the key key_actionbar_title.
     */
    public static void actionActivity(Context context, String title){
        Intent intent = new Intent(context, WifiConnectActivity.class);
        intent.putExtra("key_actionbar_title", title);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);
        initView();
    }

    /**
     * Both circles start hidden and get the same settings; the second radius argument is a fifth
     * of the screen height, e.g. 384 on a 1920-pixel-tall screen.
     */
    private void initView(){

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;

        tvNote = (TextView) findViewById(R.id.tv_note);

        PullAnimView pullAnimView = (PullAnimView) findViewById(R.id.id_pull_anim);
        pullAnimView.setColor(Color.WHITE);

        bigCircleView = (GrowingCircleView) findViewById(R.id.circle_big);
        smallCircleView = (GrowingCircleView) findViewById(R.id.circle_small);

        bigCircleView.setVisibility(View.GONE);
        smallCircleView.setVisibility(View.GONE);

        bigCircleView.setColor(0xffff0000);
        bigCircleView.setStrokeColorAlpha(0xff, 130);
        bigCircleView.setColorAlpha(10, 0);
        bigCircleView.setRadius(80, screenHeight / 5);
        bigCircleView.setDuration(3000);

        smallCircleView.setColor(0xffff0000);
        smallCircleView.setStrokeColorAlpha(0xff, 130);
        smallCircleView.setColorAlpha(10, 0);
        smallCircleView.setRadius(80, screenHeight / 5);
        smallCircleView.setDuration(3000);
    }

    @Override
    protected void onStart() {
        // A fresh receiver is registered on each start and unregistered in onStop, so
        // registrations stay paired across repeated start/stop cycles.
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        bigCircleView.startLoading();

        // The small circle starts 1500 ms after the big one, so the two pulses are offset; its
        // visibility is revealed at the same 1500 ms mark below.
        smallCircleView.setStartDelay(1500);
        smallCircleView.startLoading();

        bigCircleView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bigCircleView.setVisibility(View.VISIBLE);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smallCircleView.setVisibility(View.VISIBLE);
            }
        }, 1500);

        // Runs on every resume, so user data, the Wi-Fi list and the SDK instance are reloaded
        // each time the screen returns to the foreground.
        initData();

        // The probe waits one second; if the user has left in that time, isFinished skips it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinished) checkNetwork();
            }
        }, 1000);
    }

    /**
     * Uses the cached user's first phone number as the account and fetches user info when it is
     * empty. The cached Wi-Fi list is shown at once, and a fresh list is requested whose reply
     * updates the note again. The SDK is built synchronously here, before the delayed probe can
     * lead to register or login calls.
     */
    private void initData() {
        UserInfo userInfo = UserCacheSupport.get(this);
        account = userInfo.getPhones().get(0) + "";
        if (account.isEmpty()) {
            getUserInfo();
        }
        wifiSettingDTOs = WifiSettingListCache.get(this, "community", EntityHelper.getCurrentCommunityId());
        getWifiList();
        setNoteText();

        if (appKey.isEmpty()) {
            appKey = "YOUR_APP_KEY";
            appSecret = "YOUR_APP_SECRET";
        } else if (appSecret.isEmpty()) {
            appKey = "YOUR_APP_KEY";
            appSecret = "YOUR_APP_SECRET";
        }
        wifiSDK = new WifiSDK(this, appKey, appSecret);
    }

    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest(this);
        request.setId(REST_GET_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Requests the community's Wi-Fi settings page by page; the first call sends a null anchor and
     * later calls send the anchor from the previous reply.
     */
    private void getWifiList(){
        ListWifiSettingCommand cmd = new ListWifiSettingCommand();
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setOwnerType("community");
        cmd.setPageAnchor(pageAnchor);
        ListWifiSettingRequest request = new ListWifiSettingRequest(this, cmd);
        request.setId(REST_LIST_WIFI_SETTING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Appends the configured SSIDs to the hint with quotes removed and joined by the Chinese
     * enumeration comma. For example, "A" and "B" give hint + "(A、B)", and a single "A" gives hint
     * + "(A)". A null or empty list shows the plain hint.
     */
    private void setNoteText(){
        if (wifiSettingDTOs == null) {
            tvNote.setText(getString(R.string.txt_wifi_connect_hint));
        } else if (wifiSettingDTOs.size() != 0) {
            StringBuilder wifiNameSb = new StringBuilder();
            wifiNameSb.append("(");
            // Stops one short of the end so that the last name gets the closing parenthesis
            // instead of a separator.
            for (int i = 0; i < wifiSettingDTOs.size()-1; i++) {
                wifiNameSb.append(wifiSettingDTOs.get(i).getSsid().replace("\"", "")).append("、");
            }
            wifiNameSb.append(wifiSettingDTOs.get(wifiSettingDTOs.size()-1).getSsid().replace("\"", "")).append(")");
            tvNote.setText(getString(R.string.txt_wifi_connect_hint) + wifiNameSb.toString());
        } else {
            tvNote.setText(getString(R.string.txt_wifi_connect_hint));
        }
    }

    /**
     * Fetches a fixed external HTTPS URL to test reachability; call() is used directly instead of
     * executeRequest, and the result arrives in onCheckNetworkComplete or onCheckNetworkFailed.
     */
    private void checkNetwork() {
        CheckNetworkRequest checkRequest = new CheckNetworkRequest(this, "https://www.baidu.com", this);
        checkRequest.call();
    }

    /**
     * Without a Wi-Fi connection there is no SSID to verify, so it goes straight to register and
     * login. Otherwise it asks the server whether the current SSID, stripped of quotes, belongs to
     * the current community, and the reply is handled under REST_VERIFY_WIFI.
     */
    private void verifyWifi() {
        if (!NetHelper.isWifiConnected(this)) {
            ELog.d(TAG, "verifyWifi() Wifi isnt connected!");
            registerAndLoginInBackground();
        } else {
            String wifiName = NetHelper.getCurrentWifiSSID(this).replace("\"", "");
            ELog.d(TAG, "verifyWifi() wifiName = " + wifiName);
            VerifyWifiCommand verifyWifiCommand = new VerifyWifiCommand();
            verifyWifiCommand.setOwnerId(EntityHelper.getCurrentCommunityId());
            verifyWifiCommand.setOwnerType("community");
            verifyWifiCommand.setSsid(wifiName);
            ELog.d(TAG, "verifyWifi() OwnerId = " + EntityHelper.getCurrentCommunityId());
            VerifyWifiRequest verifyWifiRequest = new VerifyWifiRequest(this, verifyWifiCommand);
            verifyWifiRequest.setId(REST_VERIFY_WIFI);
            verifyWifiRequest.setRestCallback(this);
            executeRequest(verifyWifiRequest.call());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item leaves the screen, but returning true marks every selected item as
        // handled.
        switch (item.getItemId()){
            case android.R.id.home:
                isFinished = true;
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Setting the flag before leaving stops the pending probe and any later dialog.
        isFinished = true;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the animations that onResume starts again.
        bigCircleView.stopLoading();
        smallCircleView.stopLoading();
    }

    @Override
    protected void onStop() {
        // Undoes the registration made in onStart.
        unregisterReceiver(wifiStateReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Routes each reply by request id, checks its type before casting, and ignores null replies.
     * The user-info reply refreshes account and resumes registration if it was waiting. The verify
     * reply stores the status and decides the next step. The list reply replaces the list and
     * anchor and refreshes the note. It returns true in every case.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_GET_USER_INFO:
                if (response != null) {
                    if (response instanceof GetUserInfoRestResponse) {
                        UserInfo userInfo = ((GetUserInfoRestResponse) response).getResponse();
                        account = userInfo.getPhones().get(0) + "";
                        // If registration was waiting for this reply, it goes on: an account that
                        // is still empty shows the retry dialog, otherwise registration runs now.
                        if (registerPending) {
                            registerPending = false;
                            if (account.isEmpty()) {
                                promptHintDialog();
                            } else {
                                wifiRegister();
                            }
                        }
                    }
                }
                break;
            case REST_VERIFY_WIFI:
                if (response != null) {
                    if (response instanceof VerifyWifiRestResponse) {
                        VerifyWifiDTO verifyWifiDTO = ((VerifyWifiRestResponse) response).getResponse();
                        mStatus = verifyWifiDTO.getStatus();
                        judgeConnectionByStatus();
                    }
                }
                break;
            case REST_LIST_WIFI_SETTING:
                if (response != null) {
                    if (response instanceof ListWifiSettingRestResponse) {
                        ListWifiSettingResponse wifiTmp = ((ListWifiSettingRestResponse) response).getResponse();
                        // An empty body leaves the current list, anchor and note unchanged.
                        if (wifiTmp == null) {
                            return true;
                        } else {
                            wifiSettingDTOs = wifiTmp.getRequests();
                            pageAnchor = wifiTmp.getNextPageAnchor();
                        }
                        setNoteText();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Only a failed verify request has a fallback: it continues with register and login, as it
     * would for status 0. Errors on the other requests are ignored.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        switch (request.getId()) {
            case REST_VERIFY_WIFI:{
                registerAndLoginInBackground();
                break;
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Status 0 falls back to registering and logging in; any other value is treated as already
     * connected and opens the success screen.
     */
    public void judgeConnectionByStatus() {
        ELog.d(TAG, "judgeConnectionByStatus() mStatus = " + mStatus);
        if (mStatus == 0) {
            registerAndLoginInBackground();
        } else {
            jumpToSuccessPage();
        }
    }

    private void registerAndLoginInBackground() {
        ELog.d(TAG, "registerAndLoginInBackground() account = " + account);
        wifiRegister();
    }

    /**
     * With a known account, registers it through the SDK with an empty second argument and "0". A
     * reply code of "0" stores the returned password and logs in, while any other code or
     * unparsable JSON shows the retry dialog. With no account yet, it marks registration as
     * pending and fetches user info, and onRestComplete calls back in here.
     */
    private void wifiRegister(){
        ELog.d(TAG, "wifiRegister() account = " + account);
        // Debug builds on the test networks skip registration
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
            if (!account.isEmpty()) {
                String wifiName = NetHelper.getCurrentWifiSSID(WifiConnectActivity.this).replace("\"", "");
                if (wifiName.equals("taltevo") || wifiName.equals("taltevo1_5G")) {
                    ELog.d(TAG, "wifiRegister() debug mode, wifiName = " + wifiName);
                    wifiLogin();
                    return;
                }
            }
        }

        if (!account.isEmpty()){
            ELog.d(TAG, "wifiRegister() wifiSDK.register");
            wifiSDK.register(account, "", "0", new WifiSDKResultListener() {
                @Override
                public void onResult(boolean success, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code", null);
                        // Debug builds also show the raw result as a toast after whichever branch
                        // ran.
                        if (code.equals("0")) {
                            password = jsonObject.getString("password", null);
                            wifiLogin();
                        } else {
                            promptHintDialog();
                        }
                        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
                            ToastManager.showToastShort(WifiConnectActivity.this, "wifiRegister: success = " + success + "; result = "+ result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        promptHintDialog();
                    }
                }
            });
        } else {
            registerPending = true;
            getUserInfo();
        }
    }

    /**
     * Needs a non-empty account and the password from registration; if either is missing, it shows
     * the retry dialog. A login reply code of "0" opens the success screen and closes this one;
     * the two listed codes open the phone-occupied dialog; any other code or unparsable JSON shows
     * the retry dialog.
     */
    private void wifiLogin(){
        ELog.d(TAG, "wifiLogin() account = " + account);
        // This is the same debug shortcut as in wifiRegister: it goes straight to the success
        // screen on either of the two listed SSIDs.
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
            if (!account.isEmpty()) {
                String wifiName = NetHelper.getCurrentWifiSSID(WifiConnectActivity.this).replace("\"", "");
                if (wifiName.equals("taltevo") || wifiName.equals("taltevo1_5G")) {
                    ELog.d(TAG, "wifiLogin() debug mode, wifiName = " + wifiName);
                    WifiConnectSuccessActivity.actionActivity(WifiConnectActivity.this, account);
                    isFinished = true;
                    finish();
                    return;
                }
            }
        }

        if (account.isEmpty()) {
            promptHintDialog();
        } else if (!password.isEmpty()) {
            ELog.d(TAG, "wifiLogin() wifiSDK.login");
            wifiSDK.login(account, password, "0", new WifiSDKResultListener() {
                @Override
                public void onResult(boolean success, String result) {

                    try {
                        ELog.d(TAG, "wifiLogin() result = " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code", null);
                        switch (code) {
                            case "0":
                                WifiConnectSuccessActivity.actionActivity(WifiConnectActivity.this, account);
                                isFinished = true;
                                WifiConnectActivity.this.finish();
                                break;
                            // Both codes lead to the same dialog, which only lets the user close
                            // the screen.
                            case "13002000":
                            case "13014000":
                                promptOccupyDialog();
                                break;
                            default:
                                promptHintDialog();
                                break;

                        }

                        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
                            ToastManager.showToastShort(WifiConnectActivity.this, "wifiLogin: success = " + success + "; result = "+ result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        promptHintDialog();
                    }
                }
            });
        } else {
            promptHintDialog();
        }
    }

    /**
     * Does nothing once the screen is finishing, so late SDK or server callbacks cannot open a
     * dialog over a closing activity. Back closes the screen; retry restarts at wifiRegister,
     * which registers again to obtain a new password before logging in.
     */
    public void promptHintDialog(){
        if (isFinished) return ;
        AlertDialog dialog = new AlertDialog.Builder(WifiConnectActivity.this).setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_content_get_vcode_failure)
                .setNegativeButton(R.string.button_back_text, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isFinished = true;
                        finish();
                    }
                }).setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerAndLoginInBackground();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Shown for the two login codes handled in wifiLogin; it also does nothing once the screen is
     * finishing, and its only button closes the screen.
     */
    public void promptOccupyDialog(){
        if (isFinished) return ;
        ConfirmSingleDialog dialog = new ConfirmSingleDialog(this, getString(R.string.dialog_title_hint), getString(R.string.dialog_content_phone_occupy), getString(R.string.dialog_confirm), new ConfirmSingleDialog.OnSingleConfirmed() {
            @Override
            public void onConfirmed() {
                isFinished = true;
                WifiConnectActivity.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Hands the account to the success screen and marks this one finished so that pending work and
     * dialogs stop.
     */
    private void jumpToSuccessPage() {
        WifiConnectSuccessActivity.actionActivity(this, account);
        isFinished = true;
        this.finish();
    }

    /**
     * A reachable network is checked against the server's list of community Wi-Fi networks;
     * otherwise it goes straight to register and login.
     */
    @Override
    public void onCheckNetworkComplete(CheckNetworkRequest request, CheckNetworkRestResponse response) {
        if (response.isActive()) {
            verifyWifi();
        } else {
            registerAndLoginInBackground();
        }
    }

    /**
     * A failed probe is handled the same way as an inactive network.
     */
    @Override
    public void onCheckNetworkFailed(CheckNetworkRequest request, String errorCode) {
        registerAndLoginInBackground();
    }
}
