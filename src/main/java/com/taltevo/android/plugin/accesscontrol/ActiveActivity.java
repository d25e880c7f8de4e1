/*
 * Runs the activation of a Bluetooth door lock, using lock commands 1 to 6 and server calls. It
 * asks the lock for its RSA public key with command 1 and sends that key to the server, together
 * with the typed name, the chosen address, the description, group and owner. It forwards the
 * server's encrypted reply to the lock as command 2, then reports the lock's answer back to the
 * server. After that it caches the user's AES keys. It may also relay pending door messages
 * between server and lock using commands 3 to 6, and it finishes once the server returns none.
 * Lock traffic comes in through the broadcast receiver and goes back out through CmdHelper; server
 * replies come in through onRestComplete keyed by request id. Shared state sits in static fields
 * of AccessConstants and CmdHelper and in queryMessageManager.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.rest.DoorAccessActivedRequest;
import com.taltevo.android.plugin.accesscontrol.rest.DoorAccessActivingRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.QueryDoorMessageRequest;
import com.taltevo.android.plugin.accesscontrol.utils.AESUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryDoorMessageResponse;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the RestCallback for every request it issues and as the CmdHelper listener, so every
 * server reply and lock result lands in one of two switch-based handlers: onRestComplete on the
 * request id, cmdReadResult on the command byte.
 */
public class ActiveActivity extends BaseFragmentActivity implements RestCallback, CmdHelper.CmdReadResultListener {
    final String TAG = ActiveActivity.class.getSimpleName();

    /**
     * Ids set on each REST request and matched by request.getId() in onRestComplete and
     * onRestError.
     */
    private final int REQUEST_QUERYDOORMESSAGE = 1;
    private final int REQUEST_AESUERKEY = 2;
    private final int REQUEST_ACTIVING = 3;
    private final int REQUEST_ACTIVED = 4;
    private final int REQUEST_SERVERKEY = 5;
    /**
     * Request codes for onActivityResult; they share numeric values with the REST ids above, but
     * the two travel on separate channels, so they never meet in one switch.
     */
    private final int REQUEST_LOCATION_BY_MAP = 1;
    private final int REQUEST_GROUP = 2;

    /**
     * Limit handed to ValidatorUtil.lengthFilter for the door name; the warning text that goes
     * with it speaks of bytes.
     */
    private final int MAX_DOORNAME_LENGTH = 12;
    /**
     * Extra keys written by both launchers and read back in parseArguments; the owner keys carry
     * the same strings that are passed to the grouping screen.
     */
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String INTENT_OWNER_TYPE = "owner_type";
    private static final String INTENT_OWNER_ID = "owner_id";

    /**
     * Door id from the server's activating reply, kept until the lock answers command 2 so
     * recordActived can send it; it stays 0 until then, and recordActived refuses 0.
     */
    private long activingId;

    // 管理doorMessage序列
    QueryMessageManager queryMessageManager;

    private EditText inputDoorname;
    private LinearLayout locateLinear;
    private TextView showAddress;
    private EditText inputDescription;
    private LinearLayout groupingLinear;
    private TextView showGroup;
    private Button activeBtn;

    /**
     * BLE address of the lock from the launch extra; it is null when the activity is started
     * without extras, and then active only logs and onDestroy skips the disconnect.
     */
    String deviceAddress;
    /**
     * Owner type and id default to 0 when the extras lack them; they are forwarded both to the
     * activating command and to the grouping screen.
     */
    private byte ownerType;
    private long ownerId;
    /**
     * Group picked in the grouping screen, 0 until one is returned; it goes into the activating
     * command and back to the grouping screen as its current selection.
     */
    private long curGroupId;

    /**
     * Starts the screen for the lock at url; context must be an Activity, because it is cast for
     * the transition animation.
     */
    public static void actionActivity(Context context, String url, byte ownerType, long ownerId) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, url);
        intent.putExtra(INTENT_OWNER_TYPE, ownerType);
        intent.putExtra(INTENT_OWNER_ID, ownerId);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Same extras as actionActivity, but started for a result; the caller receives RESULT_OK once
     * the server has accepted the activation record.
     */
    public static void actionActivityForResult(Context context, String url, byte ownerType, long ownerId, int requestCode) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, url);
        intent.putExtra(INTENT_OWNER_TYPE, ownerType);
        intent.putExtra(INTENT_OWNER_ID, ownerId);
        ((Activity)context).startActivityForResult(intent, requestCode);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Registers the BLE receiver here and unregisters it in onDestroy, so lock events are only
     * handled while this screen exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_active);
        registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        parseArguments();
        initView();
    }



    @Override
    protected void onDestroy() {
        // Disconnects only when a lock address is known; the shared connected flag is cleared
        // first, so other code reading AccessConstants does not see a stale connection.
        if (deviceAddress == null) {

        } else {
            //主动断开蓝牙
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(deviceAddress);
        }
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * With no extras the address stays null and the owner fields stay 0.
     */
    private void parseArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        deviceAddress = extras.getString(KEY_DEVICE_ADDRESS);
        ownerType = extras.getByte(INTENT_OWNER_TYPE, (byte)0);
        ownerId = extras.getLong(INTENT_OWNER_ID, 0);
    }

    private void initView() {
        inputDoorname = (EditText) findViewById(R.id.et_doorname);
        locateLinear = (LinearLayout) findViewById(R.id.linear_locate);
        showAddress = (TextView) findViewById(R.id.tv_showaddress);
        inputDescription = (EditText) findViewById(R.id.et_description);
        groupingLinear = (LinearLayout) findViewById(R.id.linear_grouping);
        showGroup = (TextView) findViewById(R.id.tv_showgroup);
        activeBtn = (Button) findViewById(R.id.btn_active);

        // Caps what the user can type into the door name field at MAX_DOORNAME_LENGTH.
        ValidatorUtil.lengthFilter(this, inputDoorname, MAX_DOORNAME_LENGTH, "超出命名长度" + MAX_DOORNAME_LENGTH + "字节");

        // Activation only starts with a non-blank trimmed name; name, address and description are
        // read again later, when the lock's public key arrives.
        activeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String doorname = inputDoorname.getText().toString().trim();
                if (!Utils.isNullString(doorname)) {
                    active(deviceAddress);
                } else {
                    ToastManager.showToastShort(ActiveActivity.this, "门禁名称输入不能为空");
                }
            }
        });
        // The picked place comes back in onActivityResult under REQUEST_LOCATION_BY_MAP, and its
        // text fills showAddress.
        locateLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent locateIntent = LocateByMapActivity.buildIntent(ActiveActivity.this, null, null);
                ActiveActivity.this.startActivityForResult(locateIntent, REQUEST_LOCATION_BY_MAP);
            }
        });
        // The grouping screen receives the current group id and lock address; it returns group_id
        // and group_name, handled under REQUEST_GROUP.
        groupingLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent groupIntent = new Intent(ActiveActivity.this, AccessGroupingActivity.class);
                groupIntent.putExtra("intent_type", 1);
                groupIntent.putExtra("owner_type", ownerType);
                groupIntent.putExtra("owner_id", ownerId);
                groupIntent.putExtra("group_id", curGroupId);
                groupIntent.putExtra("device_address", deviceAddress);
                startActivityForResult(groupIntent, REQUEST_GROUP);
            }
        });

    }

    /**
     * Clears the shared session key and connected flag, so nothing from an earlier session is
     * reused, and then sends command 1 with no payload to ask the lock for its public key. The
     * listener registration routes the lock's reply to cmdReadResult.
     */
    private void active(String url) {
        if (url != null) {
            showProgress("开始激活门禁");
            AccessConstants.aesRandomKey = null;
            AccessConstants.isConnectDevice = false;
            CmdHelper.getInstance().sendCmd(deviceAddress, (byte) 1,
                    (byte) 0, null);
            CmdHelper.getInstance().setCmdReadResultListener(this);
        } else {
            ELog.i(TAG, "active()...........参数为null");
        }
    }

    // 初始化成功后,获得鉴权信息，后面用于直接打开门禁用
    private void getAesUserKey() {
        // The reply is turned into a UserKey and cached by the REQUEST_AESUERKEY branch of
        // onRestComplete.
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(ActiveActivity.this);
        request.setId(REQUEST_AESUERKEY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // 向服务器请求aes服务器key,先需要把rsa公钥发送给服务器
    private void getServerKey(String deviceName, String doorName, String location, String description, String serverPub ) {
        // Firmware version is sent as the fixed "1" and the lock's RSA key travels as
        // rsaAclinkPub; the server's reply is handled under REQUEST_ACTIVING, which passes its
        // encrypted body to the lock.
        DoorAccessActivingCommand cmd = new DoorAccessActivingCommand();
        cmd.setHardwareId(deviceName);
        cmd.setFirwareVer("1");
        cmd.setRsaAclinkPub(serverPub);
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setGroupId(curGroupId);
        cmd.setName(doorName);
        cmd.setDescription(description);
        cmd.setAddress(location);
        DoorAccessActivingRequest request = new DoorAccessActivingRequest(ActiveActivity.this, cmd);
        request.setId(REQUEST_ACTIVING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // 返回服务器激活记录信息
    private void recordActived(long doorId, String deviceName, String aesKey) {
        // A doorId of 0 means no activating reply was stored in activingId, so nothing is
        // reported; a null hardware id is skipped the same way. The content is the string the lock
        // returned for command 2.
        if (0 == doorId) {
            ELog.i(TAG, "recordActived..参数为空");
            return;
        }

        if (deviceName == null) {
            ELog.i(TAG, "recordActived..参数为空");
            return;
        }
        DoorAccessActivedCommand cmd = new DoorAccessActivedCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(deviceName);
        cmd.setTime(System.currentTimeMillis());
        cmd.setContent(aesKey);
        DoorAccessActivedRequest request = new DoorAccessActivedRequest(ActiveActivity.this, cmd);
        request.setId(REQUEST_ACTIVED);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * With a null list, a fresh manager is created for this lock and a query without inputs is
     * sent, fetching whatever the server wants relayed. With a list, the lock's encrypted answers
     * go back as inputs. Every call in this class passes 0 for ringLock.
     */
    public void queryMessages(String deviceName, byte ringLock, List<DoorMessage> doorMessages) {
        if (deviceName == null) {
            return;
        }
        QueryDoorMessageCommand cmd = new QueryDoorMessageCommand();
        cmd.setHardwareId(deviceName);
        cmd.setUrgent(ringLock);
        if (doorMessages != null) {
            cmd.setInputs(doorMessages);
        } else {
            // Starting over resets the send index and drops any previous message list, so later
            // lock replies are matched only against the server's new outputs.
            queryMessageManager = new QueryMessageManager();
            queryMessageManager.setMacAddress(deviceName);
            queryMessageManager.setHasSendCount(0);
            queryMessageManager.setDoorMessageList(null);
        }
        QueryDoorMessageRequest request = new QueryDoorMessageRequest(ActiveActivity.this, cmd);
        request.setId(REQUEST_QUERYDOORMESSAGE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * A resultCode of 0 carries a lock reply, dispatched on cmdByte and then on read_code; a
     * resultCode of 1 resends the pending query message. The method is synchronized, so only one
     * lock result is handled at a time per activity.
     */
    @Override
    public synchronized void cmdReadResult(int resultCode, int read_code, byte cmdByte, byte mfgByte, Object obj) {
        if (resultCode == 0) {
            switch (cmdByte) {
                case 1:
                    switch (read_code) {
                        case 0:
                            // 该条命令返回的公钥
                            String rsaPub = (String) obj;
                            // For command 1 with read_code 0, obj is the lock's public key string;
                            // without it nothing is sent to the server.
                            if (rsaPub == null) {
                                break;
                            }

                            // The form fields are read now, not at the click, so edits made while
                            // the lock was answering are included.
                            String doorName = inputDoorname.getText().toString().trim();
                            String location = showAddress.getText().toString();
                            String description = inputDescription.getText().toString().trim();

                            getServerKey(deviceAddress,
                                    doorName == null ? " " : doorName,
                                    location == null ? " " : location,
                                    description == null ? " " : description,
                                    rsaPub);
                            // Replaces the progress text only after the activating request has
                            // been queued.
                            showProgress("正在向服务器请求初始化");

                            break;

                        // Read code 260 means the lock got the activation command without being in
                        // activation mode; progress is dropped so the user can press the button on
                        // the lock and try again.
                        case 260:
                            hideProgress();
                            ToastManager.showToastShort(ActiveActivity.this, "门禁现在不处于激活状态，请点击门禁上的激活按钮后重新激活");
                            //发过激活命令，但是没有激活按钮
                            break;

                    }
                    break;

                // Command 2 is the lock's answer to the server's encrypted key: read code 0 with a
                // payload goes to recordActived, and any other code is shown to the user as a
                // number.
                case 2:

                    switch (read_code) {
                        case 0:
                            if (obj == null) {
                                return;
                            }
                            showProgress("激活成功，向服务器上传激活记录");
                            recordActived(activingId, deviceAddress, obj == null ? "" : (String) obj);
                            break;

                    default:
                        ToastManager.showToastShort(ActiveActivity.this, "初始化错误" + read_code);
                        break;
                    }
                    break;

                // Commands 3 to 6 return encrypted bytes. They are decrypted with the session key,
                // and the command and mfg bytes are put in front; for example, 14 decrypted bytes
                // become a 16-byte array [cmd, mfg, d0..d13]. That array is Base64-encoded into
                // each pending message whose body has the same cmd.
                case 3:
                case 4:
                case 5:
                case 6:
                    byte[] readCodeByte = (byte[]) obj;

                    try {
                        PrintUtil.printArray("resolveCmd...query.0.", readCodeByte);
                        PrintUtil.printArray("resolveCmd...query.1.", AccessConstants.aesRandomKey);
                        readCodeByte = AESUtil.decrypt(readCodeByte, AccessConstants.aesRandomKey);
                        byte src[] = new byte[readCodeByte.length + 2];
                        System.arraycopy(readCodeByte, 0, src, 2, readCodeByte.length);
                        src[0] = cmdByte;
                        src[1] = mfgByte;
                        PrintUtil.printArray("resolveCmd...query.2.", src);

                        // Every message with a matching cmd is filled and counted, so one reply
                        // can fill several. Example: pending cmds 3, 4, 4; a reply to 4 sets two
                        // bodies (count 2), then a reply to 3 makes the count 3, which equals the
                        // size.
                        for (int i = 0; i < queryMessageManager.getDoorMessageList().size(); i++) {
                            if (cmdByte == queryMessageManager.getDoorMessageList().get(i).getBody().getCmd()) {
                                String readCode = null;
                                if (src == null) {
                                    continue;
                                } else {
                                    readCode = Base64.encodeToString(src, Base64.DEFAULT);
                                }
                                AclinkMessage dmb = queryMessageManager.getDoorMessageList().get(i).getBody();
                                if (dmb == null) {
                                    continue;
                                }
                                dmb.setEncrypted(readCode);
                                queryMessageManager.setHasChangedCount(queryMessageManager.getHasChangedCount() + 1);
                                continue;
                            }
                        }

                        // The batch goes back to the server only once the count of filled bodies
                        // equals the list size; until then this waits for more lock replies.
                        if (queryMessageManager.getHasChangedCount() != queryMessageManager.getDoorMessageList().size()) {
                            break;
                        }
                        // Returns the filled batch; the server's reply, handled under
                        // REQUEST_QUERYDOORMESSAGE, may hold another round of messages or none.
                        queryMessages(deviceAddress, (byte) 0, queryMessageManager.getDoorMessageList());
                    } catch (Exception e) {
                        ELog.i(TAG, "readCmd....query.." + e.toString());
                        hideProgress();
                        ToastManager.showToastShort(ActiveActivity.this, "同步门禁消息失败");
                    }
                    break;

            }
        } else if (resultCode == 1) {
            // Result code 1 hands the message at the current hasSendCount to the lock again
            // without advancing the index.
            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, queryMessageManager.getHasSendCount());
        }
    }

    /**
     * Returning false for a null response lets the caller treat the reply as unhandled; true marks
     * it as handled.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // A query reply resets both counters and replaces the list with the server's outputs;
            // a null or empty list ends the sync and closes the screen, otherwise sending to the
            // lock starts at index 0.
            case REQUEST_QUERYDOORMESSAGE:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (null == response) {
                    hideProgress();
                    return false;
                }
                QueryDoorMessageResponse qdresponse = ((QueryMessagesRestResponse) response).getResponse();

                // A null body returns without touching the manager, leaving the current list and
                // counters as they were.
                if (qdresponse == null) {
                    return true;
                }

                List<DoorMessage> resDoorMessages = qdresponse.getOutputs();
                queryMessageManager.setHasSendCount(0);
                queryMessageManager.setHasChangedCount(0);
                queryMessageManager.setDoorMessageList(resDoorMessages);

                if (resDoorMessages == null) {
                    Toast.makeText(this, "更新完毕", Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                }
                if (resDoorMessages.size() <= 0) {
                    Toast.makeText(this, "更新完毕", Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                }
                CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                CmdHelper.getInstance().setCmdReadResultListener(this);
                break;

            // Turns each key DTO into a KeyItem: entries lacking a hardware id or secret are
            // skipped, and a null key type, create time or expire time becomes 0. Example: 3 DTOs
            // with the second lacking a secret give 2 items.
            case REQUEST_AESUERKEY:
                if (response == null) {
                    return true;
                }
                ListAesUserKeyByUserResponse aesResponse = ((ListAesUserKeyRestResponse) response).getResponse();
                if (aesResponse == null) {
                    break;
                }
                List<AesUserKeyDTO> keyList = aesResponse.getAesUserKeys();
                if (keyList == null) {
                    break;
                }

                UserKey userKey = new UserKey();
                ArrayList<KeyItem> keyItemList = new ArrayList<KeyItem>();

                for (int i = 0; i < keyList.size(); i++) {
                    KeyItem item = new KeyItem();
                    String mac = keyList.get(i).getHardwareId();
                    String key = keyList.get(i).getSecret();
                    byte keyType = keyList.get(i).getKeyType() == null ? 0 : keyList.get(i).getKeyType();
                    long keyStartTime = keyList.get(i).getCreateTimeMs() == null ? 0 : keyList.get(i).getCreateTimeMs();
                    long keyEndTime = keyList.get(i).getExpireTimeMs() == null ? 0 : keyList.get(i).getExpireTimeMs();

                    if (mac == null) {
                        continue;
                    }
                    if (key == null) {
                        continue;
                    }

                    item.setMacAddress(mac);
                    item.setKey(key);
                    item.setKeyType(keyType);
                    item.setStartTimeMills(keyStartTime);
                    item.setEndTimeMills(keyEndTime);
                    keyItemList.add(item);
                }
                userKey.setKeyItems(keyItemList);

                // The user id comes from the first DTO, even when that entry was skipped above; an
                // empty list leaves it at 0.
                long userId = 0;
                if (keyList.size() > 0) {
                    userId = keyList.get(0).getUserId();
                }

                userKey.setUserId(userId);
                CacheDoorKey.cacheDoorkey(this, userKey);
                break;

            // The activating reply carries the door id and an encrypted body; the body is
            // Base64-decoded and sent to the lock as command 2, and the lock's answer returns in
            // cmdReadResult.
            case REQUEST_ACTIVING:
                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (null == response) {
                    hideProgress();
                    return false;
                }
                showProgress("服务器请求成功，开始初始化");
                if (response == null) {
                    return true;
                }

                //把aeskey发送到蓝牙
                DoorMessage doorMessage = ((ActivingRestResponse) response).getResponse();
                if (doorMessage == null) {
                    return true;
                }

                // The door id is stored before the body checks, so recordActived can use it even
                // if this branch stops early.
                activingId = doorMessage.getDoorId();
                AclinkMessage body = doorMessage.getBody();

                if (body == null) {
                    return true;
                }

                String encrypted = body.getEncrypted();
                if (encrypted == null) {
                    return true;
                }
                CmdHelper.getInstance().sendCmd(deviceAddress, (byte) 2,
                        (byte) 0, Base64.decode(encrypted, Base64.DEFAULT));
                CmdHelper.getInstance().setCmdReadResultListener(this);
                break;

            // After the server accepts the record, it confirms success, starts the key download,
            // and then checks the reply for door messages still waiting to be relayed.
            case REQUEST_ACTIVED:

                if (request == null) {
                    hideProgress();
                    return false;
                }
                if (null == response) {
                    hideProgress();
                    return false;
                }

                hideProgress();
                Toast.makeText(this, "激活成功", Toast.LENGTH_SHORT).show();
                getAesUserKey();

                QueryDoorMessageResponse querymresponse = ((QueryMessagesRestResponse) response).getResponse();
                if (querymresponse != null) {
                    List<DoorMessage> resDoor = querymresponse.getOutputs();
                    //同步服务器需要处理的其他命令
                    queryMessageManager = new QueryMessageManager();
                    queryMessageManager.setMacAddress(deviceAddress);
                    queryMessageManager.setHasSendCount(0);
                    queryMessageManager.setDoorMessageList(null);

                    // With pending messages, RESULT_OK is set but the screen stays open, so the
                    // relay to the lock can run; it closes later, when a query reply returns no
                    // outputs.
                    if (resDoor != null && resDoor.size() > 0) {
                        queryMessageManager.setDoorMessageList(resDoor);
                        CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                        setResult(RESULT_OK,null);
                        break;
                    }
                }
                setResult(RESULT_OK,null);
                finish();
                break;

            default:
                break;

        }
        return true;
    }

    /**
     * Progress is hidden for every error; error code 10001 on the activating request means the
     * lock was already activated and counts as handled, and any other error returns false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        hideProgress();
        switch (request.getId()) {
            case REQUEST_ACTIVING:
                if (request.getErrCode() == 10001) {
                    ToastManager.showToastShort(this, "门禁已经被激活过了，您须删除以前的激活记录");
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Connection state, service discovery, packet writes and lock data all arrive here as
     * broadcasts from the BLE layer.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new connection clears the session key, so the command 3 to 6 paths, which test it,
            // wait for a key from this connection.
            if (action.equals(BleConstants.ACTION_GATT_CONNECTED)) {
                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;
            } else if (action.equals(BleConstants.ACTION_GATT_SERVICES_DISCOVERED)) {
                showProgress("成功连接门禁相关服务.");
                // on the lock's door service: subscribe to its answers, then send the command that waited for the connection
                List<BleGattService> services = BleHelper.getInstance().getServices(deviceAddress);
                for (int i = 0; services != null && i < services.size(); i++) {
                    if (!services.get(i).getUuid().toString().equalsIgnoreCase(AccessConstants.LOCK_SERVICE_UUID)) {
                        continue;
                    }
                    if (deviceAddress != null) {
                        BleHelper.getInstance().listenIndicationChange(deviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_NOTIFY_CHARACTERISTIC_UUID);
                        // Command 1 is resent as it is, while commands 3 to 6 continue at the
                        // manager's current send index, so progress made before a reconnect is
                        // kept.
                        if (AccessConstants.curCmd == 1) {
                            CmdHelper.getInstance().sendCmd(deviceAddress, AccessConstants.curCmd, (byte) 0, null);
                            CmdHelper.getInstance().setCmdReadResultListener(ActiveActivity.this);
                        } else if (AccessConstants.curCmd >= 3 && AccessConstants.curCmd <= 6) {
                            if (queryMessageManager != null) {
                                CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                            } else {
                                ELog.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                            }
                        }
                    }
                    return;
                }
                Toast.makeText(ActiveActivity.this, "未找到可用服务", Toast.LENGTH_SHORT).show();
            } else if (action.equals(BleConstants.ACTION_CHARACTERISTIC_CHANGED) || action.equals(BleConstants.ACTION_CHARACTERISTIC_READ)) {
                // Each incoming packet is parsed and passed to readCmd, and from there on to the
                // registered listener.
                byte[] msg = intent.getByteArrayExtra(BleConstants.EXTRA_VALUE);
                PrintUtil.printArray("read..rr...", msg);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(msg));
            } else if (action.equals(BleConstants.ACTION_CHARACTERISTIC_WRITE)) {
                // a packet is written: the next query to the lock, or the next packet of a split frame
                if (AccessConstants.aesRandomKey != null && AccessConstants.curCmd >= 3 && AccessConstants.curCmd <= 6) {
                    if (queryMessageManager != null) {
                        queryMessageManager.setHasSendCount(queryMessageManager.getHasSendCount() + 1);
                        CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                    } else {
                        ELog.i(TAG, "broadcastReceiver..queryMessageManager1 ..NULL");
                    }
                } else if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                    try {
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], deviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_WRITE_CHARACTERISTIC_UUID);
                        CmdHelper.nextWritePackageIndex++;
                    } catch (Exception e) {
                        // A failed packet write clears the connection flag and session key and
                        // sends the current command again from the start.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(deviceAddress, AccessConstants.curCmd, (byte) 0, null);
                    }
                }
            } else if (action.equals(BleConstants.ACTION_GATT_DISCONNECTED)) {
                // A disconnect only clears the flag and informs the user; no command is resent
                // here.
                AccessConstants.isConnectDevice = false;
                hideProgress();
                Toast.makeText(ActiveActivity.this, "蓝牙连接断开", Toast.LENGTH_SHORT).show();
                ELog.i(TAG, "broadcast.ble.disconnected");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are cancelled or carry no data are ignored, and the fields keep their
        // previous values.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (REQUEST_LOCATION_BY_MAP == requestCode) {
            // The map picker returns an Address under key_poi_info, and only its address text is
            // kept.
            Address address = (Address) data.getSerializableExtra("key_poi_info");
            showAddress.setText(address.getAddress());
        } else if (REQUEST_GROUP == requestCode) {
            // The group id falls back to 0 when missing, while the shown group name is changed
            // only if a name came back.
            curGroupId = data.getLongExtra("group_id", 0);
            String groupName = data.getStringExtra("group_name");
            if (groupName == null) {
            } else {
                showGroup.setText(groupName);
            }
        }
    }

}
