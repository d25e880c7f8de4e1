/*
 * Holds one process-wide BluetoothAdapter handle and a map of open GATT connections keyed by
 * upper-case MAC address. startBleService must run first: it stores the application context and
 * adapter that scanning, connecting and broadcasting need. Until then scanDevice reports failure,
 * connectBleDevice does nothing and no broadcast goes out. Scan callbacks are moved to the main
 * thread and passed both to the BleScanListener and as ACTION_DEVICE_FOUND, and a stop timer on
 * the same Handler ends each scan. Connection events arrive in mGattCallback, which starts service
 * discovery after connecting, drops and closes the entry on disconnection, and turns each event
 * into a broadcast.
 */
package com.taltevo.android.plugin.bt.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.plugin.bt.common.BleGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's side of Bluetooth LE for the door locks: scans for locks, connects to one by its MAC
 * address, subscribes to its notifications and writes frames to it. What happens on a connection is
 * told through the broadcasts of BleConstants (extras DEVICE, RSSI, SCAN_RECORD, VALUE); scan results
 * and the end of a scan go to the BleScanListener.
 */
public class BleHelper {

    /** Scan states told to BleScanListener.bleScanStateResult: a scan has started; the scan period is over. */
    public static final int SCAN_STATE_STARTED = 1;
    public static final int SCAN_STATE_FINISHED = 2;

    /**
     * The descriptor listenIndicationChange writes to switch indications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Public and static: true once startBleService has found an adapter, false again after
     * stopBleService.
     */
    public static boolean mIsBound = false;

    private static BleHelper instance;

    private Context mContext;
    private BluetoothAdapter mAdapter;
    /**
     * Main-looper Handler: scan results and the end-of-scan timer run on the UI thread, whichever
     * thread the platform calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are upper-cased MAC addresses. Entries are also removed from onConnectionStateChange,
     * which the platform runs on a Binder thread rather than the caller's.
     */
    private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
    private StartBtServiceListener mStartBtServiceListener;
    private BleScanListener mBleScanListener;
    /**
     * True only while startLeScan has succeeded and no stop has run; stopScan checks it before
     * calling stopLeScan.
     */
    private boolean mScanning;

    public interface StartBtServiceListener {
        void startResult(boolean result);
    }

    /** The fragment of the door screen takes each scan result; the shake on the main screen waits for the end. */
    public static abstract class BleScanListener {
        public void scanFailed(int errorCode) {
        }

        public void scanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        }

        public void bleScanStateResult(int state) {
        }
    }

    /**
     * Lazily creates the single instance; synchronized so two threads can't create two.
     */
    public static synchronized BleHelper getInstance() {
        if (instance == null) {
            instance = new BleHelper();
        }
        return instance;
    }

    public void setStartBtServiceListener(StartBtServiceListener listener) {
        mStartBtServiceListener = listener;
    }

    public void setBleScanListener(BleScanListener listener) {
        mBleScanListener = listener;
    }

    /**
     * Keeps the application context, which the singleton may hold past any screen's life. mIsBound
     * and the reported result are false when the device has no Bluetooth manager or adapter.
     */
    public void startBleService(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        mIsBound = mAdapter != null;
        if (mStartBtServiceListener != null) {
            mStartBtServiceListener.startResult(mIsBound);
        }
    }

    /**
     * Stops any scan and closes every GATT, but leaves mAdapter and mContext set, so isEnable
     * still answers and broadcasts can still go out. Only the start listener is dropped; the scan
     * listener is kept.
     */
    public void stopBleService(Context context) {
        stopScan();
        for (BluetoothGatt gatt : mGatts.values()) {
            gatt.close();
        }
        mGatts.clear();
        mIsBound = false;
        mStartBtServiceListener = null;
    }

    public boolean isEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Error codes passed to scanFailed: 0 when startBleService found no adapter, 1 when the
     * platform refused to start. enable false stops a running scan at once without reporting
     * SCAN_STATE_FINISHED.
     */
    public void scanDevice(boolean enable, int scanPeriod, UUID[] serviceUuids) {
        if (mAdapter == null) {
            if (mBleScanListener != null) {
                mBleScanListener.scanFailed(0);
            }
            return;
        }
        if (!enable) {
            stopScan();
            return;
        }
        // Removing first means a second call restarts the period: with scanPeriod 10000, calls at
        // 0 s and 4 s end the scan at 14 s. The timer is posted before the start and stays posted
        // if the start fails, so SCAN_STATE_FINISHED still follows scanFailed(1) once the period
        // ends.
        mHandler.removeCallbacks(mStopScan);
        mHandler.postDelayed(mStopScan, scanPeriod);
        // A null serviceUuids reports every device; otherwise only advertisers of those services
        // are reported.
        mScanning = serviceUuids == null ? mAdapter.startLeScan(mLeScanCallback)
                : mAdapter.startLeScan(serviceUuids, mLeScanCallback);
        if (!mScanning && mBleScanListener != null) {
            mBleScanListener.scanFailed(1);
        } else if (mBleScanListener != null) {
            mBleScanListener.bleScanStateResult(SCAN_STATE_STARTED);
        }
    }

    /**
     * The only place SCAN_STATE_FINISHED is reported, so the listener hears it when the period
     * runs out, not when scanDevice(false) or stopBleService stops the scan.
     */
    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (mBleScanListener != null) {
                mBleScanListener.bleScanStateResult(SCAN_STATE_FINISHED);
            }
        }
    };

    private void stopScan() {
        // Cancels the pending timer, so it can't fire later and report an end for a scan already
        // stopped.
        mHandler.removeCallbacks(mStopScan);
        if (mScanning && mAdapter != null) {
            mAdapter.stopLeScan(mLeScanCallback);
        }
        mScanning = false;
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Moves the result to the main thread; the listener gets each result before the
            // broadcast for it is sent.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBleScanListener != null) {
                        mBleScanListener.scanResult(device, rssi, scanRecord);
                    }
                    Intent intent = new Intent(BleConstants.ACTION_DEVICE_FOUND);
                    intent.putExtra(BleConstants.EXTRA_DEVICE, device);
                    intent.putExtra(BleConstants.EXTRA_RSSI, rssi);
                    intent.putExtra(BleConstants.EXTRA_SCAN_RECORD, scanRecord);
                    broadcast(intent);
                }
            });
        }
    };

    /**
     * Upper-casing matters twice: getRemoteDevice accepts only upper-case hex addresses, and
     * gatt() looks entries up in the same form, so lower- and upper-case spellings of one address
     * reach one connection.
     */
    public void connectBleDevice(String macAddress) {
        if (mAdapter == null || macAddress == null) {
            return;
        }
        // Any earlier connection to the same lock is closed first, so one MAC never holds two open
        // GATT clients.
        BluetoothGatt old = mGatts.remove(macAddress.toUpperCase());
        if (old != null) {
            old.close();
        }
        BluetoothDevice device = mAdapter.getRemoteDevice(macAddress.toUpperCase());
        // autoConnect false makes one direct attempt; the outcome arrives later in
        // onConnectionStateChange.
        BluetoothGatt gatt = device.connectGatt(mContext, false, mGattCallback);
        if (gatt != null) {
            mGatts.put(macAddress.toUpperCase(), gatt);
        }
    }

    /**
     * Only asks to disconnect; the entry is removed and closed when onConnectionStateChange
     * reports STATE_DISCONNECTED.
     */
    public void disconnectBleDevice(String macAddress) {
        BluetoothGatt gatt = gatt(macAddress);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Null when no connection is open for the address; before ACTION_GATT_SERVICES_DISCOVERED the
     * list is empty.
     */
    public List<BleGattService> getServices(String macAddress) {
        BluetoothGatt gatt = gatt(macAddress);
        if (gatt == null) {
            return null;
        }
        List<BleGattService> services = new ArrayList<>();
        for (BluetoothGattService service : gatt.getServices()) {
            services.add(new BleGattService(service));
        }
        return services;
    }

    /** Subscribes to the notifications (indications) of a characteristic of the lock. */
    public boolean listenIndicationChange(String macAddress, String serviceUuid, String characteristicUuid) {
        // False when there is no connection, service or characteristic; UUID.fromString throws
        // IllegalArgumentException for a malformed UUID string.
        BluetoothGattCharacteristic characteristic = characteristic(gatt(macAddress), serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        BluetoothGatt gatt = gatt(macAddress);
        // The return value covers only this local registration; the descriptor write that tells
        // the lock completes later, and its outcome isn't reported.
        boolean result = gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        return result;
    }

    /** Writes one packet (at most 20 bytes) to a characteristic of the lock. */
    public void writeData(byte[] data, String macAddress, String serviceUuid, String characteristicUuid) throws Exception {
        // Failures before sending throw: no connection or characteristic, or a write the platform
        // refuses, as it does while another GATT operation on the link is still running. The
        // outcome of an accepted write arrives later as ACTION_CHARACTERISTIC_WRITE or
        // ACTION_LE_SEND_DATA_FAILED.
        BluetoothGatt gatt = gatt(macAddress);
        BluetoothGattCharacteristic characteristic = characteristic(gatt, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            throw new IllegalStateException("not connected to " + macAddress);
        }
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new IllegalStateException("write refused by " + macAddress);
        }
    }

    private BluetoothGatt gatt(String macAddress) {
        return macAddress == null ? null : mGatts.get(macAddress.toUpperCase());
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /**
     * setPackage limits delivery to receivers in this app; nothing is sent before startBleService
     * has set mContext.
     */
    private void broadcast(Intent intent) {
        if (mContext != null) {
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * EXTRA_DEVICE always carries the lock's BluetoothDevice, so a receiver can tell which
     * connection an event belongs to.
     */
    private void broadcast(String action, BluetoothGatt gatt, byte[] value) {
        Intent intent = new Intent(action);
        intent.putExtra(BleConstants.EXTRA_DEVICE, gatt.getDevice());
        if (value != null) {
            intent.putExtra(BleConstants.EXTRA_VALUE, value);
        }
        broadcast(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connected broadcast is sent before discovery starts, so it goes out ahead of
            // ACTION_GATT_SERVICES_DISCOVERED.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(BleConstants.ACTION_GATT_CONNECTED, gatt, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Removed by value because the callback has no MAC key. This also covers
                // disconnections the app didn't request, and a later connectBleDevice then starts
                // from an empty slot.
                mGatts.values().remove(gatt);
                gatt.close();
                broadcast(BleConstants.ACTION_GATT_DISCONNECTED, gatt, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so receivers waiting for services hear nothing
            // more about this connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(BleConstants.ACTION_GATT_SERVICES_DISCOVERED, gatt, null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(BleConstants.ACTION_CHARACTERISTIC_READ, gatt, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification or indication from the lock arrives here, with its bytes in
            // EXTRA_VALUE.
            broadcast(BleConstants.ACTION_CHARACTERISTIC_CHANGED, gatt, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Success reaches receivers as ACTION_CHARACTERISTIC_WRITE, which is also
            // ACTION_LE_SEND_DATA_SUCCESS.
            broadcast(status == BluetoothGatt.GATT_SUCCESS ? BleConstants.ACTION_CHARACTERISTIC_WRITE
                    : BleConstants.ACTION_LE_SEND_DATA_FAILED, gatt, null);
        }
    };
}
