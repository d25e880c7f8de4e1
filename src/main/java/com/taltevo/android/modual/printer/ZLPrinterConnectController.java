/*
 * Reconnects automatically to a saved Bluetooth printer through a bound GpService.
 * autoConnectGprinter registers one receiver for device-found and discovery-finished broadcasts,
 * then starts and binds the service. When the service connects, it is handed to the manager, the
 * port settings for printer 0 are loaded, and discovery starts. A bonded device whose address
 * matches the saved one has its open state refreshed and is connected if closed. The receiver is
 * then removed, as it also is when discovery ends. destroy() unregisters and unbinds.
 */
package com.taltevo.android.modual.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.gprinter.aidl.GpService;
import com.gprinter.io.PortParameters;

public class ZLPrinterConnectController {

    static final String TAG = ZLPrinterConnectController.class.getName();

    private BluetoothAdapter mBluetoothAdapter;
    private Activity mActivity;
    private BlueToothListener mBlueToothListener;
    private IntentFilter mFilter_Found;
    private IntentFilter mFilter_Finish;
    /**
     * Registered under both intent filters, and a single unregisterReceiver call removes both
     * registrations.
     */
    private final BroadcastReceiver mFindBlueToothReceiver;

    ZLPrinterManager mZLPrinterManager;
    /**
     * Set from the binder in onServiceConnected and cleared to null on disconnect.
     */
    GpService mGpService;
    private PrinterServiceConnection mPrinterServiceConnection;
    /**
     * Null until the service connects and the port settings are loaded; while null, found devices
     * are ignored.
     */
    PortParameters mPortParam;
    private boolean mIsServiceBind;
    /**
     * This flag and mIsServiceBind make unregister and unbind act only after a matching register
     * or bind.
     */
    private boolean mIsBlueToothReceiverRegistered;

    public ZLPrinterConnectController(Activity activity, BlueToothListener listener) {
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mFilter_Found = new IntentFilter("android.bluetooth.device.action.FOUND");
        this.mFilter_Finish = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        this.mPrinterServiceConnection = new PrinterServiceConnection();
        this.mIsServiceBind = false;
        this.mIsBlueToothReceiverRegistered = false;
        this.mFindBlueToothReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    ELog.i(TAG, "found bluetooth device:" + device.getAddress());
                    // Only bonded devices are considered; every other bond state falls to the
                    // empty default.
                    switch (device.getBondState()) {
                        default: {
                            break;
                        }
                        // 12: device is bonded
                        case 12: {
                            if (mPortParam == null) {
                                break;
                            }
                            if (!mPortParam.getBluetoothAddr().equals(device.getAddress())) {
                                break;
                            }
                            try {
                                PortParameters portParameters = mPortParam;
                                // connect status 3 means the port is already open
                                boolean isPortOpen = mGpService.getPrinterConnectStatus(0) == 3;
                                portParameters.setPortOpenState(isPortOpen);
                                // Stores the refreshed open state for printer 0 back through the
                                // manager.
                                mZLPrinterManager.updatePortParam(0, mPortParam);
                            }
                            catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // The connect call runs only when the port is not already open.
                            if (!mPortParam.getPortOpenState()) {
                                mZLPrinterManager.connectOrDisConnectToDevice(context, 0, mPortParam);
                            }
                            // Once the saved printer has been handled, listening stops, so later
                            // found broadcasts cannot trigger another connect.
                            unregisterBlueToothReceiver();
                            break;
                        }
                    }
                    return;
                }
                if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    ELog.i(TAG, "-----discovery bluetooth finish-----");
                    // Discovery ended, with or without a match, so the receiver is removed.
                    unregisterBlueToothReceiver();
                }
            }
        };
        this.mActivity = activity;
        this.mBlueToothListener = listener;
        this.mZLPrinterManager = new ZLPrinterManager(this.mActivity);
    }

    /**
     * Does nothing unless an activity exists and the auto-connect preference is on. The receiver
     * is registered before binding because onServiceConnected starts discovery.
     */
    public void autoConnectGprinter() {
        if (this.mActivity == null) {
        } else if (!SharedPreferenceManager.getAutoConnectToGPrinter(this.mActivity)) {
        } else {
            this.mActivity.registerReceiver(this.mFindBlueToothReceiver, this.mFilter_Found);
            this.mActivity.registerReceiver(this.mFindBlueToothReceiver, this.mFilter_Finish);
            this.mIsBlueToothReceiverRegistered = true;
            this.mZLPrinterManager.startService(this.mActivity);
            // Holds the result of the bind request; unBindService relies on it.
            this.mIsServiceBind = this.mZLPrinterManager.bindService(this.mActivity, this.mPrinterServiceConnection);
            ELog.i(TAG, "bind service:" + this.mIsServiceBind);
        }
    }

    private void unBindService() {
        if (!this.mIsServiceBind) {
        } else {
            this.mZLPrinterManager.unbindService(this.mActivity, this.mPrinterServiceConnection);
        }
    }

    /**
     * Called once the service connects. With no adapter nothing happens; if Bluetooth is off, the
     * listener is told instead, when one was given.
     */
    public void findBlueTooth() {
        if (this.mBluetoothAdapter == null) {
        } else {
            if (this.mBluetoothAdapter.isEnabled()) {
                this.mBluetoothAdapter.startDiscovery();
            } else if (this.mBlueToothListener == null) {
            } else {
                this.mBlueToothListener.onBlueToothUnable();
            }
        }
    }

    /**
     * Unregisters the receiver first, then unbinds the service.
     */
    public void destroy() {
        this.unregisterBlueToothReceiver();
        this.unBindService();
    }

    /**
     * Every early return leaves state unchanged, so calls after the first do nothing until the
     * receiver is registered again.
     */
    synchronized final void unregisterBlueToothReceiver() {
        if (this.mActivity == null) {
            return;
        }
        if (!this.mIsBlueToothReceiverRegistered) {
            return;
        }
        if (this.mFindBlueToothReceiver == null) {
            return;
        }
        this.mActivity.unregisterReceiver(this.mFindBlueToothReceiver);
        this.mIsBlueToothReceiverRegistered = false;
    }

    private class PrinterServiceConnection
    implements ServiceConnection {

        private PrinterServiceConnection() {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ELog.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
            mZLPrinterManager.setGpService(null);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ELog.i("ServiceConnection", "onServiceConnected() called");
            mGpService = GpService.Stub.asInterface(service);
            if (mZLPrinterManager == null) {
            } else {
                mZLPrinterManager.setGpService(mGpService);
                // The string key "0" matches the printer id 0 used elsewhere.
                mPortParam = mZLPrinterManager.queryPortParamDataBase("0");
            }
            // Discovery starts only here, because the found handler needs both mGpService and
            // mPortParam.
            findBlueTooth();
        }
    }

    public static interface BlueToothListener {
        public void onBlueToothUnable();
    }

}
