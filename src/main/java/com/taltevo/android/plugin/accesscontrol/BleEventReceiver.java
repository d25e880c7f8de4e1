/*
 * Handles Bluetooth plugin broadcasts for UpgradeActivity and drives the command exchange with the
 * device. Connect and disconnect events update the shared AccessConstants flags. Service discovery
 * finds the device service, subscribes to indications and may send command 13. Write completions
 * feed the next package from CmdHelper's shared queue, and read or changed values are parsed by
 * CmdHelper. The lock is the one at upgradeActivity.deviceAddress.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import java.util.List;

class BleEventReceiver extends BroadcastReceiver {
    final UpgradeActivity upgradeActivity;

    BleEventReceiver(UpgradeActivity upgradeActivity) {
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
            AccessConstants.isConnectDevice = true;
            // A new connection drops any AES key kept from an earlier connection.
            AccessConstants.aesRandomKey = null;
        } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {// 发现服务
            List<BleGattService> mList = BleHelper.getInstance().getServices(upgradeActivity.deviceAddress);
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    // The comparison ignores case, so the UUID string matches whether it is upper
                    // or lower case.
                    if (mList.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                        if (upgradeActivity.deviceAddress != null) {
                            BleHelper.getInstance().listenIndicationChange(upgradeActivity.deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                            // Only command 13 is sent on discovery; for any other current command,
                            // only the indication subscription is set up.
                            if (AccessConstants.curCmd != 13) {
                                return;
                            }
                            CmdHelper.getInstance().sendCmd(upgradeActivity.deviceAddress, 13, (byte) 0, null);
                            CmdHelper.getInstance().setCmdReadResultListener(upgradeActivity);
                            return;
                        }
                        return;
                    }
                }
            }
            // Reached only when the list is null or no service matches; a match always returns
            // before this, even when the address is null.
            Toast.makeText(upgradeActivity, "未找到可用服务", Toast.LENGTH_SHORT).show();
        } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
            AccessConstants.isConnectDevice = false;
        } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action) || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
            byte[] byteArray = bundle.getByteArray("VALUE");
            PrintUtil.printArray("read..rr...", byteArray);
            CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(byteArray));
        } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
            // writeData holds the packages of the current message and nextWritePackageIndex the
            // next one to send. Example: with 3 packages and index 1, this event sends package 1
            // and moves to 2; the next sends package 2 and moves to 3; the one after returns here.
            if (CmdHelper.writeData == null || CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length) {
                return;
            }
            try {
                // send the next pending package once the previous write completed
                BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], upgradeActivity.deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                CmdHelper.nextWritePackageIndex++;
            } catch (Exception e) {
                // If a write fails, the connection flag and key are cleared and the current
                // command is sent again from the start.
                AccessConstants.isConnectDevice = false;
                AccessConstants.aesRandomKey = null;
                CmdHelper.getInstance().sendCmd(upgradeActivity.deviceAddress, AccessConstants.curCmd, (byte) 0, null);
            }
        } else if ("com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
        }
    }
}
