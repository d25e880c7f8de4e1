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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$1 extends BroadcastReceiver {
    private static transient boolean[] probeData;

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$1(IntelligenceAccessFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.this$0 = fragment;
        probes[0] = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int rssi;
        byte[] scanRecord;
        boolean[] probes = $jacocoInit();
        Bundle extras = intent.getExtras();
        probes[1] = true;
        String action = intent.getAction();
        probes[2] = true;
        if ("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
            probes[3] = true;
            ToastManager.showToastShort(this.this$0.getContext(), "您的手机不支持Ble");
            probes[4] = true;
        } else if ("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
            probes[5] = true;
            ToastManager.showToastShort(this.this$0.getContext(), "您的手机没有蓝牙模块");
            probes[6] = true;
        } else if ("com.taltevo.android.plugin.bt.device_found".equals(action)) {
            probes[7] = true;
            BluetoothDevice bd = (BluetoothDevice) extras.getParcelable("DEVICE");
            probes[8] = true;
            rssi = intent.getExtras().getInt("android.bluetooth.device.extra.RSSI");
            probes[9] = true;
            scanRecord = extras.getByteArray("SCAN_RECORD");
            probes[10] = true;
            IntelligenceAccessFragment.access$000(this.this$0, bd, scanRecord, rssi);
            probes[11] = true;
            probes[12] = true;
        } else if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
            probes[13] = true;
            ELog.i("device...", "Device connected...");
            AccessConstants.isConnectDevice = true;
            AccessConstants.aesRandomKey = null;
            probes[14] = true;
        } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
            probes[15] = true;
            ELog.i("device...", "Device serviceDiscovered1...");
            probes[16] = true;
            if (IntelligenceAccessFragment.access$100(this.this$0) == null) {
                probes[17] = true;
            } else {
                probes[18] = true;
                List<BleGattService> gattServices = BleHelper.getInstance().getServices(IntelligenceAccessFragment.access$100(this.this$0));
                if (gattServices != null) {
                    probes[20] = true;
                    probes[21] = true;
                    int i = 0;
                    while (true) {
                        if (i >= gattServices.size()) {
                            probes[22] = true;
                            break;
                        }
                        probes[23] = true;
                        if (((BleGattService) gattServices.get(i)).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            probes[24] = true;
                            if (IntelligenceAccessFragment.access$100(this.this$0) != null) {
                                probes[25] = true;
                                BleHelper.getInstance().listenIndicationChange(IntelligenceAccessFragment.access$100(this.this$0), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                                probes[26] = true;
                            } else {
                                Toast.makeText(this.this$0.getContext(), "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                                probes[27] = true;
                            }
                            ELog.i("device...", "Device serviceDiscovered0..." + AccessConstants.curCmd);
                            switch (AccessConstants.curCmd) {
                                case (byte) 3:
                                case (byte) 4:
                                case (byte) 5:
                                case (byte) 6:
                                    if (IntelligenceAccessFragment.access$200(this.this$0) != null) {
                                        probes[29] = true;
                                        if (IntelligenceAccessFragment.access$100(this.this$0) == null) {
                                            probes[30] = true;
                                        } else if (IntelligenceAccessFragment.access$200(this.this$0).getMacAddress().equals(IntelligenceAccessFragment.access$100(this.this$0))) {
                                            probes[31] = true;
                                        } else {
                                            AccessConstants.isConnectDevice = false;
                                            probes[32] = true;
                                        }
                                        IntelligenceAccessFragment.access$102(this.this$0, IntelligenceAccessFragment.access$200(this.this$0).getMacAddress());
                                        probes[33] = true;
                                        CmdHelper.getInstance().sendQueryMsgToLock(this.this$0.getContext(), IntelligenceAccessFragment.access$200(this.this$0), IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount());
                                        probes[34] = true;
                                        break;
                                    }
                                    ELog.i(IntelligenceAccessFragment.access$300(this.this$0), "broadcastReceiver..queryMessageManager0 ..NULL");
                                    probes[35] = true;
                                    break;
                                case (byte) 8:
                                    this.this$0.openDoor(IntelligenceAccessFragment.access$400(this.this$0));
                                    probes[36] = true;
                                    break;
                                case (byte) 13:
                                    CmdHelper.getInstance().sendCmd(IntelligenceAccessFragment.access$100(this.this$0), (byte) 13, (byte) 0, null);
                                    probes[37] = true;
                                    CmdHelper.getInstance().setCmdReadResultListener(this.this$0);
                                    probes[38] = true;
                                    break;
                                default:
                                    probes[28] = true;
                                    break;
                            }
                            probes[39] = true;
                            break;
                        }
                        i++;
                        probes[40] = true;
                    }
                } else {
                    probes[19] = true;
                }
                probes[41] = true;
            }
        } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
            AccessConstants.isConnectDevice = false;
            CmdHelper.openDoorIsWorking = false;
            probes[42] = true;
            ELog.i("device...", "Device disconnected...");
            probes[43] = true;
            IntelligenceAccessFragment.access$500(this.this$0);
            probes[44] = true;
            IntelligenceAccessFragment.access$600(this.this$0, null, false);
            probes[45] = true;
        } else {
            boolean hasValue = true;
            if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)) {
                probes[46] = true;
            } else if ("com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                probes[47] = true;
            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                hasValue = false;
                // Query commands continue with the next query once a key has been negotiated
                boolean isQueryCmd = false;
                if (AccessConstants.aesRandomKey == null) {
                    probes[53] = true;
                } else if (AccessConstants.curCmd == (byte) 3) {
                    probes[54] = true;
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 4) {
                    probes[55] = true;
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 5) {
                    probes[56] = true;
                    isQueryCmd = true;
                } else if (AccessConstants.curCmd == (byte) 6) {
                    probes[58] = true;
                    isQueryCmd = true;
                } else {
                    probes[57] = true;
                }
                if (isQueryCmd) {
                    if (IntelligenceAccessFragment.access$200(this.this$0) != null) {
                        probes[59] = true;
                        IntelligenceAccessFragment.access$200(this.this$0).setHasSendCount(IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount() + 1);
                        probes[60] = true;
                        if (IntelligenceAccessFragment.access$100(this.this$0) == null) {
                            probes[61] = true;
                        } else if (IntelligenceAccessFragment.access$200(this.this$0).getMacAddress().equals(IntelligenceAccessFragment.access$100(this.this$0))) {
                            probes[62] = true;
                        } else {
                            AccessConstants.isConnectDevice = false;
                            probes[63] = true;
                        }
                        IntelligenceAccessFragment.access$102(this.this$0, IntelligenceAccessFragment.access$200(this.this$0).getMacAddress());
                        probes[64] = true;
                        CmdHelper.getInstance().sendQueryMsgToLock(this.this$0.getContext(), IntelligenceAccessFragment.access$200(this.this$0), IntelligenceAccessFragment.access$200(this.this$0).getHasSendCount());
                        probes[65] = true;
                    } else {
                        ELog.i(IntelligenceAccessFragment.access$300(this.this$0), "broadcastReceiver..queryMessageManager1 ..null");
                        probes[66] = true;
                    }
                } else if (CmdHelper.writeData == null) {
                    probes[67] = true;
                } else if (CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length) {
                    probes[68] = true;
                } else {
                    // Send the next pending packet of a split write
                    try {
                        probes[69] = true;
                        BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], IntelligenceAccessFragment.access$100(this.this$0), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                        CmdHelper.nextWritePackageIndex++;
                        probes[70] = true;
                    } catch (Exception e) {
                        AccessConstants.isConnectDevice = false;
                        AccessConstants.aesRandomKey = null;
                        probes[71] = true;
                        CmdHelper.getInstance().sendCmd(IntelligenceAccessFragment.access$100(this.this$0), AccessConstants.curCmd, (byte) 0, null);
                        probes[72] = true;
                    }
                }
            } else {
                hasValue = false;
                probes[52] = true;
            }
            if (hasValue) {
                byte[] msg = extras.getByteArray("VALUE");
                probes[48] = true;
                PrintUtil.printArray("read..rr...", msg);
                probes[49] = true;
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(msg));
                probes[50] = true;
                probes[51] = true;
            }
        }
        probes[73] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = probeData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-1956626685068369434L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$1", 74);
        probeData = probes;
        return probes;
    }
}
