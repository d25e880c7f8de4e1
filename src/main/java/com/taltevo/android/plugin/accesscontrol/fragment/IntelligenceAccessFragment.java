/*
 * Lists nearby Bluetooth door locks found by a timed scan and lets the user open a door with a
 * cached AES key, relay server messages to each lock, set up Wi-Fi or activation, and upgrade lock
 * firmware. A finished scan copies cached keys onto the rows, asks the server for each lock's role
 * and status, then queues the locks so server messages are fetched and relayed one lock at a time.
 * Lock commands go out through the shared CmdHelper; lock answers arrive as broadcasts and come
 * back in cmdReadResult, while REST results come back in onRestComplete and onRestError keyed by
 * request id. mDeviceAddress, mQueryMessageManager and the shared AccessConstants flags carry
 * state between these callbacks. A firmware upgrade runs in this order: server auth, file
 * download, lock command 13, server verification, then the DFU service.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.AccessConstants;
import com.taltevo.android.plugin.accesscontrol.AccessGroupingActivity;
import com.taltevo.android.plugin.accesscontrol.ActivationAccessActivity;
import com.taltevo.android.plugin.accesscontrol.ActiveActivity;
import com.taltevo.android.plugin.accesscontrol.KeyFaceActivity;
import com.taltevo.android.plugin.accesscontrol.KeypadActivationActivity;
import com.taltevo.android.plugin.accesscontrol.KeypadModifyActivity;
import com.taltevo.android.plugin.accesscontrol.ModifyAccessActivity;
import com.taltevo.android.plugin.accesscontrol.WifiSettingActivity;
import com.taltevo.android.plugin.accesscontrol.adapter.KeyAdapter;
import com.taltevo.android.plugin.accesscontrol.cache.SyncLogHelper;
import com.taltevo.android.plugin.accesscontrol.model.AccessCategory;
import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.GetDoorAccessByHardwareIdRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListCommunitiesByOrganizationIdRequest;
import com.taltevo.android.plugin.accesscontrol.rest.QueryDoorMessageRequest;
import com.taltevo.android.plugin.accesscontrol.utils.AESUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.DataUtil;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.accesscontrol.view.listview.PullToRefreshSwipeMenuListView;
import com.taltevo.android.plugin.accesscontrol.view.listview.SwipeMenu;
import com.taltevo.android.plugin.accesscontrol.view.listview.SwipeMenuCreator;
import com.taltevo.android.plugin.accesscontrol.view.listview.SwipeMenuItem;
import com.taltevo.android.plugin.accesscontrol.view.listview.interfaces.IXListViewListener;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkLogEventType;
import com.taltevo.rest.aclink.AclinkLogItem;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryDoorMessageResponse;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdCommand;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own refresh, click, REST and lock-result listener, so each callback switches
 * on an id to tell which flow a result belongs to.
 */
public class IntelligenceAccessFragment extends BaseFragment implements IXListViewListener, View.OnClickListener, RestCallback, CmdHelper.CmdReadResultListener {
    final String TAG = IntelligenceAccessFragment.class.getSimpleName();
    /**
     * Ids set on each REST request; onRestComplete and onRestError switch on them, so the values
     * must stay distinct. REQUEST_ENABLE_BT is instead an activity request code read in
     * onActivityResult.
     */
    private final int REQUEST_QUERYDOORMESSAGE = 2;
    private final int REQUEST_AESUERKEY = 3;
    private final int REQUEST_DOORWIFI = 4;
    private final int REQUEST_UPGRADE_AUTH = 5;
    private final int REQUEST_UPGRADE_VERIFY = 6;
    private final int REQUEST_COMMUNITIES = 7;
    private final int REQUEST_ENABLE_BT = 8;
    PullToRefreshSwipeMenuListView listView;
    KeyAdapter mAdapter;
    /**
     * Locks waiting for their server-message round. One is polled each time the previous lock's
     * round ends or fails, so the rounds run one after another.
     */
    LinkedList<LockDevice> mQueryList;
    /**
     * Percentage written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    int mProgress;
    UpgradeDialog upgradeDialog;
    /**
     * Rows backing mAdapter. Cleared before each scan, filled by bleScanResult, then enriched by
     * the key cache and the door-access response.
     */
    ArrayList<LockDevice> mData;
    /**
     * Upgrade command from the server, Base64-decoded. It is sent to the lock as command 13 once
     * the firmware file is downloaded, and again when the lock answers 0x10 or services are
     * rediscovered.
     */
    byte[] mUpgradeCmdData;
    /**
     * Lock of the last openDoor call. Later callbacks reopen it, log its door and key ids, or
     * check its opening flag.
     */
    LockDevice mLockDevice;
    /**
     * Set when the scan reports started and cleared when it reports finished; checkScan starts
     * nothing while it is true.
     */
    boolean isScanning;
    LinearLayout tipsLayout;
    LinearLayout unableView;
    private Button settingBtBtn;
    /**
     * Compared with AccessConstants.OPEN_DOOR_FORM_INTELLIGENCEFRAGMENT when a disconnect
     * broadcast arrives.
     */
    private int mSourceType;
    /**
     * Holds the lock address, the server's message list, and the sent and answered counters for
     * the current query round. A new one is created only when queryMessages gets no inputs.
     */
    QueryMessageManager mQueryMessageManager;
    /**
     * Door access id of the lock being upgraded, sent with both the auth and the verify requests.
     */
    long mDoorAccess;
    String mCurVersion;
    /**
     * Address the next BLE command targets and the one onDestroy disconnects. Set by openDoor, the
     * query flow, loadUpgradeMsg and loadCommunitiesData.
     */
    String mDeviceAddress;
    /**
     * Set by the upgrade dialog's cancel button. The confirm button acts only while it is set, and
     * a disconnect broadcast clears it.
     */
    boolean mInterceptFlag;
    /**
     * Caps DFU starts. The verify-success and DFU-error paths each start upgrade only while
     * mHasUpdatedCount is below this, then increment the count.
     */
    int mUpgradeMaxTryCount = 3;
    int mHasUpdatedCount = 0;
    /**
     * Download URL from the upgrade auth response. While it is empty, the dialog's confirm button
     * requests the auth again instead of restarting DFU.
     */
    String mHexUrl = "";
    String mSavePath = "";
    /**
     * Final firmware path. The download writes to mTmpFilePath, which is this path plus ".tmp",
     * and DOWN_OVER renames that file onto this one.
     */
    String mHexFilePath = "";
    String mTmpFilePath = "";

    public static IntelligenceAccessFragment newInstance() {
        IntelligenceAccessFragment fragment = new IntelligenceAccessFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intelligenceaccess, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the BLE service is not bound yet, startBtService binds it and its listener sets the
        // views and starts the scan. Otherwise the views follow the adapter state now, and a scan
        // starts only while the list is still empty.
        if (!BleHelper.mIsBound) {
            startBtService();
        } else {
            if (BleHelper.getInstance().isEnable()) {
                unableView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                if (mData.size() == 0) {
                    checkScan(isScanning);
                }
            } else {
                unableView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Registered for the fragment's whole life and unregistered in onDestroy, unlike the two
        // receivers tied to onResume and onPause.
        getContext().registerReceiver(btStateBroadcastReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));

        // Tag 0 refreshes the key cache without telling the user anything. Tag 1, sent from the
        // no-key dialog, also shows a toast when the current lock has no key.
        loadUserKey(0);
        // open logs kept while offline go up now
        new SyncLogHelper(getContext()).syncLogFromDb();
    }


    /**
     * Binds the views, creates the row list and the query queue, installs the swipe menu and its
     * click routing, and ends by scheduling the tips bar to hide.
     */
    private void initViews(View view) {

        tipsLayout = view.findViewById(R.id.layout_tips);
        unableView = view.findViewById(R.id.view_unenable);
        settingBtBtn = view.findViewById(R.id.btn_settingBt);
        settingBtBtn.setOnClickListener(this);
        listView = view.findViewById(R.id.lv_nearbykey);
        mData = new ArrayList<>();
        mQueryList = new LinkedList<>();
        // mData is passed to the adapter by reference, so changes to it show only after
        // notifyDataSetChanged.
        mAdapter = new KeyAdapter(getContext(), mData);
        listView.setAdapter(mAdapter);
        listView.setXListViewListener(this);

        SwipeMenuCreator creator;
            // Every row gets three icon items at indexes 0 to 2. View type 1 adds one title item
            // at index 3; view type 2 adds two, at indexes 3 and 4. The click handler below relies
            // on this order.
            creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem localItem = new SwipeMenuItem(
                            getContext());
                    localItem.setBackground(new ColorDrawable(Color.rgb(0xE5,
                            0x18, 0x5E)));
                    if (Build.VERSION.SDK_INT >= 18) {
                        // Converts 90 dp to pixels, adding 0.5 before truncating so the result
                        // rounds: density 1.5 gives (int) 135.5 = 135, and density 2 gives 180.
                        // Below API 18 the raw value 90 is used as pixels.
                        localItem.setWidth((int) (90 * getActivity().getApplicationContext().getResources().getDisplayMetrics().density + 0.5));
                    } else {
                        localItem.setWidth(90);
                    }
                    localItem.setIcon(R.drawable.ic_local);
                    menu.addMenuItem(localItem);
                    SwipeMenuItem PwdItem = new SwipeMenuItem(getContext());
                    PwdItem.setBackground(new ColorDrawable(0xFF439C4D));
                    PwdItem.setIcon(R.drawable.ic_remote);
                    if (Build.VERSION.SDK_INT >= 18) {
                        PwdItem.setWidth((int) (90 * getActivity().getApplicationContext().getResources().getDisplayMetrics().density + 0.5));
                    } else {
                        PwdItem.setWidth(90);
                    }
                    menu.addMenuItem(PwdItem);
                    SwipeMenuItem FacePoseItem = new SwipeMenuItem(getContext());
                    FacePoseItem.setBackground(new ColorDrawable(0xFF6E7CB6));

                    FacePoseItem.setIcon(R.drawable.ic_faces);
                    if (Build.VERSION.SDK_INT >= 18) {
                        FacePoseItem.setWidth((int) (90 * getActivity().getApplicationContext().getResources().getDisplayMetrics().density + 0.5));
                    } else {
                        FacePoseItem.setWidth(90);
                    }
                    menu.addMenuItem(FacePoseItem);
                    // an administrator's row also gives the lock Wi-Fi; with newer firmware, upgrades it first
                    switch (menu.getViewType()) {
                        case 1:
                            addTitleItem(menu, Color.rgb(11, 135, 217), "WIFI");
                            break;
                        case 2:
                            addTitleItem(menu, Color.rgb(255, 169, 2), "升级");
                            addTitleItem(menu, Color.rgb(11, 135, 217), "WIFI");
                            break;
                        default:
                            break;
                    }
                }
            };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (mData != null) {
                    // The position can lie past the end when mData shrank after the menu was
                    // built, for example when a new scan cleared it. Such clicks do nothing.
                    if (mData.size() - 1 < position) {
                        return;
                    }
                    switch (index) {
                        case 0:
                            boolean mIsFaceDevice = BleConstants.isFaceDevice(mData.get(position).getDeviceType());
                            // A door access id of -1 opens an activation screen; any other value
                            // opens a modify screen. The face-device flag picks which of each
                            // pair.
                            switch ((int) mData.get(position).getDoorAccess()) {
                                case -1:
                                    if (mIsFaceDevice) {
                                        ActivationAccessActivity.actionActivity(getContext(), mData.get(position));
                                    } else {
                                        KeypadActivationActivity.actionActivity(getContext(), mData.get(position));
                                    }
                                    break;
                                default:
                                    if (mIsFaceDevice) {
                                        ModifyAccessActivity.actionActivity(getContext(), mData.get(position));
                                    } else {
                                        KeypadModifyActivity.actionActivity(getContext(), mData.get(position));
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            // The opening flag drives the row's display. openDoor,
                            // showOpendoorResult and the disconnect broadcast clear it.
                            mData.get(position).setOpening(true);
                            openDoor(mData.get(position));
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            KeyFaceActivity.actionActivity(getContext(), mData.get(position));
                            break;
                        case 3:
                            LockDevice device = mData.get(position);
                            // Index 3 means Wi-Fi for view type 1 and upgrade for view type 2,
                            // matching the order the menu creator added the title items.
                            if (mAdapter.getItemViewType(position) == 1) {
                                WifiSettingActivity.actionActivity(getContext(), device.getDeviceAddress(), device.getDeviceName(), device.getDoorAccess());
                            } else if (mAdapter.getItemViewType(position) == 2) {
                                loadUpgradeMsg(device.getDeviceAddress(), device.getDoorAccess());
                            }
                            break;
                        case 4:
                            WifiSettingActivity.actionActivity(getContext(), mData.get(position).getDeviceAddress(), mData.get(position).getDeviceName(), mData.get(position).getDoorAccess());
                            break;
                    }
                }
            }
        });
        hideTips();
    }

    /**
     * Title items use dp2px, which truncates instead of rounding. At density 1.5 the width still
     * comes out as 135, the same as the icon items.
     */
    private void addTitleItem(SwipeMenu menu, int color, String title) {
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setBackground(new ColorDrawable(color));
        item.setWidth(dp2px(90));
        item.setTitle(title);
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }


    private void hideTips() {
        // Runs only while the tips bar is visible.
        if (tipsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // After 3 seconds the bar slides up by its own height over 300 ms. It is then set GONE so
        // it stops taking layout space.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(tipsLayout, "y", 0.0f, -tipsLayout.getHeight());
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tipsLayout.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }, 3000);
    }

    /**
     * Read only by the disconnect branch of broadcastReceiver.
     */
    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Request code used for the location permission request and for the activation screen started
     * after the communities load.
     */
    public static final int INTENT_REQUEST_CODE = 1;

    @Override
    public void onRefresh() {
        // Pull-to-refresh rescans unless a scan is already running.
        checkScan(isScanning);
    }

    /**
     * Cancel does nothing. Confirm reloads keys with tag 1, so the user is told if the server
     * still holds no key for the current lock.
     */
    public void showTipsDialog(String mess) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(mess == null ? "提示" : mess)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadUserKey(1);
                    }
                }).create().show();
    }

    private void startBtService() {
        // The listener is set before startBleService so its result is not missed. A false result
        // means the phone has no Bluetooth, and the views are left as they are.
        BleHelper.getInstance().setStartBtServiceListener(new BleHelper.StartBtServiceListener() {
            @Override
            public void startResult(boolean result) {
                if (!result) {
                    ToastManager.showToastShort(getContext(), "您的手机没有蓝牙模块");
                } else if (!BleHelper.getInstance().isEnable()) {
                    unableView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    unableView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (mData.size() == 0) {
                        checkScan(isScanning);
                    }
                }
            }
        });
        BleHelper.getInstance().startBleService(getContext());
    }

    private void scanDevice() {
        // This listener replaces any earlier one on the shared BleHelper. Results stream into
        // bleScanResult during the scan period; the follow-up work runs only on the finished
        // state.
        BleHelper.getInstance().setBleScanListener(new BleHelper.BleScanListener() {
            @Override
            public void scanFailed(int errorCode) {
                //TODO:scan bt device failed
            }

            @Override
            public void scanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scan_record) {
                bleScanResult(bluetoothDevice, scan_record, rssi);
            }

            @Override
            public void bleScanStateResult(int state) {
                if (state == BleHelper.SCAN_STATE_STARTED) {
                    isScanning = true;
                }
                // the scan is over: the locks found get the user's keys, the doors' state is asked
                // and the server's messages for each lock are fetched in turn
                if (state != BleHelper.SCAN_STATE_FINISHED || getContext() == null) {
                    return;
                }
                // A null context means the fragment is detached, and the follow-up is skipped.
                isScanning = false;
                // Each cached key whose MAC matches a found lock's address, ignoring case, copies
                // its door, auth and key ids, key type and validity window onto the row. A lock
                // matched by several keys ends up with the last key's values.
                UserKey userKey = CacheDoorKey.loadCacheDoorkey(getContext());
                if (userKey != null && userKey.getKeyItems() != null) {
                    for (KeyItem item : userKey.getKeyItems()) {
                        for (LockDevice lock : mData) {
                            if (item.getMacAddress() == null || item.getKey() == null
                                    || !item.getMacAddress().equalsIgnoreCase(lock.getDeviceAddress())) {
                                continue;
                            }
                            lock.setDoorId(item.getDoorId());
                            lock.setAuthId(item.getAuthId());
                            lock.setKeyId(item.getKeyId());
                            lock.setKeyType(item.getKeyType());
                            // Type 6 rows keep their type. Other rows become 3 for key type 2 and
                            // 2 for any other key type, so the later remap of types 5 and 6 in the
                            // door-access response no longer touches them.
                            if (lock.getDeviceType() != (byte) 6) {
                                lock.setDeviceType(item.getKeyType() == 2 ? (byte) 3 : (byte) 2);
                            }
                            lock.setStartTimeMills(item.getStartTimeMills());
                            lock.setEndTimeMills(item.getEndTimeMills());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The queue is filled from a copy of the rows. The door-access lookup and the
                // first lock's message query then run as two separate REST requests.
                DataUtil.mergeList(mQueryList, new ArrayList<>(mData));
                loadJudgeWifi();
                // Only the first lock is queried here. Each later lock is polled when the previous
                // round ends, in onRestComplete, in onRestError, or in the decrypt-failure path of
                // cmdReadResult.
                LockDevice first = mQueryList.pollFirst();
                if (first != null && first.getDeviceAddress() != null) {
                    queryMessages(first.getDeviceAddress(), (byte) 0, null);
                }
            }
        });
        BleHelper.getInstance().scanDevice(true, AccessConstants.COMMON_SCAN_PERIOD, null);
    }

    public void checkScan(boolean scanning) {
        if (!scanning) {
            // Location permission is requested when missing, but the scan starts at once either
            // way, without waiting for the user's answer.
            if (PermissionUtils.hasPermissionForLocation(getContext())) {

            } else {
                PermissionUtils.requestPermissions((Activity) getContext(), PermissionUtils.PERMISSION_LOCATION, null, null, INTENT_REQUEST_CODE);
            }
            // Rows are cleared before scanning, so the list shows only locks seen in this scan.
            mData.clear();
            scanDevice();
        }
    }

    final void bleScanResult(BluetoothDevice device, byte[] scan_record, int rssi) {
        if (device == null) return;
        if (scan_record == null) return;
        byte[] version = DataUtil.parseVersion(scan_record);
        String ver = (version[0] & 0xff) + "."
                + (version[1] & 0xff) + "."
                + (version[2] & 0xff) + "."
                + (version[3] & 0xff);

        String scanResult = DataUtil.reverseByteArrayToString(scan_record);
        // Only advertisements whose reversed hex string contains this service UUID, with the
        // dashes removed, count as locks; all others are dropped.
        String uuid = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-", "");
        if (scanResult == null) {
            return;
        }
        if (!scanResult.contains(uuid)) {
            return;
        }

        LockDevice lockDevice = new LockDevice();
        lockDevice.setDeviceName(device.getName());
        lockDevice.setDeviceAddress(device.getAddress());
        lockDevice.setLockVersion(ver);
        lockDevice.setDeviceRssi(rssi);
        // A name containing DEVICE_INITTIAL_NAME, ignoring case, gives type 6. Any other name, or
        // no name at all, gives type 5.
        if (device.getName() != null) {
            if (AccessConstants.DEVICE_INITTIAL_NAME != null) {
                if (device.getName().toLowerCase().contains(AccessConstants.DEVICE_INITTIAL_NAME.toLowerCase())) {
                    lockDevice.setDeviceType((byte) 6);
                } else {
                    lockDevice.setDeviceType((byte) 5);
                }
            } else {
                lockDevice.setDeviceType((byte) 5);
            }
        } else {
            lockDevice.setDeviceType((byte) 5);
        }

        // contains relies on LockDevice.equals, so whether a repeated advertisement adds a row
        // depends on that method. The adapter is notified either way.
        if (mData.contains(lockDevice)) {

        } else {
            mData.add(lockDevice);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void openDoor(LockDevice device) {
        if (device == null) {
            return;
        }
        String macAddress = device.getDeviceAddress();
        if (macAddress == null)
            return;
        // Switching to a different address from the last command's clears the shared connected
        // flag. The first call, with no earlier address, leaves the flag alone.
        if (mDeviceAddress == null) {

        } else {
            if (macAddress.equals(mDeviceAddress)) {

            } else {
                AccessConstants.isConnectDevice = false;

            }
        }
        mLockDevice = device;
        mDeviceAddress = macAddress;
        // Searches the cached keys for a MAC matching the device, ignoring case. The first
        // matching item that has a key sends command 8 with the Base64-decoded key as payload, and
        // the method returns.
        UserKey userKey = CacheDoorKey.loadCacheDoorkey(getContext());
        if (userKey == null || userKey.getKeyItems() == null || userKey.getKeyItems().size() == 0) {

        } else {
            for (int i = 0; i < userKey.getKeyItems().size(); i++) {
                if (userKey.getKeyItems().get(i) == null) {
                    continue;
                }
                if (userKey.getKeyItems().get(i).getMacAddress() == null) {
                    continue;
                }
                if (!userKey.getKeyItems().get(i).getMacAddress().equalsIgnoreCase(macAddress)) {
                    continue;
                }
                if (userKey.getKeyItems().get(i).getKey() != null) {
                    // the open log names the door and the key used
                    device.setDoorId(userKey.getKeyItems().get(i).getDoorId());
                    device.setAuthId(userKey.getKeyItems().get(i).getAuthId());
                    device.setKeyId(userKey.getKeyItems().get(i).getKeyId());
                    ELog.i("sendCmd.cmd_open_door.", userKey.getKeyItems().get(i).getMacAddress());
                    // 8: 开门指令
                    CmdHelper.getInstance().sendCmd(macAddress, 8,
                            (byte) 0x00, Base64.decode(userKey.getKeyItems().get(i).getKey(), Base64.DEFAULT));
                    // The result listener is set right after the send; the answer is handled in
                    // cmdReadResult.
                    CmdHelper.getInstance().setCmdReadResultListener(this);
                    showProgress("正在开门");
                    return;
                }
            }
        }
        // Reached when there is no cache, no item for this MAC, or no matching item with a key.
        // Every row's opening flag is cleared, not only this device's.
        showTipsDialog("您尚未获取此门禁的授权钥匙,去获取");
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setOpening(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    final void loadUserKey(int i) {
         ListAesUserKeyRequest request = new ListAesUserKeyRequest(getContext());
         // The tag travels with the request and is read back in onRestComplete to decide whether
         // to show a toast.
         request.setTag(i);
         request.setId(REQUEST_AESUERKEY);
         request.setRestCallback(this);
         executeRequest(request.call());
    }

    /**
     * 获取门禁消息
     *
     * @param macAddress : 门禁硬件地址<br/>
     * @param urgent     : 是否紧急状态<br/>
     * @param inputs     : 发送数据
     */
    public void queryMessages(String macAddress, byte urgent, List<DoorMessage> inputs) {
        // With inputs null, a new QueryMessageManager starts the round for this lock. With inputs
        // given, the lock's answers go back to the server and the existing manager is kept, so it
        // must already exist.
        if (macAddress == null) return;
        QueryDoorMessageCommand queryDoorMessageCommand = new QueryDoorMessageCommand();
        queryDoorMessageCommand.setHardwareId(macAddress);

        queryDoorMessageCommand.setUrgent(urgent);
        if (inputs != null) {
            queryDoorMessageCommand.setInputs(inputs);
        } else {
            mQueryMessageManager = new QueryMessageManager();
            mQueryMessageManager.setMacAddress(macAddress);
            mQueryMessageManager.setHasSendCount(0);
            mQueryMessageManager.setHasChangedCount(0);
            mQueryMessageManager.setDoorMessageList(null);
        }
        // The address is set again on whichever manager is current, new or kept.
        mQueryMessageManager.setMacAddress(macAddress);
        QueryDoorMessageRequest queryDoorMessageRequest = new QueryDoorMessageRequest(getContext(), queryDoorMessageCommand);
        queryDoorMessageRequest.setId(REQUEST_QUERYDOORMESSAGE);
        queryDoorMessageRequest.setRestCallback(this);
        executeRequest(queryDoorMessageRequest.call());
    }

    final void loadJudgeWifi() {
        // With no rows there is nothing to ask about. Rows without an address are left out of the
        // hardware id list.
        if (mData == null || mData.size() <= 0) {
            return;
        }
        ArrayList<String> macAddresses = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getDeviceAddress() == null) {
                continue;
            }
            macAddresses.add(mData.get(i).getDeviceAddress());
        }
        GetDoorAccessByHardwareIdCommand cmd = new GetDoorAccessByHardwareIdCommand();
        // The query is scoped to the current entity context id, passed as the organization.
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setHardwareIds(macAddresses);
        GetDoorAccessByHardwareIdRequest request = new GetDoorAccessByHardwareIdRequest(getContext(), cmd);
        request.setId(REQUEST_DOORWIFI);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    public void loadCommunitiesData(String macAddress) {
        showProgress("正在加载...");
        // The address is remembered because the communities response opens the next screen for it.
        mDeviceAddress = macAddress;
        ListCommunitiesByOrganizationIdCommand cmd = new ListCommunitiesByOrganizationIdCommand();
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        ListCommunitiesByOrganizationIdRequest request = new ListCommunitiesByOrganizationIdRequest(getContext(), cmd);
        request.setId(REQUEST_COMMUNITIES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Logs a phone BLE open only when a cached user has an id. The door, auth and key ids come
     * from the device, which openDoor filled from the matching key; SyncLogHelper then handles the
     * item.
     */
    private void syncOpenLog(Context context, LockDevice device) {
        UserInfo userInfo = UserCacheSupport.get(context);
        if (userInfo != null && userInfo.getId() != null) {
            if (device == null) {
                return;
            }
            AclinkLogItem logItem = new AclinkLogItem();
            logItem.setEventType(AclinkLogEventType.PHONE_BLE_OPEN.getCode());
            logItem.setLogTime(System.currentTimeMillis());
            logItem.setNamespaceId(999985);
            logItem.setDoorId(device.getDoorId());
            logItem.setAuthId(device.getAuthId());
            logItem.setUserId(userInfo.getId());
            logItem.setKeyId(device.getKeyId());
            logItem.setRemark("");
            SyncLogHelper logHelper = new SyncLogHelper(getContext());
            logHelper.syncLog(logItem);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_QUERYDOORMESSAGE:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    hideProgress();
                    return false;
                }
                QueryDoorMessageResponse messageResponse = ((QueryMessagesRestResponse) response).getResponse();
                if (messageResponse == null) {
                    break;
                }

                // With outputs present, the counters reset and the message list goes to the lock
                // starting at index 0; send-success broadcasts advance the index after that. A
                // null or empty list ends this lock's round and polls the next queued lock.
                List<DoorMessage> data = messageResponse.getOutputs();
                mQueryMessageManager.setHasSendCount(0);
                mQueryMessageManager.setHasChangedCount(0);
                mQueryMessageManager.setDoorMessageList(data);
                if (data != null && data.size() > 0) {
                    // Moving to this lock's address clears the shared connected flag when the
                    // previous command targeted a different lock.
                    if (mDeviceAddress == null) {

                    } else {
                        if (mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {

                        } else {
                            AccessConstants.isConnectDevice = false;

                        }
                    }
                    mDeviceAddress = mQueryMessageManager.getMacAddress();
                    CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, 0);
                    CmdHelper.getInstance().setCmdReadResultListener(this);
                } else {
                    if (mQueryList.size() > 0) {
                        LockDevice query = mQueryList.pollFirst();
                        if (query == null) {

                        } else {
                            if (query.getDeviceAddress() == null) {

                            } else {
                                queryMessages(query.getDeviceAddress(), (byte) 0, null);
                            }
                        }
                    }
                }
                break;
            case REQUEST_AESUERKEY:
                if (response == null) {
                    break;
                }
                // Builds a new key list from the response, skipping entries with no hardware id or
                // no secret; null numeric fields become 0. The whole cache is replaced, so keys
                // missing from the response are gone afterwards.
                ListAesUserKeyByUserResponse userKeyByUserResponse = ((ListAesUserKeyRestResponse) response).getResponse();
                if (userKeyByUserResponse == null) {

                } else {
                    List<AesUserKeyDTO> aesUserkeys = userKeyByUserResponse.getAesUserKeys();
                    if (aesUserkeys != null) {
                        UserKey key = new UserKey();

                        ArrayList<KeyItem> items = new ArrayList<>();
                        boolean isExistCurDoorKey = false;
                        for (int i = 0; i < aesUserkeys.size(); i++) {
                            String macAddress = aesUserkeys.get(i).getHardwareId();
                            String keyTmp = aesUserkeys.get(i).getSecret();
                            byte keyType = aesUserkeys.get(i).getKeyType() == null ? 0 : aesUserkeys.get(i).getKeyType();
                            long startTime = aesUserkeys.get(i).getCreateTimeMs() == null ? 0 : aesUserkeys.get(i).getCreateTimeMs();
                            long endTime = aesUserkeys.get(i).getExpireTimeMs() == null ? 0 : aesUserkeys.get(i).getExpireTimeMs();
                            long doorId = aesUserkeys.get(i).getDoorId() == null ? 0 : aesUserkeys.get(i).getDoorId();
                            long authId = aesUserkeys.get(i).getAuthId() == null ? 0 : aesUserkeys.get(i).getAuthId();
                            long keyId = aesUserkeys.get(i).getId() == null ? 0 : aesUserkeys.get(i).getId();
                            if (macAddress == null) {

                            } else if (keyTmp == null) {

                            } else {
                                KeyItem item = new KeyItem();
                                item.setMacAddress(macAddress);
                                item.setKey(keyTmp);
                                item.setKeyType(keyType);
                                item.setDoorId(doorId);
                                item.setAuthId(authId);
                                item.setKeyId(keyId);
                                item.setStartTimeMills(startTime);
                                item.setEndTimeMills(endTime);
                                items.add(item);
                            }

                            // isExistCurDoorKey is set when any entry, with or without a secret,
                            // has exactly the current target's address. This comparison is
                            // case-sensitive, unlike openDoor's lookup.
                            if (mDeviceAddress == null) {

                            } else {
                                if (macAddress == null) {

                                } else {
                                    if (macAddress.equals(mDeviceAddress)) {
                                        isExistCurDoorKey = true;
                                    }
                                }
                            }
                        }

                        key.setKeyItems(items);
                        // The user id comes from the first entry, or is 0 for an empty list.
                        key.setUserId(aesUserkeys.size() > 0 ? aesUserkeys.get(0).getUserId() : 0);
                        CacheDoorKey.cacheDoorkey(getContext(), key);
                        if (isExistCurDoorKey) {

                        } else {
                            // Only the tag-1 reload, started from showTipsDialog, tells the user
                            // that no key was found.
                            if (((ListAesUserKeyRequest) request).getTag() == 1) {
                                ToastManager.showToastShort(getContext(), "您没有该门禁的钥匙");
                            }
                        }
                    } else {
                        // A null key list leaves the previous cache in place.
                        ToastManager.showToastShort(getContext(), "您没有可用钥匙");
                        //TODO: 没有钥匙的处理
                    }
                }
                break;
            case REQUEST_DOORWIFI:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    hideProgress();
                    return false;
                }
                // Inside the inner loop, the top-level role is copied onto every row once per
                // door. Each door whose hardware id matches a row, ignoring case, also sets that
                // row's link state (status 0 means not connected), door access id, upgrade
                // permission (null becomes 0) and new version.
                long role = ((GetDoorAccessByHardwareIdRestResponse) response).getResponse().getRole();
                List<DoorAccessDTO> dtos = ((GetDoorAccessByHardwareIdRestResponse) response).getResponse().getDoors();
                if (dtos != null) {
                    for (int i = 0; i < dtos.size(); i++) {
                        for (int j = 0; j < mData.size(); j++) {
                            mData.get(j).setRole((byte) role);
                            if (dtos.get(i).getHardwareId() == null) {
                                continue;
                            }
                            if (mData.get(j).getDeviceAddress() == null) {
                                continue;
                            }
                            if (mData.get(j).getDeviceAddress().equalsIgnoreCase(dtos.get(i).getHardwareId())) {
                                if (dtos.get(i).getLinkStatus() == 0) {
                                    mData.get(j).setConnectNet(false);
                                } else {
                                    mData.get(j).setConnectNet(true);
                                }
                                mData.get(j).setDoorAccess(dtos.get(i).getId());
                                mData.get(j).setUpgradePermissions(dtos.get(i).getRole() == null ? 0 : dtos.get(i).getRole());
                                mData.get(j).setNewVersion(dtos.get(i).getVersion());
                            }
                        }
                    }
                }

                // A nonzero role overrides every row; a zero role leaves each row with what the
                // loop above gave it. Rows with role 0 map type 5 to 7 and type 6 to 8; other rows
                // map 5 to 4 and 6 to 1. Types 2 and 3, set after the scan, stay as they are.
                for (int i = 0; i < mData.size(); i++) {
                    if (role == 0) {

                    } else {
                        mData.get(i).setRole((byte) role);
                    }
                    if (mData.get(i).getRole() == 0) {
                        if (mData.get(i).getDeviceType() == 5) {
                            mData.get(i).setDeviceType((byte) 7);
                        } else if (mData.get(i).getDeviceType() == 6) {
                            mData.get(i).setDeviceType((byte) 8);
                        }
                    } else {
                        if (mData.get(i).getDeviceType() == 5) {
                            mData.get(i).setDeviceType((byte) 4);
                        } else if (mData.get(i).getDeviceType() == 6) {
                            mData.get(i).setDeviceType((byte) 1);
                        }
                    }
                }

                // Sorting uses LockDevice's natural order, so the positions seen by the swipe-menu
                // handler refer to the sorted list.
                Collections.sort(mData);
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_UPGRADE_AUTH:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    break;
                }
                // With a response, the URL, version and lock command are stored and the download
                // thread starts. A null message leaves the previous mUpgradeCmdData in place.
                AclinkUpgradeResponse upgradeResponse = ((UpgrateAuthRestResponse) response).getResponse();
                if (upgradeResponse == null) {

                } else {
                    mHexUrl = upgradeResponse.getDownloadUrl();
                    mCurVersion = upgradeResponse.getVersion();
                    upgradeResponse.getInfoUrl();
                    String cmd = upgradeResponse.getMessage();
                    if (cmd != null) {
                        mUpgradeCmdData = Base64.decode(cmd, Base64.DEFAULT);
                    }
                    new Thread(mdownHexRunnable).start();
                    showUpgradeDialog(getContext(), "开始下载远程包", false);
                }
                break;
            case REQUEST_UPGRADE_VERIFY:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    hideProgress();
                    return false;
                }
                if (response == null) {
                    break;
                }
                // A verification result of "0" resets the progress and the try count, then starts
                // DFU after 3 seconds and counts that as the first try. Any other string shows the
                // failure and dismisses the dialog.
                String str_res = ((StringRestResponse) response).getResponse();
                if (str_res == null) {

                } else {
                    if (str_res.equalsIgnoreCase("0")) {
                        upgradeDialog.setProgress(0);
                        mHasUpdatedCount = 0;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mHasUpdatedCount < mUpgradeMaxTryCount) {
                                    upgrade();
                                    mHasUpdatedCount++;
                                }
                            }
                        }, 3000);
                    } else {
                        showUpgradeDialog(getContext(), "服务器验证失败", false);
                        upgradeDialog.dismiss();
                        ToastManager.showToastShort(getContext(), "服务器验证失败");
                    }
                }
                break;
            case REQUEST_COMMUNITIES:
                hideProgress();
                if (request == null) {
                    return false;
                }
                if (response == null) {
                    return false;
                }
                if (((ListCommunitiesByOrganizationIdRestResponse) response).getResponse() == null) {

                } else if (((ListCommunitiesByOrganizationIdRestResponse) response).getResponse().getCommunities() == null) {

                } else {
                    // Each community becomes a category, with a null type mapped to 0. If there is
                    // at least one, the grouping screen opens and the method returns; otherwise
                    // control falls through to the activation screen.
                    List<CommunityDTO> dto = ((ListCommunitiesByOrganizationIdRestResponse) response).getResponse().getCommunities();
                    ArrayList<AccessCategory> categories = new ArrayList<>();
                    for (int i = 0; i < dto.size(); i++) {
                        CommunityDTO tmp = dto.get(i);
                        AccessCategory category = new AccessCategory();
                        category.setId(tmp.getId());
                        category.setName(tmp.getName());
                        category.setCommunityType(tmp.getCommunityType() == null ? 0 : tmp.getCommunityType());
                        categories.add(category);
                    }
                    if (categories.size() > 0) {
                        AccessGroupingActivity.actionActivity(getContext(), mDeviceAddress, 0, categories);
                        return true;
                    }
                }
                // Also reached when the response or its community list is null. Opens activation
                // for the remembered address under the current entity context.
                ActiveActivity.actionActivityForResult(getContext(), mDeviceAddress, (byte) 1, EntityHelper.getEntityContextId(), INTENT_REQUEST_CODE);
                break;

            default:

                break;
        }


        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        switch (request.getId()) {
            // A failed message query moves on to the next queued lock, so one failing lock does
            // not stop the others.
            case REQUEST_QUERYDOORMESSAGE:
                hideProgress();
                if (mQueryList.size() > 0) {
                    LockDevice query = mQueryList.pollFirst();
                    if (query == null) {

                    } else {
                        if (query.getDeviceAddress() == null) {

                        } else {
                            queryMessages(query.getDeviceAddress(), (byte) 0, null);
                        }
                    }
                }
                return true;
            case REQUEST_AESUERKEY:
                hideProgress();
                break;
            case REQUEST_DOORWIFI:
                return false;
            case REQUEST_UPGRADE_AUTH:
            case REQUEST_UPGRADE_VERIFY:
                // Auth and verify failures close the dialog. The retry prompt appears only once
                // mHasUpdatedCount has reached the cap.
                upgradeDialog.dismiss();
                if (mHasUpdatedCount != mUpgradeMaxTryCount) {

                } else {
                    showUpgradeDialog(getContext(), "服务器请求失败，是否重试", true);
                }
                break;
            default:

                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settingBt:
                // Asks the system to turn Bluetooth on; the result arrives in onActivityResult
                // under REQUEST_ENABLE_BT.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lock and DFU broadcasts are received only between onResume and onPause, so answers that
        // arrive while the fragment is paused are not handled here.
        getContext().registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDfuUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        // Disconnects the last lock addressed, if there is one, before the BLE service is stopped.
        if (mDeviceAddress == null) {

        } else {
            AccessConstants.isConnectDevice = false;

            BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);
        }
        getContext().unregisterReceiver(btStateBroadcastReceiver);
        BleHelper.getInstance().stopBleService(getContext());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Only shows the list. The scan itself starts from the STATE_ON case of
                // btStateBroadcastReceiver.
                if (Activity.RESULT_OK == resultCode) {
                    unableView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }

    }

    @Override
    public void cmdReadResult(int transportCode, int resultCode, byte id, byte subId, Object data) {
        // Transport code 0 results are dispatched by command id. Code 1 re-sends the query message
        // at the current send index. Other codes are ignored.
        if (transportCode == 0) {
            switch (id) {
                case 8: // 开门
                    switch (resultCode) {
                        case 0:
                            // On success: shows a toast, plays the door sound once, releases the
                            // player when playback completes, and logs the open for mLockDevice.
                            showOpendoorResult("开门成功", true);
                            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.opendoor);
                            mp.setLooping(false);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();
                            syncOpenLog(getContext(), mLockDevice);
                            break;
                        case 0x10:
                            // Result 0x10 runs openDoor again for the same lock, which sends
                            // command 8 again.
                            openDoor(mLockDevice);
                            break;
                        case 1024:
                            // Each listed failure code shows a toast and clears the spinner. A
                            // result code not listed leaves the spinner and the opening flags as
                            // they are.
                            showOpendoorResult("开门失败，钥匙非法", true);
                            break;
                        case 1025:
                            showOpendoorResult("开门失败，钥匙类型非法", true);
                            break;
                        case 1026:
                            showOpendoorResult("开门失败，kid非法", true);
                            break;
                        case 1027:
                            showOpendoorResult("开门失败，校验失败", true);
                            break;
                        case 261:
                            showOpendoorResult("开门失败,钥匙过期", true);
                            break;
                    }
                    break;
                case 3: // 门禁消息查询
                case 4:
                case 5:
                case 6:
                    byte[] result = (byte[]) data;
                    try {
                        PrintUtil.printArray("resolveCmd...query.0.", result);
                        // The answer is decrypted with the session key and prefixed with the
                        // command id and sub id, so a 16-byte plaintext becomes an 18-byte array.
                        // That array is stored Base64-encoded on every server message with the
                        // same command.
                        byte[] raw = AESUtil.decrypt(result, AccessConstants.aesRandomKey);
                        byte[] tag = new byte[raw.length + 2];
                        System.arraycopy(raw, 0, tag, 2, raw.length);
                        tag[0] = id;
                        tag[1] = subId;
                        PrintUtil.printArray("resolveCmd...query.2.", tag);
                        // Each matching message raises the changed count. With two messages for
                        // commands 3 and 4, the first answer makes the count 1 and the second
                        // makes it 2, equal to the list size, which sends all the answers back to
                        // the server in one query.
                        for (int i = 0; i < mQueryMessageManager.getDoorMessageList().size(); i++) {
                            if (id == mQueryMessageManager.getDoorMessageList().get(i).getBody().getCmd()) {
                                if (tag == null) {
                                    continue;
                                }
                                String encodeStr = Base64.encodeToString(tag, Base64.DEFAULT);
                                AclinkMessage message = mQueryMessageManager.getDoorMessageList().get(i).getBody();
                                if (message == null) {
                                    continue;
                                }
                                message.setEncrypted(encodeStr);
                                mQueryMessageManager.setHasChangedCount(mQueryMessageManager.getHasChangedCount() + 1);
                            }
                        }
                        if (mQueryMessageManager.getHasChangedCount() == mQueryMessageManager.getDoorMessageList().size()) {
                            queryMessages(mQueryMessageManager.getMacAddress(), (byte) 0, mQueryMessageManager.getDoorMessageList());
                        }

                    } catch (Exception e) {
                        // Any exception abandons this lock's round and starts the next queued
                        // lock.
                        ELog.i(TAG, "readCmd....query.." + e.toString());
                        LockDevice next = mQueryList.pollFirst();
                        if (next != null && next.getDeviceAddress() != null) {
                            queryMessages(next.getDeviceAddress(), (byte) 0, null);
                        }
                    }
                    break;
                case 13: // 固件升级
                    // Result 0 passes the lock's reply string to the server for verification.
                    // Result 0x10 re-sends the upgrade command. Other results do nothing.
                    if (resultCode == 0) {
                        upgradeVerify(mDoorAccess, (String) data);
                    } else if (resultCode == 0x10) {
                        sendUpgradeCmd(mUpgradeCmdData);
                    } else {

                    }
                    break;
            }
        } else if (transportCode == 1) {
            // Same address bookkeeping as when the query starts, then re-sends the message at the
            // current send index without advancing it.
            if (mDeviceAddress == null) {

            } else {
                if (mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {

                } else {
                    AccessConstants.isConnectDevice = false;

                }
            }
            mDeviceAddress = mQueryMessageManager.getMacAddress();

            CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
        }
    }

    /**
     * The toast appears only when hideDialog is true. The spinner and every row's opening flag are
     * cleared in both cases.
     */
    final void showOpendoorResult(String result, boolean hideDialog) {
        if (hideDialog) {
            ToastManager.showToastShort(getContext(), result == null ? "未知错误" : result);
        }
        hideProgress();
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setOpening(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Actions broadcast locally by the DFU service; mDfuUpdateReceiver matches them against the
     * DfuBaseService constants.
     */
    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    public void sendUpgradeCmd(byte[] cmd) {
        // The result listener is set after each send, so the answer reaches cmdReadResult. With a
        // null address the method only logs.
        if (mDeviceAddress != null) {
            // 13: 固件升级指令
            CmdHelper.getInstance().sendCmd(mDeviceAddress, 13, (byte) 0x00, cmd);
            CmdHelper.getInstance().setCmdReadResultListener(this);
        } else {
            ELog.i(TAG, "sendUpgradeCmd()...........参数为null");
        }
    }

    /**
     * Message codes for mHandler, posted from the download thread.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;  // 下载完成


    /**
     * Built when the fragment is constructed and bound to that thread's looper, so download
     * messages are handled there and can update the dialog.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWN_NOSDCARD:
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                        Toast.makeText(getContext(), "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DOWN_UPDATE:
                    // mProgress is written by the download thread just before this message is
                    // sent.
                    upgradeDialog.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    // After a failed download the temp file has been deleted, so nothing is sent.
                    // Otherwise any earlier final file is deleted, the temp file is renamed onto
                    // its path, and the upgrade command is sent.
                    File v = new File(mTmpFilePath);
                    if (v.exists()) {

                        File rename = new File(mHexFilePath);
                        if (rename.exists()) {
                            if (rename.delete()) {

                            } else {

                            }
                        }
                        if (v.renameTo(rename)) {

                        } else {

                        }
                        // the lock is told of the upgrade first; the server's check of its answer starts the DFU
                        upgradeDialog.setProgress(100);
                        showUpgradeDialog(getContext(), "升级包下载完成，发送升级指令", false);
                        sendUpgradeCmd(mUpgradeCmdData);
                    }

                    // The retry prompt appears only when the try count has reached the cap.
                    if (mHasUpdatedCount != mUpgradeMaxTryCount) {

                    } else {
                        showUpgradeDialog(getContext(), "下载失败，是否重试", true);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles BLE events from BleHelper. Send success drives the next packet or query message;
     * connect and disconnect reset shared state; service discovery resumes the pending command;
     * characteristic data goes to CmdHelper for parsing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleConstants.ACTION_LE_SEND_DATA_SUCCESS.equalsIgnoreCase(action)) {
                // a packet is written: the next query to the lock, or the next packet of a split frame
                boolean isQueryCmd = AccessConstants.aesRandomKey != null && AccessConstants.curCmd >= 3 && AccessConstants.curCmd <= 6;
                // While a session key exists and command 3 to 6 is current, each written packet
                // counts as one sent message, and the next message goes out from the new index.
                if (isQueryCmd) {
                    if (mQueryMessageManager != null) {
                        mQueryMessageManager.setHasSendCount(mQueryMessageManager.getHasSendCount() + 1);
                        if (mDeviceAddress != null && !mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                            AccessConstants.isConnectDevice = false;
                        }
                        mDeviceAddress = mQueryMessageManager.getMacAddress();
                        CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
                    } else {
                        ELog.i(TAG, "broadcastReceiver..queryMessageManager1 ..null");
                    }
                } else if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                    try {
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_WRITE_CHARACTERISTIC_UUID);
                        CmdHelper.nextWritePackageIndex++;
                    } catch (Exception e) {
                        // A write failure drops the connected flag and the session key, then
                        // re-issues the current command with no payload.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                }
            } else if (BleConstants.ACTION_LE_SEND_DATA_TIMEOUT.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_SEND_DATA_FAILED.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_DEVICE_DISCONNECT_SUCCESS.equalsIgnoreCase(action)) {
                // A disconnect ends any open attempt: flags are reset and every row's opening flag
                // is cleared, without a toast.
                AccessConstants.isConnectDevice = false;
                CmdHelper.openDoorIsWorking = false;
                ELog.i("device...", "Device disconnected...");
                hideProgress();
                showOpendoorResult(null, false);

                // What follows only clears flags and refreshes the list; no new command is started
                // here.
                if (mSourceType == AccessConstants.OPEN_DOOR_FORM_INTELLIGENCEFRAGMENT) {
                    if (mLockDevice == null) {
                        return;
                    } else {
                        if (mLockDevice.isOpening()) {

                        } else {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setOpening(false);
                            }
                            IntelligenceAccessFragment.this.hideProgress();
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    if (mInterceptFlag) {
                        mInterceptFlag = false;
                        return;
                    }
                } else {
                    if (mInterceptFlag) {
                        mInterceptFlag = false;

                        return;
                    }
                }

            } else if (BleConstants.ACTION_LE_DEVICE_DISCONNECT_FAIL.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_DEVICE_CONNECT_TIMEOUT.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_DEVICE_CONNECT_SUCCESS.equalsIgnoreCase(action)) {
                ELog.i("device...", "Device connected...");
                // A new connection starts without a session key.
                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;
            } else if (BleConstants.ACTION_GATT_SERVICES_DISCOVERED.equalsIgnoreCase(action)) {
                ELog.i("device...", "Device serviceDiscovered1...");
                // on the lock's door service: subscribe to its answers, then send the command that waited for the connection
                List<BleGattService> services = mDeviceAddress == null ? null : BleHelper.getInstance().getServices(mDeviceAddress);
                // Looks for the lock service by UUID, ignoring case. With no services, or no
                // match, the event is ignored.
                int found = 0;
                while (services != null && found < services.size()
                        && !services.get(found).getUuid().toString().equalsIgnoreCase(AccessConstants.LOCK_SERVICE_UUID)) {
                    found++;
                }
                if (services == null || found == services.size()) {
                    return;
                }
                // Subscribes to the notify characteristic before re-sending, so the lock's answer
                // can arrive.
                BleHelper.getInstance().listenIndicationChange(mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_NOTIFY_CHARACTERISTIC_UUID);
                ELog.i("device...", "Device serviceDiscovered0..." + AccessConstants.curCmd);
                // Resumes the pending command by curCmd: commands 3 to 6 re-send the message at
                // the current send index, 8 reopens mLockDevice, and 13 re-sends the upgrade
                // command.
                switch (AccessConstants.curCmd) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (mQueryMessageManager != null) {
                            if (!mQueryMessageManager.getMacAddress().equals(mDeviceAddress)) {
                                AccessConstants.isConnectDevice = false;
                            }
                            mDeviceAddress = mQueryMessageManager.getMacAddress();
                            CmdHelper.getInstance().sendQueryMsgToLock(getContext(), mQueryMessageManager, mQueryMessageManager.getHasSendCount());
                        } else {
                            ELog.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                        }
                        break;
                    case 8:
                        openDoor(mLockDevice);
                        break;
                    case 13:
                        sendUpgradeCmd(mUpgradeCmdData);
                        break;
                    default:
                        break;
                }
            } else if (BleConstants.ACTION_CHARACTERISTIC_CHANGED.equalsIgnoreCase(action) || BleConstants.ACTION_CHARACTERISTIC_READ.equalsIgnoreCase(action)) {
                // Raw bytes from the lock are parsed and handed to CmdHelper.readCmd.
                byte[] msg = intent.getByteArrayExtra(BleConstants.EXTRA_VALUE);
                PrintUtil.printArray("read..rr...", msg);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(msg));
            } else if (BleConstants.ACTION_LE_SERVICE_CHANGE.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_SERVICE_NO_CHANGE.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_SEND_BIND_TIMEOUT.equalsIgnoreCase(action)) {

            } else if (BleConstants.ACTION_LE_BIND_TIMEOUT.equalsIgnoreCase(action)) {

                hideProgress();
            }
        }
    };

    //监听蓝牙开启状态
    private BroadcastReceiver btStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which matches none of the cases.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_OFF://关闭状态
                    ToastManager.showToastShort(context, "Bluetooth turned off.");
                    unableView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.INVISIBLE);
                    break;
                // Turning Bluetooth on clears the rows and starts a scan unless one is running.
                // Turning it off hides the list behind the disabled view.
                case BluetoothAdapter.STATE_ON://开启状态
                    unableView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    mData.clear();
                    checkScan(isScanning);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF://正在关闭状态
                    break;
                case BluetoothAdapter.STATE_TURNING_ON://正在开启状态
                    break;
            }
        }
    };

    /**
     * Starts the DFU service for mDeviceAddress, passing the downloaded file both as a path and as
     * a file URI. A null address or path shows a toast instead.
     */
    public void upgrade() {
        if (mDeviceAddress == null) {
            Toast.makeText(getContext(), "没有找到这个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mHexFilePath == null) {
            Toast.makeText(getContext(), "没有找到这个文件", Toast.LENGTH_SHORT).show();
            return;
        } else {
            final Intent service = new Intent(getContext(), DfuBaseService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "Aclink");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", mHexFilePath);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", Uri.fromFile(new File(mHexFilePath)));
            getContext().startService(service);
        }
    }

    /**
     * Values -1 to -7 are service states shown as text; -6 also closes the dialog with a success
     * toast. Other values are percentages, or error codes when isError is true.
     */
    final void updateProgressBar(int state, int progress, int currentPart, boolean isError) {
        switch (state) {
            case -1: // 连接中
                upgradeDialog.setContent("连接中...");
                break;
            case -2: // 开始上传
                upgradeDialog.setContent("开始上传...");
                break;
            case -3: // 加载数据
                upgradeDialog.setContent("开始加载数据...");
                break;
            case -4: // 验证
                upgradeDialog.setContent("开始验证...");
                break;
            case -5:

                break;
            case -6: // 升级完成
                upgradeDialog.setContent("升级成功");
                upgradeDialog.dismiss();
                ToastManager.showToastShort(getContext(), "升级成功");
                break;
            case -7: // 已中止
                upgradeDialog.setContent("Aborted");
                break;
            default:
                // An error schedules another DFU start in 3 seconds while the try count is below
                // the cap. The prompt check runs now, before that delayed increment, so the prompt
                // appears only when the count already equals the cap.
                if (isError) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mHasUpdatedCount < mUpgradeMaxTryCount) {
                                upgrade();
                                mHasUpdatedCount++;
                            }
                        }
                    }, 3000);
                    if (mHasUpdatedCount != mUpgradeMaxTryCount) {

                    } else {
                        showUpgradeDialog(getContext(), "升级失败，是否重试", true);
                    }
                } else {
                    upgradeDialog.setProgress(progress);
                    upgradeDialog.setContent("连接成功，正在升级....");
                }
                break;
        }
    }

    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (DfuBaseService.BROADCAST_PROGRESS.equals(action)) {
                final int progress = intent.getIntExtra(DfuBaseService.EXTRA_PROGRESS, 0);
                final int currentPart = intent.getIntExtra(DfuBaseService.EXTRA_PART_CURRENT, 1);

                // The progress extra is passed as both state and percentage. Negative state values
                // therefore reach the named cases, and 0 to 100 reach the progress branch; for
                // example, 42 sets the bar to 42.
                updateProgressBar(progress, progress, currentPart, false);
            } else if (DfuBaseService.BROADCAST_ERROR.equals(action)) {
                final int error = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                // The error code is passed as the state. Any code outside -1 to -7 reaches the
                // retry branch.
                updateProgressBar(error, 0, 0, true);

            }
        }
    };


    /**
     * Begins an upgrade by asking the server for the upgrade command for this door access. The
     * session key and the connected flag are cleared first, before the new lock exchange.
     */
    public void loadUpgradeMsg(String mac, Long doorAccess) {
        mDoorAccess = doorAccess;
        mDeviceAddress = mac;
        //清空AesKey
        AccessConstants.aesRandomKey = null;

        AccessConstants.isConnectDevice = false;
        showUpgradeDialog(getContext(), "请求更新指令...", false);
        AclinkUpgradeCommand upgradeCommand = new AclinkUpgradeCommand();
        upgradeCommand.setId(doorAccess);
        AclinkUpgradeAuthRequest request = new AclinkUpgradeAuthRequest(getContext(), upgradeCommand);
        request.setId(REQUEST_UPGRADE_AUTH);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Sends the lock's reply to command 13 to the server; the answer arrives under
     * REQUEST_UPGRADE_VERIFY.
     */
    private void upgradeVerify(Long doorAccess, String verifyMsg) {
        showUpgradeDialog(getContext(), "指令返回校验...", false);

        AclinkUpgradeCommand upgradeCommand = new AclinkUpgradeCommand();
        upgradeCommand.setId(doorAccess);
        upgradeCommand.setMessage(verifyMsg);
        AclinkUpgradeVerifyRequest request = new AclinkUpgradeVerifyRequest(getContext(), upgradeCommand);
        request.setId(REQUEST_UPGRADE_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * One dialog is created on first use and reused after that, so its listener and context come
     * from the first call. Each later call only changes the text and button visibility, then shows
     * it.
     */
    final void showUpgradeDialog(Context context, String msg, boolean btnHidden) {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(context, msg, new UpgradeDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked() {
                    upgradeDialog.dismiss();
                    // Confirm acts only after a cancel has set mInterceptFlag. Below the cap, it
                    // either requests the upgrade command again (when there is no URL yet) or
                    // reopens the dialog and restarts DFU, and counts the try.
                    if (mInterceptFlag) {

                        if (mHasUpdatedCount < mUpgradeMaxTryCount) {
                            if (mHexUrl.equals("")) {
                                loadUpgradeMsg(mDeviceAddress, mDoorAccess);
                            } else {
                                upgradeDialog.show();
                                upgrade();
                            }
                            mHasUpdatedCount++;
                        } else {

                        }
                    }
                }

                @Override
                public void onCancelClicked() {

                    // Cancel only sets the flag; it does not stop a download or DFU already
                    // running.
                    mInterceptFlag = true;

                }
            });

        }
        upgradeDialog.setContent(msg);
        upgradeDialog.setBtnHidden(btnHidden);
        upgradeDialog.show();
    }

    final int dp2px(int dp) {
        // Truncates rather than rounds: 90 dp at density 1.5 gives 135 px.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        return px;
    }

    private Runnable mdownHexRunnable = new Runnable() {
        @Override
        public void run() {
            String fileName;
            String downurl;
            String foldPath;
            // An empty URL returns without posting DOWN_OVER. Unmounted external storage posts
            // DOWN_NOSDCARD and returns.
            if (TextUtils.isEmpty(mHexUrl)) {
                return;
            } else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                return;
            } else {
                downurl = mHexUrl;
                // The file name is the text after the last slash, so ".../fw/lock.hex" gives
                // "lock.hex". The file is saved in a folder under the app's external files dir.
                String url[] = downurl.split("/");
                fileName = url[url.length - 1];
                foldPath = getActivity().getExternalFilesDir(null)
                        .getAbsolutePath() + "/Aclink/";
            }
            File tmpFile = new File(foldPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }

            mSavePath = foldPath;
            mHexFilePath = mSavePath + "/" + fileName;
            mTmpFilePath = mHexFilePath + ".tmp";
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 服务器资源

                URL url = new URL(downurl);

                conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // The content length can be -1 when the server sends none. Progress then stays 0
                // and no updates are posted.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                int count = 0;
                byte[] buffer = new byte[1024];
                int read_total = 0;
                fos = new FileOutputStream(mTmpFilePath);

                while (true) {
                    // 读出数据
                    int read = is.read(buffer);
                    // 读完则跳出循环
                    if (read <= 0) {
                        break;
                    } else {
                        // 将刚读取的数据写入文件，buffer：缓冲区、0：偏移字节，read：写真正读取的字节
                        fos.write(buffer, 0, read);
                        // 写好后更新读取字节数
                        read_total += read;
                        // Integer percentage: with a length of 20480, after 10 reads of 1024 bytes
                        // read_total is 10240 and progress is 50. An update is posted only when
                        // the percentage changes.
                        int progress = length > 0 ? read_total * 100 / length : count;
                        if (progress != count) {
                            mProgress = progress;
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                        count = progress;
                    }

                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // On failure the partial temp file is deleted and DOWN_NOSDCARD is posted.
                // DOWN_OVER still follows, but it finds no temp file and sends nothing.
                Utils.close(fos);
                new File(mTmpFilePath).delete();
                mHandler.sendEmptyMessage(DOWN_NOSDCARD);
            } finally {
                Utils.close(fos);
                Utils.close(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached after both success and failure; DOWN_OVER tells the two apart by whether the
            // temp file exists.
            Message msg = new Message();
            msg.what = DOWN_OVER;
            mHandler.sendMessage(msg);
        }
    };
}
