/*
 * Runs a firmware upgrade of a Bluetooth access-control device from one screen. A tap on the send
 * button asks the server for upgrade authorization. The server's answer supplies a download URL, a
 * version and a Base64 command, and a background thread downloads the .hex package. Once the
 * download ends, the command goes to the device over BLE, and the device's reply is sent back to
 * the server for checking. A "0" answer schedules the DFU service, whose progress and error
 * broadcasts update one shared UpgradeDialog and drive up to upgradeMaxTryCount upload attempts.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Serves both as the BLE command result listener and as the REST callback for the two server
 * requests. Responses to those requests are told apart by their request id in onRestComplete.
 */
public class UpgradeActivity extends BaseFragmentActivity implements CmdHelper.CmdReadResultListener,RestCallback {
    private static final String TAG = "UpgradeActivity";
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String DOOR_ACCESS = "door_access";

    /**
     * Ids set on the authorization and verification requests so onRestComplete can route each
     * response to its branch.
     */
    private final int REQUEST_UPGRADE_AUTH = 1;
    private final int REQUEST_UPGRADE_VERIFY = 2;

    /** 重试升级最大次数*/
    private int upgradeMaxTryCount = 3;
    /** 是否已升级的次数*/
    private int hasUpdatedCount = 0;

    /**
     * Door id from the launching intent, 0 if the extra is absent. It is sent as the command id in
     * both the authorization and the verification request.
     */
    private long doorAccess;
    String deviceAddress = "CC:3F:2A:88:2B:44";//设备地址
    /**
     * One dialog shared by the download, command, verification and DFU stages. loadUpgradeMsg
     * shows it before any request is sent, so the later stages find it already created.
     */
    UpgradeDialog upgradeDialog;
    /**
     * 下载aclink升级包
     * */
    /*表示单个文件的大小*/
    private String hexFileSize;
    /*表示已下载单个文件的大小*/
    private String tmpFileSize;
    /*表示已下载文件的百分比*/
    int progress;
    /*文件下载路径*/
    private String hexUrl = "";
    /* 保存路径 */
    private String savePath = "";
    /* 升级包文件名 */
    private String hexFilePath = "";
    private String tmpFilePath = "";
    private String curVersion;//当前版本

    /**
     * Set in onDestroy. It stops the download loop after its current chunk and makes mHandler drop
     * every message. It is volatile because the download thread reads it.
     */
    private volatile boolean interceptFlag;// 用户取消下载
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    /**
     * The handler is created on the main thread while the activity is built, so the download
     * thread's messages run where the dialog may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy, late messages from the download thread are ignored so the dialog is
            // not touched.
            if (interceptFlag) {
                return;
            }
            switch (msg.what) {
                case DOWN_NOSDCARD:
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                    ToastManager.showToastShort(getApplicationContext(), "没有SD卡,请插入SD卡再试。");
                    break;
                case DOWN_UPDATE:
                    // The download thread writes progress just before posting this message, so the
                    // dialog shows the latest percentage when the message runs.
                    upgradeDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    upgradeDialog.setProgress(100);
                    showUpgradeDialog(UpgradeActivity.this, "升级包下载完成，发送升级指令", false);
                    // Reached when the download finishes or the .hex file already existed. The
                    // decoded server command is sent to the device, and the device's reply arrives
                    // in cmdReadResult.
                    sendUpgradeCmd(upgradeCmdData);
                    break;
                case DOWN_ERROR:
                    // This is a retry prompt. If the dialog was made by showUpgradeDialog, its
                    // confirm button restarts from the authorization request, not from the
                    // download.
                    showUpgradeDialog(UpgradeActivity.this, "升级包下载失败，是否重试", true);
                    break;
                default:
                    break;
            }
        }
    };
    byte[] upgradeCmdData;

    /**
     * Starts the activity with the device address and door id. The context must be an Activity
     * because of the cast used for the transition animation.
     */
    public static void actionActivity(Context context, String deviceAddress,long doorAccess) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DOOR_ACCESS, doorAccess);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_upgrade);
        deviceAddress=getIntent().getStringExtra(KEY_DEVICE_ADDRESS);
        // deviceAddress is null when the extra is missing; upgrade, sendUpgradeCmd and onDestroy
        // each check for that.
        doorAccess=getIntent().getLongExtra(DOOR_ACCESS,0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered in onResume and removed in onPause, so DFU and BLE connection
        // events are handled only while the screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
        registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        registerReceiver(bleEventReceiver, BleConstants.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(bleEventReceiver);
    }

    /**
     * Matches the DFU service's progress, error and log broadcasts. mDfuUpdateReceiver acts only
     * on progress and error.
     */
    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }


    private void initView() {

        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUpgradeMsg(doorAccess);

            }
        });
        findViewById(R.id.action_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeDialog != null) {
                    upgradeDialog.setBtnHidden(true);
                }
            }
        });



        // Toggles the shared dialog and creates one with empty button handlers if none exists yet.
        // showUpgradeDialog creates a dialog only when the field is null, so a dialog made here
        // keeps those empty handlers.
        findViewById(R.id.textviewProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (upgradeDialog == null) {
                    upgradeDialog = new UpgradeDialog(UpgradeActivity.this, "content", new UpgradeDialog.OnConfirmClickedListener() {
                        @Override
                        public void onCancelClicked() {

                        }
                        @Override
                        public void onConfirmClicked() {

                        }
                    });
                    upgradeDialog.setBtnHidden(false);
                }
                if (upgradeDialog == null) {
                    return;
                }
                if (upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                } else {
                    upgradeDialog.show();
                }
            }
        });


    }


    //下载升级包
    private Runnable mdownHexRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The file names carry the server version. Each version is therefore cached as its
                // own .hex file, and a finished file is reused instead of downloaded again.
                String hexFileName = "aclink_package_"+curVersion+".hex";
                String tmpFileName = "aclink_package_"+curVersion+".tmp";
                //判断是否有SD卡
                String status = Environment.getExternalStorageState();
                // Paths are set only when external storage reports mounted. Otherwise hexFilePath
                // keeps its earlier value, which is empty on a first run and leads to the
                // no-SD-card message.
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    savePath = getFilesDir().getPath() + "/aclink/";
                    File file = new File(savePath);
                    if (!file.exists()) {// 判断文件目录是否存在
                        file.mkdirs();
                    }
                    hexFilePath = savePath + hexFileName;
                    tmpFilePath = savePath + tmpFileName;
                }
                if (hexFilePath == null) {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }
                if (hexFilePath == "") {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }
                // If a .hex file for this version already exists, the download is skipped and
                // DOWN_OVER is posted at once.
                File ApkFile = new File(hexFilePath);
                if (!ApkFile.exists()) {
                    // Data is written to a .tmp file and renamed to .hex only after the stream
                    // ends. A partial download therefore never looks like a finished package on
                    // the next run.
                    File tmpFile = new File(tmpFilePath);
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    HttpURLConnection conn = null;
                    InputStream input = null;
                    try {
                    URL url = new URL(hexUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // Content length is -1 when the server does not send it. Progress is then
                    // never updated, but bytes are still written.
                    int count = conn.getContentLength();
                    input = conn.getInputStream();
                    int numread;
                    int sumRead = 0;
                    byte buf[] = new byte[1024];
                    DecimalFormat df=new DecimalFormat("0.00");
                    //construct hexFileSize
                    hexFileSize=df.format((float) count/1024/1024)+"MB";
                    do {
                        numread = input.read(buf);
                        if (numread > 0) {
                            sumRead += numread;
                        }
                        //construct tmpFileSize，保留两位小数
                        tmpFileSize=df.format((float) sumRead/1024/1024)+"MB";
                        //construct progress
                        if (count > 0) {
                            // Percentage of bytes read so far; for example 512,000 of 1,024,000
                            // bytes gives 50.
                            progress = (int) (((float) sumRead / count) * 100);
                        }

                        // 下载进度 更新UI
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream, which ends the loop. Whether the
                        // rename succeeds decides between DOWN_OVER and DOWN_ERROR. A DOWN_UPDATE
                        // is still posted for this final read.
                        if (numread <= 0) {
                            // 下载完毕
                            if (tmpFile.renameTo(ApkFile)) {
                                mHandler.sendEmptyMessage(DOWN_OVER);
                            } else {
                                mHandler.sendEmptyMessage(DOWN_ERROR);
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.
                    } finally {
                    // Streams and the connection are closed on every exit, including a cancel
                    // through interceptFlag. A read failure then surfaces as an IOException and is
                    // reported as DOWN_ERROR.
                    fos.close();
                    if (input != null) {
                        input.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    }
                }else {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };



    /**
     * Sends the command to the device with command code 13 and registers this activity on the
     * shared CmdHelper, so the device's reply reaches cmdReadResult.
     */
    public void sendUpgradeCmd(byte[] cmd){
        if (deviceAddress != null) {
            CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte) 0, cmd);
            CmdHelper.getInstance().setCmdReadResultListener(UpgradeActivity.this);
        } else {
            ELog.i(TAG, "active()...........参数为null");
        }
    }

    /**
     * Hands the downloaded .hex file to DfuBaseService, which uploads it to deviceAddress and
     * reports through the broadcasts that mDfuUpdateReceiver handles. It is called only from the
     * delayed runnables after server verification or after a DFU error.
     */
    public void upgrade() {
       // startService::开始升级
        if (deviceAddress == null) {
            Toast.makeText(this, "没有找到这个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hexFilePath == null) {
            Toast.makeText(this, "没有找到这个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent service = new Intent(this, DfuBaseService.class);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "hehe");
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", hexFilePath);
        service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", Uri.fromFile(new File(hexFilePath)));
        startService(service);

    }

    /**
     * Maps a DFU value onto the dialog. Negative values are the service's state codes listed
     * below. Any other value is a percentage, or an error code when error is true. The second and
     * third arguments are only logged.
     */
    final void updateProgressBar(final int progress, final int total, final int percent ,final boolean error) {
        ELog.i("eeee...",progress+"....."+total+"....."+percent+"....."+error);
        switch (progress) {
            /**
             * Progress state: connecting to device.
             */
            case -1:
                upgradeDialog.setContent("连接中...");
                break;
            /**
             * Progress state: Starting upgrade.
             */
            case -2:
                upgradeDialog.setContent("开始上传...");
                break;
            /**
             * Progress state: Enabling notifications.
             * 开始加载数据...
             */
            case -3:
                upgradeDialog.setContent("开始加载数据...");
                break;
            /**
             * Progress state: Data transfer completed.
             *开始验证...
             */
           case -4:
               upgradeDialog.setContent("开始验证...");
                break;
            /**
             * Progress state: disconnecting.
             */
            case -5:
                break;
            /**
             * Upgrade status: completed.
             */
            case -6:
                upgradeDialog.setContent("升级成功");
                upgradeDialog.dismiss();
                ToastManager.showToastShort(this, "升级成功");
                break;
            /**
             * Upgrade status: aborted.
             */
            case -7:
                upgradeDialog.setContent("Aborted");
                break;
            default:

                 // Each error schedules another upload after 3 seconds while hasUpdatedCount is
                 // below upgradeMaxTryCount. With the maximum of 3, the first upload already
                 // counts as 1, so two retries follow. The third error finds the count at 3 and
                 // shows the retry dialog instead.
                 if (error) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           if (hasUpdatedCount >= upgradeMaxTryCount) {
                               return;
                           }
                            upgrade();
                            ++hasUpdatedCount;
                        }
                    }, 3000);//延时操作
                    if (hasUpdatedCount == upgradeMaxTryCount) {
                        showUpgradeDialog(this,"升级失败，是否重试",true);
                    }
                } else {
                    upgradeDialog.setProgress(progress);
                    upgradeDialog.setContent("连接成功，正在升级....");
                }

                break;
        }
    }

    /**
     * Clears the stored AES key and the connection flag in AccessConstants before a fresh attempt,
     * then shows the dialog. It posts the authorization request, whose answer comes back through
     * onRestComplete as REQUEST_UPGRADE_AUTH.
     */
    private void loadUpgradeMsg(Long doorAccess){
        AccessConstants.aesRandomKey = null;
        AccessConstants.isConnectDevice=false;
        showUpgradeDialog(this,"请求更新指令...",false);
        AclinkUpgradeCommand cmd=new AclinkUpgradeCommand();
        cmd.setId(doorAccess);
        AclinkUpgradeAuthRequest request = new AclinkUpgradeAuthRequest(this, cmd);
        request.setId(REQUEST_UPGRADE_AUTH);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sends the device's reply string to the server together with the door id. The result returns
     * through onRestComplete as REQUEST_UPGRADE_VERIFY.
     */
    private void upgradeVerify(Long id,String message){
        showUpgradeDialog(this,"指令返回校验...",false);
        AclinkUpgradeCommand cmd=new AclinkUpgradeCommand();
        cmd.setId(id);
        cmd.setMessage(message);
        AclinkUpgradeVerifyRequest request = new AclinkUpgradeVerifyRequest(this, cmd);
        request.setId(REQUEST_UPGRADE_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the download loop and mutes mHandler before disconnecting from the device.
        interceptFlag = true;
        if (deviceAddress==null){
            return;
        }
        AccessConstants.isConnectDevice=false;
        BleHelper.getInstance().disconnectBleDevice(deviceAddress);
    }

    @Override
    public synchronized void cmdReadResult(int addr, int control, byte cmd, byte status, Object data) {
         if(addr!=0){
             return;
         }
        if (cmd!= 13){
            return;
        }
        switch (control){
            case 0:
                upgradeVerify(doorAccess,(String)data);
                break;
            case 16:
                sendUpgradeCmd(upgradeCmdData);
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
       switch (request.getId()){
           case REQUEST_UPGRADE_AUTH:
               if (request==null){
                   hideProgress();
                   return false;
               }else {
                   if (response==null){
                       hideProgress();
                       return false;
                   }
               }
               // The authorization response gives the URL and version used by the download thread,
               // and the Base64 command sent after the download. A null body ends handling without
               // starting a download.
               UpgrateAuthRestResponse authResponse=(UpgrateAuthRestResponse)response;
               AclinkUpgradeResponse upgradResponse = authResponse.getResponse();
               if (upgradResponse==null){
                   break;
               }
               hexUrl=upgradResponse.getDownloadUrl();
               curVersion=upgradResponse.getVersion();
               upgradResponse.getInfoUrl();
               String message=upgradResponse.getMessage();
               if (message!=null){
                   // Decoding yields the raw bytes that sendUpgradeCmd writes to the device. If
                   // message is null, upgradeCmdData keeps any earlier value.
                   upgradeCmdData=Base64.decode(message,Base64.DEFAULT);
               }
               //下载升级包
               new Thread(mdownHexRunnable).start();
               showUpgradeDialog(this,"开始下载远程包",false);

               break;
           case REQUEST_UPGRADE_VERIFY:
               if (request==null){
                   hideProgress();
                   return false;
               }else {
                   if (response==null){
                       hideProgress();
                       return false;
                   }
               }
               StringRestResponse ldapResponse = (StringRestResponse)response;
               String statusCode = ldapResponse.getResponse();
               // A null answer ends handling with the dialog left as is. An answer of "0" resets
               // the retry counter and starts the first DFU upload after 3 seconds, and that
               // upload counts toward upgradeMaxTryCount. Any other answer shows a failure toast
               // and closes the dialog.
               if (statusCode==null){
                   break;
               }else if (statusCode.equalsIgnoreCase("0")){
                   upgradeDialog.setProgress(0);
                   hasUpdatedCount = 0;
                   final Handler handler = new Handler();
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           if (hasUpdatedCount >= upgradeMaxTryCount) {
                               return;
                           }
                           upgrade();
                           ++hasUpdatedCount;
                       }
                   }, 3000);//延时操作
               }else {
                   showUpgradeDialog(this,"服务器验证失败",false);
                   upgradeDialog.dismiss();
                   ToastManager.showToastShort(this,"服务器验证失败");
               }

               break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // An error from either request closes the dialog. The retry dialog appears only when
        // hasUpdatedCount already equals upgradeMaxTryCount; otherwise nothing further is shown.
        upgradeDialog.dismiss();
        if (hasUpdatedCount == upgradeMaxTryCount) {
            showUpgradeDialog(this,"服务器请求失败，是否重试",true);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
    /**
     * show a dialog window
     * */
    final void showUpgradeDialog(Context context,String msg,boolean hidden){
        // Creates the shared dialog on first use, with a confirm button that restarts from the
        // authorization request. Each call then sets its text and button visibility and shows it.
        // Every call that passes hidden as true is a retry prompt.
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(context, msg, new UpgradeDialog.OnConfirmClickedListener() {
                @Override
                public void onCancelClicked() {

                }
                @Override
                public void onConfirmClicked() {
                    loadUpgradeMsg(doorAccess);
                }
            });
        }
        upgradeDialog.setContent(msg);
        upgradeDialog.setBtnHidden(hidden);
        upgradeDialog.show();
    }
    /**
     * 监听蓝牙连接变化
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A lost connection only clears the flag. A new connection starts a 6-second check,
            // and if isConnectDevice is still false by then, the flow restarts with a new
            // authorization request.
            if (BleConstants.ACTION_GATT_DISCONNECTED.equals(action)) {
                AccessConstants.isConnectDevice = false;
            } else if (BleConstants.ACTION_GATT_CONNECTED.equals(action)) {
                //延时6秒，若仍未连接设备则重新请求升级指令
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AccessConstants.isConnectDevice==false) {
                            loadUpgradeMsg(doorAccess);
                        }
                    }
                }, 6000);

            }
        }
    };
    /**
     * BleEventReceiver receives this activity and is registered with the same filter as
     * broadcastReceiver.
     */
    private final BroadcastReceiver bleEventReceiver = new BleEventReceiver(this);
    /**
     * 监听DFU升级进度与错误
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Progress broadcasts pass the value with error false. Error broadcasts pass the error
            // code with error true, which takes the retry path unless the code equals one of the
            // negative state values.
            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                final int dfuProgress = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                // Part numbers default to 1 and reach updateProgressBar only for logging.
                final int currentPart = intent.getIntExtra(DfuBaseService.EXTRA_PART_CURRENT, 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                updateProgressBar(dfuProgress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                final int dfuError = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                updateProgressBar(dfuError, 0, 0, true);
            }
        }
    };
}
