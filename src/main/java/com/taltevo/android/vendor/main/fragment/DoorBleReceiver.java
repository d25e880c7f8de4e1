/*
 * Reacts to Bluetooth Low Energy broadcasts for a door lock and drives the owning MainFragment
 * through the connection lifecycle. Scan results go to the fragment. Connect and disconnect events
 * set shared static flags in AccessConstants and CmdHelper. Once services are discovered, it
 * subscribes to the lock's notify characteristic and may start an open-door command. Incoming
 * characteristic values are parsed and dispatched by CmdHelper. Each write callback sends the next
 * queued packet from CmdHelper.writeData, so a multi-packet command goes out one packet per
 * completed write.
 */
package com.taltevo.android.vendor.main.fragment;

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
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import java.util.List;

class DoorBleReceiver extends BroadcastReceiver {
    /**
     * Fragment whose device address, key, scan handling and reset this receiver uses; it is held
     * for the receiver's lifetime.
     */
    final MainFragment fragment;

    DoorBleReceiver(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Each case is a broadcast from the BLE helper layer; actions not listed here are ignored.
        switch (intent.getAction()) {
            case "com.taltevo.android.plugin.bt.not_supported":
                ToastManager.showToastShort(fragment.getContext(), "您的手机不支持Ble");
                break;
            case "com.taltevo.android.plugin.bt.no_bt_adapter":
                ToastManager.showToastShort(fragment.getContext(), "您的手机没有蓝牙模块");
                break;
            // The extras carry the found device, its signal strength and the raw advertisement
            // bytes, which the fragment receives together.
            case BleConstants.ACTION_DEVICE_FOUND: {
                final Bundle bundle = intent.getExtras();
                final BluetoothDevice device = bundle.getParcelable(BleConstants.EXTRA_DEVICE);
                final int rssi = bundle.getInt(BluetoothDevice.EXTRA_RSSI);
                final byte[] scanRecord = bundle.getByteArray(BleConstants.EXTRA_SCAN_RECORD);
                fragment.bleScanResult(device, scanRecord, rssi);
            }
            break;
            case BleConstants.ACTION_GATT_CONNECTED: {
                ELog.i("device...", "Device connected...");
                // Clearing the AES random key on each new connection keeps a key from an earlier
                // session from carrying into this one.
                AccessConstants.isConnectDevice = true;
                AccessConstants.aesRandomKey = null;
            }
            break;
            case BleConstants.ACTION_GATT_DISCONNECTED: {
                // Both flags are reset so a later command sees neither a stale connection nor an
                // open-door run still in progress; the fragment then resets its own state.
                AccessConstants.isConnectDevice = false;
                CmdHelper.openDoorIsWorking = false;
                ELog.i("device...", "Device disconnected...");
                fragment.resetState(null);
            }
            break;


            case BleConstants.ACTION_GATT_SERVICES_DISCOVERED: {
                ELog.i("device...", "Device serviceDiscovered...");


                // Services are looked up by the fragment's current device address; with no address
                // or no service list, nothing is subscribed.
                if(fragment.mDeviceAddress == null) return;
                final List<BleGattService> serviceList = BleHelper.getInstance().getServices(fragment.mDeviceAddress);
                if (serviceList == null)
                    return;

                for (BleGattService service : serviceList) {
                    // Only the lock service is used, and the loop stops at the first service whose
                    // UUID matches, compared case-insensitively.
                    if(service.getUuid().toString().equalsIgnoreCase(AccessConstants.LOCK_SERVICE_UUID)){

                                if (fragment.mDeviceAddress != null) {
                                    BleHelper.getInstance()
                                            .listenIndicationChange(fragment.mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_NOTIFY_CHARACTERISTIC_UUID);
                                } else {
                                    Toast.makeText(fragment.getContext(),"listenIndicationChange.....MAC地址为空",Toast.LENGTH_SHORT).show();
                                }
                        ELog.i("device...", "Device serviceDiscovered..." + AccessConstants.curCmd);
                        // When the pending command is 8, the open-door request goes out right
                        // after the subscription call, using the fragment's stored address and
                        // key.
                        if(AccessConstants.curCmd == 8){
                            fragment.openDoor(fragment.mDeviceAddress,fragment.mDeviceKey);
                        }
                        break;
                    }
                }
            }
            break;
            case BleConstants.ACTION_CHARACTERISTIC_READ:
            case BleConstants.ACTION_CHARACTERISTIC_CHANGED: {

                // Reads and change notifications are handled alike: the raw value is logged,
                // parsed into a message and handed to CmdHelper to act on.
                Bundle bundle = intent.getExtras();
                byte[] rData = bundle.getByteArray(BleConstants.EXTRA_VALUE);
                PrintUtil.printArray("read..rr...", rData);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(rData));


            }
            break;
            case BleConstants.ACTION_CHARACTERISTIC_WRITE:

                // Write callbacks pace a multi-packet send: each one writes
                // writeData[nextWritePackageIndex] and advances the index. For example, with 3
                // packets and the index at 1, this writes packet 1 and sets the index to 2; at
                // index 3 it stops. With no data, nothing happens.
                if (CmdHelper.writeData == null)
                    break;
                if (CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length)
                    break;


                try {
                    BleHelper.getInstance()
                            .writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], fragment.mDeviceAddress, AccessConstants.LOCK_SERVICE_UUID, AccessConstants.LOCK_WRITE_CHARACTERISTIC_UUID);
                    CmdHelper.nextWritePackageIndex++;

                } catch (Exception e) {
                    // If the write throws, the connection flag and key are cleared and
                    // CmdHelper.sendCmd is called for the current command with a zero byte and
                    // null data.
                    AccessConstants.isConnectDevice = false;
                    AccessConstants.aesRandomKey = null;
                    CmdHelper.getInstance().sendCmd(fragment.mDeviceAddress, AccessConstants.curCmd, (byte) 0, null);
                }


                break;

        }
    }
}
