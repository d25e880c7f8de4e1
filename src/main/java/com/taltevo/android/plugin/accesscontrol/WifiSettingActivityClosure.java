package com.taltevo.android.plugin.accesscontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import java.util.List;

class WifiSettingActivityClosure extends BroadcastReceiver {
    final  WifiSettingActivity activity;

    WifiSettingActivityClosure(WifiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        if("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
            ToastManager.showToastShort(activity, "您的手机不支持Ble");
        } else if("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
            ToastManager.showToastShort(activity, "您的手机没有蓝牙模块");
        } else if("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
            ELog.i("device...", "Device connected...");
            AccessConstants.isConnectDevice = true;
            AccessConstants.aesRandomKey = null;
        } else if("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
            ELog.i("device...", "Device serviceDiscovered...");
            if(WifiSettingActivity.access$000(activity) != null) {
                List<BleGattService> gattServices = BleHelper.getInstance().getServices(WifiSettingActivity.access$000(activity));
                if(gattServices != null) {
                    for (int i = 0; i < gattServices.size(); ++i) {
                        if (gattServices.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            if (WifiSettingActivity.access$000(activity) != null) {
                                BleHelper.getInstance().listenIndicationChange(WifiSettingActivity.access$000(activity), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                            } else {
                                Toast.makeText(activity, "listenIndicationChange.....MAC地址为空", 0).show();
                            }

                            ELog.i("device...", "Device serviceDiscovered..." + AccessConstants.curCmd);
                            switch (AccessConstants.curCmd) {
                                default:
                                    break;
                                case 11:
                                    if (AccessConstants.curCmd != 11) {
                                        break;
                                    } else {
                                        CmdHelper.getInstance().sendCmd(WifiSettingActivity.access$000(activity), 11, (byte) 0, null);
                                        CmdHelper.getInstance().setCmdReadResultListener(activity);
                                        break;
                                    }
                            }

                            break;
                        }
                    }
                }
            }
        } else if("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
            CmdHelper.openDoorIsWorking = false;
            AccessConstants.isConnectDevice = false;
            activity.hideProgress();
        } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)
                || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
            byte[] value = extras.getByteArray("VALUE");
            PrintUtil.printArray("read..rr...", value);
            CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
        } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
            // Once a random key is set, commands 3 to 6 are not continued here
            if (AccessConstants.aesRandomKey != null
                    && (AccessConstants.curCmd == 3 || AccessConstants.curCmd == 4
                    || AccessConstants.curCmd == 5 || AccessConstants.curCmd == 6)) {
                return;
            }
            if(CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                try {
                    BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], WifiSettingActivity.access$000(activity), "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                    ++CmdHelper.nextWritePackageIndex;
                } catch (Exception e) {
                    AccessConstants.isConnectDevice = false;
                    AccessConstants.aesRandomKey = null;
                    CmdHelper.getInstance().sendCmd(WifiSettingActivity.access$000(activity), AccessConstants.curCmd, (byte) 0, null);
                }
            }
        }
    }
}
