/*
 * Sends the phone's current Wi-Fi name and a user-typed password to an access-control door device,
 * going through a server and then Bluetooth LE. onResume shows the connected SSID and its signal
 * strength, or a "Wi-Fi unavailable" view. The confirm button posts a WifiMgmtCmd to the server,
 * whose reply carries an encrypted payload. That payload is Base64-decoded and sent to the device
 * through CmdHelper as command 11, and cmdReadResult reports the outcome. BleBroadcastReceiver
 * turns BLE broadcasts into changes to the static state shared in AccessConstants and CmdHelper:
 * connection flags, the AES key, the current command and write-package progress.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.rest.WifiMgmtRequest;
import com.taltevo.android.plugin.accesscontrol.rest.temporary.WifiMgmtCmd;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorMessage;

import java.util.List;

/**
 * Acts as the click handler for both buttons and as CmdHelper's result listener for command 11.
 */
public class WifiSettingActivity extends BaseFragmentActivity implements View.OnClickListener, CmdHelper.CmdReadResultListener {

    /**
     * Used as the log tag for this activity's ELog calls.
     */
    private final String TAG = WifiSettingActivity.class.getSimpleName();
    private WifiManager mWifi ;
    private ImageView imgWifi, wifiStrengthIv;
    private Button settingWifiBtn;
    private TextView showWifiName, showTips;
    private EditText inputPwd;
    private WifiInfo wifiInfo;
    private View viewUnable, settingView;
    /**
     * startSettingTime is stamped when the user confirms; endSettingTime is not assigned in this
     * class.
     */
    private long startSettingTime, endSettingTime;
    /**
     * Intent extra keys shared by actionActivity, which writes them, and parseArguments, which
     * reads them.
     */
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String DEVICE_NAME = "device_name";
    private static final String DOOR_ID = "door_id";
    private long mDoorId;
    /**
     * Keeps the last encrypted payload from the server so that a reply status of 16 can resend it
     * without a new request.
     */
    private String encryptedData ;
    private String mDeviceName ;
    /**
     * Package-visible so the static BleBroadcastReceiver can read it through its activity
     * reference.
     */
    String mDeviceAddress;

    /**
     * The context is cast to Activity to set the transition animation, so it must be an Activity.
     */
    public static void actionActivity(Context context, String deviceAddress, String deviceName, long doorId){
        Intent intent = new Intent(context, WifiSettingActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DEVICE_NAME, deviceName);
        intent.putExtra(DOOR_ID, doorId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_wifisetting);
        // Cached here because onResume and onClick both query and toggle Wi-Fi through it.
        mWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);

        // Must run before initView and onResume, which read mDeviceName and mDeviceAddress.
        parseArguments();
        initView();
    }

    private void initView() {
        viewUnable = findViewById(R.id.view_unenable);
        settingView = findViewById(R.id.settingView);
        imgWifi = (ImageView)findViewById(R.id.img_wifi);
        settingWifiBtn = (Button)findViewById(R.id.btn_settingWifi);
        showWifiName = (TextView) findViewById(R.id.tv_wifiname);
        wifiStrengthIv = (ImageView) findViewById(R.id.img_wifistrength);
        showTips = (TextView) findViewById(R.id.showTips);
        inputPwd = (EditText) findViewById(R.id.et_passwd);
        settingWifiBtn.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The Wi-Fi image is half the screen wide, with a height of 0.77 of that half. For a 1080
        // px screen this gives 540 x 415, since 1080*0.77/2 = 415.8 is truncated.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth/2, (int) (screenWidth*0.77/2));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgWifi.setLayoutParams(params);

        // The settings button is two thirds of the screen wide (720 px on a 1080 px screen), 140
        // px tall and 40 px below tv_msg, all in raw pixels.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth*2/3, 140);
        params2.topMargin = 40;
        params2.addRule(RelativeLayout.BELOW, R.id.tv_msg);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        settingWifiBtn.setLayoutParams(params2);
    }

    private void parseArguments(){
        Bundle bundle = getIntent().getExtras();
        // With no extras, the address and name stay null and mDoorId stays 0; onDestroy then skips
        // the disconnect, and loadWifiData returns without sending a request.
        if (bundle == null){
            return;
        }
        mDeviceAddress = bundle.getString(KEY_DEVICE_ADDRESS);
        mDeviceName = bundle.getString(DEVICE_NAME);
        // A missing door id defaults to 0L.
        mDoorId = bundle.getLong(DOOR_ID, 0L);
    }

    /**
     * Builds the server request and, on success, forwards the server's encrypted payload to the
     * BLE device as command 11.
     */
    private void loadWifiData(final String deviceAddress, String wifiName, String wifiPwd, long doorId){
        // Any null argument is logged and the method returns without sending a request or hiding
        // the progress shown by onClick.
        if (deviceAddress == null){
            ELog.i(TAG, "loadWifiData参数不能为null");
            return;
        }
        if (wifiName == null){
            ELog.i(TAG, "loadWifiData参数不能为null");
            return;
        }
        if (wifiPwd == null){
            ELog.i(TAG, "loadWifiData参数不能为null");
            return;
        }
        WifiMgmtCmd cmd = new WifiMgmtCmd();
        cmd.setDoorId(doorId);
        cmd.setWifiPwd(wifiPwd);
        cmd.setWifiSsid(wifiName);

        WifiMgmtRequest request = new WifiMgmtRequest(WifiSettingActivity.this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String restMessage) {
                // Hides the progress and shows a failure toast; the callback then returns false.
                hideProgress();
                ToastManager.showToastShort(WifiSettingActivity.this, "服务器返回失败...");
                return false;
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (request == null){
                    hideProgress();
                    return false;
                }
                if (response == null){
                    hideProgress();
                    return false;
                }
                showProgress("服务器返回成功,开始设置...");
                if (response == null)return true;
                // The cast assumes WifiMgmtRequest always yields an ActivingRestResponse.
                ActivingRestResponse restResponse = (ActivingRestResponse) response;
                DoorMessage doorMessage = restResponse.getResponse();
                // Each step of the chain response → DoorMessage → body → encrypted is
                // null-checked, so a gap anywhere yields null and ends in "设置失败".
                AclinkMessage aclinkMessage = doorMessage == null ? null : doorMessage.getBody();
                String encrypted = aclinkMessage == null ? null : aclinkMessage.getEncrypted();
                // Stored before the null check, so a failed reply also clears any payload kept
                // from an earlier attempt.
                encryptedData = encrypted;
                if (encrypted == null){
                    hideProgress();
                    ToastManager.showToastShort(WifiSettingActivity.this, "设置失败");
                    return true;
                }
                // The Base64 text is decoded to raw bytes and sent as command 11 with function
                // mark 0x00. The listener is then set so the device's answer reaches
                // cmdReadResult.
                CmdHelper.getInstance().sendCmd(deviceAddress, 11, (byte) 0x00, Base64.decode(encrypted, Base64.DEFAULT));
                CmdHelper.getInstance().setCmdReadResultListener(WifiSettingActivity.this);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

            }
        });
        // Queues the request built by request.call(); the callbacks above run when it finishes.
        executeRequest(request.call());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Wi-Fi is off, the unavailable view is shown and the receiver is registered before
        // the early return, so every path through onResume registers exactly once, matching the
        // unregister in onPause.
        if (mWifi.isWifiEnabled() == false){
            viewUnable.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.GONE);
            registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
            return;
        }
        boolean isConnected = isWifiConnected();
        if (isConnected){
            viewUnable.setVisibility(View.GONE);
            settingView.setVisibility(View.VISIBLE);
            // wifiInfo is refreshed only when connected; onClick refuses to proceed while it is
            // still null.
            wifiInfo = mWifi.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            // Android reports UTF-8 SSIDs wrapped in double quotes, e.g. "\"Home\"" becomes Home
            // for display.
            if (ssid != null && ssid.contains("\"")){
                ssid = ssid.replace("\"", "");
            }
            if (ssid != null){
                showWifiName.setText(ssid);
            }
            int rssi = wifiInfo.getRssi();
            ELog.i(TAG, "wifi强度...  "+rssi);
//            rssi(wifi强度)
//            <-80   弱
//            -80~-50  中
//            >-50  强
            if (rssi>=-50){
                // A reading of -40 selects wifi_xxl_ico. Readings of -65 or -90 both reach the
                // next branch, whose first test holds for any value below -50.
                wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_xxl_ico));
            } else if (rssi<-50 || rssi>=-80){
                wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_xl_ico));
            } else if (rssi<-80){
                wifiStrengthIv.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_xl_ico));
            }
            // Null SSID or device name is replaced by a single space in the tip text.
            showTips.setText("把WIFI "+ (ssid==null?" ":ssid)+"密码分享给门禁"+ (mDeviceName==null?" ":mDeviceName));
        }else {
            viewUnable.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.GONE);
        }
        // The receiver stays registered while the activity is in the foreground, so BLE events
        // arriving during the server request and the device exchange are handled.
        registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Returns true only when the active network is of type Wi-Fi; no service or no active network
     * counts as not connected.
     */
    private boolean isWifiConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)return false;
        NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
        if (networkinfo == null)return false;
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_settingWifi){
            // Turns Wi-Fi on and opens the system Wi-Fi settings. When the user comes back,
            // onResume re-checks the connection and refreshes the view.
            mWifi.setWifiEnabled(true);
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }else if (v.getId() == R.id.btn_confirm){
            // The password is trimmed, so one made only of spaces is rejected as empty.
            String pwd = inputPwd.getText().toString().trim();
            if (Utils.isNullString(pwd)){
                ToastManager.showToastShort(this, "wifi密码不能为空");
                return;
            }
            if (wifiInfo == null){
                ToastManager.showToastShort(this, "wifi获取错误");
                return;
            }
            startSettingTime = System.currentTimeMillis();
            showProgress("正在进行设置...");
            // Clears the shared AES key and connection flag before the new exchange; the receiver
            // sets the flag again when it gets ACTION_GATT_CONNECTED.
            AccessConstants.aesRandomKey = null;
            AccessConstants.isConnectDevice = false;
            // Quotes are stripped again here, as in onResume, because the SSID is read fresh from
            // wifiInfo.
            String ssid = wifiInfo.getSSID().replace("\"", "");
            loadWifiData(mDeviceAddress, ssid, pwd, mDoorId);
        }
    }

    @Override
    public void cmdReadResult(int resultCode, int cmdReplyStatus, byte cmdType, byte functionMark, Object obj) {
        // Results with a nonzero resultCode are ignored, as are any command types other than 11.
        if (resultCode != 0)return;

        if (cmdType == 11){
            switch (cmdReplyStatus) {
                // Status 0 means the device accepted the Wi-Fi settings.
                case 0:
                    hideProgress();
                    ToastManager.showToastShort(this, "设置成功");
                    break;
                case 16:
                    //尝试重新发送
                    if (encryptedData == null)break;
                    // Resends the same decoded payload kept in encryptedData and re-registers this
                    // activity as the listener, so repeated status-16 replies keep retrying.
                    CmdHelper.getInstance().sendCmd(mDeviceAddress, 11, (byte) 0x00, Base64.decode(encryptedData, Base64.DEFAULT));
                    CmdHelper.getInstance().setCmdReadResultListener(WifiSettingActivity.this);
                    break;
                default:
                    // Any other status ends the attempt with a failure toast.
                    hideProgress();
                    ToastManager.showToastShort(this, "设置失败");
                    break;
            }
        }
    }

    /**
     * Constructed with a reference to this activity so the static receiver can reach its fields
     * and progress methods.
     */
    private BroadcastReceiver broadcastReceiver = new BleBroadcastReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a device address there is no BLE link to close.
        if (mDeviceAddress == null)return;
        // Clears the shared connection flag before disconnecting, so later screens do not treat
        // the device as still connected.
        AccessConstants.isConnectDevice = false;
        BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);

    }

    private static class BleBroadcastReceiver extends BroadcastReceiver {
        /**
         * The receiver reaches all activity state through this reference, since a static nested
         * class has no implicit outer instance.
         */
        final  WifiSettingActivity activity;

        BleBroadcastReceiver(WifiSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // extras is only dereferenced in the characteristic read/changed branch, which expects
            // EXTRA_VALUE to be present.
            Bundle extras = intent.getExtras();
            String action = intent.getAction();
            if("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
                ToastManager.showToastShort(activity, "您的手机不支持Ble");
            } else if("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
                ToastManager.showToastShort(activity, "您的手机没有蓝牙模块");
            } else if(BleConstants.ACTION_GATT_CONNECTED.equals(action)) {
                ELog.i("device...", "Device connected...");
                // A new connection starts with no AES key.
                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;
            } else if(BleConstants.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                ELog.i("device...", "Device serviceDiscovered...");
                if(activity.mDeviceAddress != null) {
                    List<BleGattService> gattServices = BleHelper.getInstance().getServices(activity.mDeviceAddress);
                    if(gattServices != null) {
                        for (int i = 0; i < gattServices.size(); ++i) {
                            // Service UUIDs are compared case-insensitively with
                            // LOCK_SERVICE_UUID; the loop breaks after the first match.
                            if (gattServices.get(i).getUuid().toString().equalsIgnoreCase(AccessConstants.LOCK_SERVICE_UUID)) {
                                if (activity.mDeviceAddress != null) {
                                    // Subscribes to indications on the lock's notify
                                    // characteristic, so device replies arrive as
                                    // ACTION_CHARACTERISTIC_CHANGED.
                                    BleHelper.getInstance().listenIndicationChange(activity.mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_NOTIFY_CHARACTERISTIC_UUID);
                                } else {
                                    Toast.makeText(activity, "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                                }

                                ELog.i("device...", "Device serviceDiscovered..." + AccessConstants.curCmd);
                                switch (AccessConstants.curCmd) {
                                    default:
                                        break;
                                    case 11:
                                        if (AccessConstants.curCmd != 11) {
                                            break;
                                        } else {
                                            // When the pending command is 11, it is sent again
                                            // with a null payload once services are ready, and
                                            // this activity is set as the listener for the reply.
                                            CmdHelper.getInstance().sendCmd(activity.mDeviceAddress, 11, (byte) 0, null);
                                            CmdHelper.getInstance().setCmdReadResultListener(activity);
                                            break;
                                        }
                                }

                                break;
                            }
                        }
                    }
                }
            } else if(BleConstants.ACTION_GATT_DISCONNECTED.equals(action)) {
                // A disconnect clears the door-opening flag and the connection flag, and hides any
                // progress dialog left open.
                CmdHelper.openDoorIsWorking = false;
                AccessConstants.isConnectDevice = false;
                activity.hideProgress();
            } else if (BleConstants.ACTION_CHARACTERISTIC_READ.equals(action)
                    || BleConstants.ACTION_CHARACTERISTIC_CHANGED.equals(action)) {
                // Raw bytes from the device are printed, parsed by CmdHelper.parseMsg and handed
                // to readCmd.
                byte[] value = extras.getByteArray(BleConstants.EXTRA_VALUE);
                PrintUtil.printArray("read..rr...", value);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
            } else if (BleConstants.ACTION_CHARACTERISTIC_WRITE.equals(action)) {
                // Once a random key is set, commands 3 to 6 are not continued here
                if (AccessConstants.aesRandomKey != null
                        && (AccessConstants.curCmd == 3 || AccessConstants.curCmd == 4
                        || AccessConstants.curCmd == 5 || AccessConstants.curCmd == 6)) {
                    return;
                }
                // Each write confirmation sends the next chunk of CmdHelper.writeData, so a
                // multi-package command is paced one write per callback. For example, with 3
                // packages and index 1, this sends package 1 and moves the index to 2; once the
                // index reaches 3, nothing more is sent.
                if(CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                    try {
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], activity.mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_WRITE_CHARACTERISTIC_UUID);
                        ++CmdHelper.nextWritePackageIndex;
                    } catch (Exception e) {
                        // If a write throws, the connection flag and AES key are cleared and the
                        // current command is sent again with a null payload.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(activity.mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                }
            }
        }
    }
}
