/*
 * Receives the BLE plugin's broadcast actions and drives the enclosing fragment's lock session.
 * Scan hits are passed to access$000, and a connect or disconnect resets the shared flags. Service
 * discovery subscribes to indications and then starts the command held in AccessConstants.curCmd.
 * A write acknowledgement either moves a multi-step query on by re-sending with a higher send
 * count, or sends the next packet of CmdHelper.writeData. Read and change events hand their VALUE
 * bytes to CmdHelper, and state is shared through static fields on AccessConstants and CmdHelper
 * (curCmd, aesRandomKey, isConnectDevice, writeData, nextWritePackageIndex).
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.AccessConstants;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import java.util.List;

class IntelligenceAccessFragment$1 extends BroadcastReceiver {

    /**
     * Enclosing fragment, used for its Context, its stored addresses and query target, and as the
     * read-result listener for command 13.
     */
    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$1(IntelligenceAccessFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int rssi;
        byte[] scanRecord;
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        if ("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
            ToastManager.showToastShort(this.this$0.getContext(), "您的手机不支持Ble");
        } else if ("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
            ToastManager.showToastShort(this.this$0.getContext(), "您的手机没有蓝牙模块");
        } else if ("com.taltevo.android.plugin.bt.device_found".equals(action)) {
            BluetoothDevice bd = (BluetoothDevice) extras.getParcelable("DEVICE");
            rssi = intent.getExtras().getInt("android.bluetooth.device.extra.RSSI");
            scanRecord = extras.getByteArray("SCAN_RECORD");
            // Hands the scanned device, its raw scan record and its signal strength to the
            // fragment's access$000.
            IntelligenceAccessFragment.access$000(this.this$0, bd, scanRecord, rssi);
        } else if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
            ELog.i("device...", "Device connected...");
            // A new connection clears aesRandomKey, and the write-acknowledgement branch below
            // does not continue queries while the key is null.
            AccessConstants.isConnectDevice = true;
            AccessConstants.aesRandomKey = null;
        } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
            ELog.i("device...", "Device serviceDiscovered1...");
            // Services are looked up only for the address held in access$100, and nothing is done
            // when it is null.
            if (IntelligenceAccessFragment.access$100(this.this$0) != null) {
                List<BleGattService> gattServices = BleHelper.getInstance().getServices(IntelligenceAccessFragment.access$100(this.this$0));
                if (gattServices != null) {
                    int i = 0;
                    while (true) {
                        if (i >= gattServices.size()) {
                            break;
                        }
                        // Finds the service with this UUID, ignoring case; the loop breaks after
                        // the first match, and if none matches no indication is set up and no
                        // command is sent.
                        if (((BleGattService) gattServices.get(i)).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            if (IntelligenceAccessFragment.access$100(this.this$0) != null) {
                                // Registers for indications on this characteristic before any
                                // command below is sent, so the listener is already in place when
                                // the lock replies.
                                BleHelper.getInstance().listenIndicationChange(IntelligenceAccessFragment.access$100(this.this$0), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                            } else {
                                Toast.makeText(this.this$0.getContext(), "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                            }
                            ELog.i("device...", "Device serviceDiscovered0..." + AccessConstants.curCmd);
                            // curCmd picks the step to start: 3 to 6 send a lock query, 8 opens
                            // the door, 13 is sent directly, and any other value only leaves the
                            // indication subscription in place.
                            switch (AccessConstants.curCmd) {
                                case (byte) 3:
                                case (byte) 4:
                                case (byte) 5:
                                case (byte) 6:
                                    if (IntelligenceAccessFragment.access$200(this.this$0) != null) {
                                        // When the query target's MAC differs from the address in
                                        // use, isConnectDevice is cleared before access$100 is
                                        // switched to the target's MAC.
                                        if (IntelligenceAccessFragment.access$100(this.this$0) != null && !IntelligenceAccessFragment.access$200(this.this$0).getMacAddress().equals(IntelligenceAccessFragment.access$100(this.this$0))) {
                                            AccessConstants.isConnectDevice = false;
                                        }
                                        IntelligenceAccessFragment.access$102(this.this$0, IntelligenceAccessFragment.access$200(this.this$0).getMacAddress());
                                        // The target's send count is passed to sendQueryMsgToLock;
                                        // the write-acknowledgement branch raises it by one before
                                        // each later call.
                                        CmdHelper.getInstance().sendQueryMsgToLock(this.this$0.getContext(), IntelligenceAccessFragment.access$200(this.this$0), IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount());
                                        break;
                                    }
                                    ELog.i(IntelligenceAccessFragment.access$300(this.this$0), "broadcastReceiver..queryMessageManager0 ..NULL");
                                    break;
                                case (byte) 8:
                                    this.this$0.openDoor(IntelligenceAccessFragment.access$400(this.this$0));
                                    break;
                                case (byte) 13:
                                    // Command 13 is sent with argument 0 and no payload, then the
                                    // fragment is registered to receive its read result.
                                    CmdHelper.getInstance().sendCmd(IntelligenceAccessFragment.access$100(this.this$0), (byte) 13, (byte) 0, null);
                                    CmdHelper.getInstance().setCmdReadResultListener(this.this$0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        i++;
                    }
                }
            }
        } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
            // Both the connection flag and openDoorIsWorking are reset, so neither carries over
            // into the next connection.
            AccessConstants.isConnectDevice = false;
            CmdHelper.openDoorIsWorking = false;
            ELog.i("device...", "Device disconnected...");
            IntelligenceAccessFragment.access$500(this.this$0);
            IntelligenceAccessFragment.access$600(this.this$0, null, false);
        } else {
            // hasValue stays true only for read and change actions, whose extras carry a VALUE
            // byte array; write acknowledgements and unrecognised actions clear it.
            boolean hasValue = true;
            if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)) {
                // a read carries a value
            } else if ("com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                // so does a change notification
            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                hasValue = false;
                // Query commands continue with the next query once a key has been negotiated
                boolean isQueryCmd = false;
                // Commands 3 to 6 count as queries only once aesRandomKey is set; before that they
                // fall through to the pending-packet branch.
                if (AccessConstants.aesRandomKey == null) {
                    // no key negotiated yet: not a query
                } else if (AccessConstants.curCmd == (byte) 3) {
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 4) {
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 5) {
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 6) {
                    isQueryCmd = true;
                }
                if (isQueryCmd) {
                    if (IntelligenceAccessFragment.access$200(this.this$0) != null) {
                        // Example: a send count of 1 becomes 2, and 2 is then passed to
                        // sendQueryMsgToLock.
                        IntelligenceAccessFragment.access$200(this.this$0).setHasSendCount(IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount() + 1);
                        if (IntelligenceAccessFragment.access$100(this.this$0) != null && !IntelligenceAccessFragment.access$200(this.this$0).getMacAddress().equals(IntelligenceAccessFragment.access$100(this.this$0))) {
                            AccessConstants.isConnectDevice = false;
                        }
                        IntelligenceAccessFragment.access$102(this.this$0, IntelligenceAccessFragment.access$200(this.this$0).getMacAddress());
                        CmdHelper.getInstance().sendQueryMsgToLock(this.this$0.getContext(), IntelligenceAccessFragment.access$200(this.this$0), IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount());
                    } else {
                        ELog.i(IntelligenceAccessFragment.access$300(this.this$0), "broadcastReceiver..queryMessageManager1 ..null");
                    }
                } else if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                    // Send the next pending packet of a split write
                    try {
                        // Each write acknowledgement sends the packet at nextWritePackageIndex;
                        // with 3 packets and the index at 1, this sends packet 1 and moves the
                        // index to 2, and once it reaches 3 further acknowledgements send nothing.
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], IntelligenceAccessFragment.access$100(this.this$0), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                        // The index advances only after writeData returns, so a failed write does
                        // not skip a packet.
                        CmdHelper.nextWritePackageIndex++;
                    } catch (Exception e) {
                        // On a failed write the session flags and key are cleared, and the current
                        // command is sent again with argument 0 and no payload.
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        CmdHelper.getInstance().sendCmd(IntelligenceAccessFragment.access$100(this.this$0), AccessConstants.curCmd, (byte) 0, null);
                    }
                }
            } else {
                hasValue = false;
            }
            if (hasValue) {
                // The VALUE bytes are logged, parsed by parseMsg, and the parsed result is handed
                // to readCmd.
                byte[] msg = extras.getByteArray("VALUE");
                PrintUtil.printArray("read..rr...", msg);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(msg));
            }
        }
    }
}
