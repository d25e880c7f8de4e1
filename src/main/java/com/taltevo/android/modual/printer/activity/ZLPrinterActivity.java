/*
 * Runs a screen that pairs the app with one Bluetooth printer, connects to it and prints
 * JSON-encoded receipt or label commands passed in by the caller. onCreate reads the extras,
 * builds the views, starts and binds the printer service through ZLPrinterManager and registers
 * the receivers; once the service connects, its status is copied into mPortParam, the views are
 * refreshed and a connection or device scan may start. mPortParam, mGpService and
 * mZLPrinterManager are shared by the click handlers, the activity results and the receivers, and
 * every call drives printer slot 0 only. When Bluetooth is off, each action asks the user to turn
 * it on and resumes from onActivityResult, keyed by its request code.
 */
package com.taltevo.android.modual.printer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.printer.ZLPrinterManager;
import com.taltevo.android.modual.printer.util.PortParamtersUtil;
import com.taltevo.android.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.TscCommand;
import com.gprinter.io.PortParameters;

import java.util.List;

public class ZLPrinterActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener {
    static final String TAG = ZLPrinterActivity.class.getName();

    /**
     * Result of the device-list screen; the three codes after it each record which action to
     * resume once the user agrees to turn Bluetooth on.
     */
    private static final int REQUEST_BLUETOOTH_LIST = 1;
    private static final int REQUEST_ENABLE_BT_FOR_SCAN = 2;
    private static final int REQUEST_ENABLE_BT_FOR_CONNECT = 3;
    private static final int REQUEST_ENABLE_BT_FOR_PRINT = 4;

    private static final String ACTION_CONNECT_STATUS = "action.connect.status";

    /**
     * Extra keys written by actionActivity and read back by parseArguments.
     */
    private static final String KEY_PRINTER_COMMAND_TYPE = "key_printer_command_type";
    private static final String KEY_PRINT_CONTENT_JSON = "key_print_content_json";

    private static final int RESID_CONNECTED = R.string.zlprinter_connected;
    private static final int RESID_CONNECTING = R.string.zlprinter_connecting;
    private static final int RESID_DISCONNECT = R.string.zlprinter_disconnect;
    private static final int RESID_STATUS = R.string.zlprinter_status;
    private static final int RESID_PAIRED = R.string.zlprinter_bluetooth_paired;
    private static final int RESID_NOT_PAIRED = R.string.zlprinter_bluetooth_not_pair;

    private SwitchCompat mCbAutoConnect;
    private Button mBtnPrint;
    private TextView mTvBlueToothAddress;
    TextView mTvBlueToothStatus;
    Button mBtnConnect;

    /**
     * Port settings of slot 0; its open state is kept in step with the service's connection status
     * and drives the connect and print buttons.
     */
    PortParameters mPortParam;
    ZLPrinterManager mZLPrinterManager;
    /**
     * Set only while the service is bound; null before onServiceConnected and after
     * onServiceDisconnected.
     */
    private GpService mGpService;

    private PrinterServiceConnection mPrinterServiceConnection;
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * 0 means the JSON is one receipt command and 1 means it is a list of label commands; any
     * other value makes printing do nothing.
     */
    private int mPrinterCommandType;
    private String mPrintContentJson;

    /**
     * The command type decides how printContentJson is parsed later, so the two must agree, e.g.
     * type 1 with a JSON array of label commands.
     */
    public static void actionActivity(Context context, int printerCommandType, String printContentJson) {
        Intent intent = new Intent(context, ZLPrinterActivity.class);
        intent.putExtra(KEY_PRINTER_COMMAND_TYPE, printerCommandType);
        intent.putExtra(KEY_PRINT_CONTENT_JSON, printContentJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlprinter);

        // Extras are read before init so that the print handlers see them, and views are found
        // before init because init already updates the status text and buttons.
        parseArguments();
        initViews();
        init();
        registBluetoothReceiver();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_BLUETOOTH_LIST:
                // result of BluetoothDeviceList, the chosen bluetooth device
                if (Activity.RESULT_OK == resultCode) {
                    Bundle extras = data.getExtras();
                    String bluetoothAddr = extras.getString("bluetooth.addr");
                    // Only a different, non-empty address rebuilds the settings; choosing the
                    // device already stored leaves the current connection alone.
                    if (checkDeviceModified(bluetoothAddr)) {
                        mPortParam = new PortParameters();
                        mPortParam.setPortType(extras.getInt("port.type"));
                        mPortParam.setBluetoothAddr(bluetoothAddr);
                        // A newly chosen device always starts as closed, so the button offers
                        // connect until the service reports otherwise.
                        mPortParam.setPortOpenState(false);
                        if (PortParamtersUtil.check(mPortParam)) {
                            updatePortParamStatus();

                            // The old device on slot 0 is dropped before the slot is pointed at
                            // the new address, so no link to the previous printer stays open.
                            mZLPrinterManager.disconnectDevice(0);
                            mZLPrinterManager.updatePortParam(0, mPortParam);
                        } else {
                            ToastManager.showToastShort(this, R.string.zlprinter_port_parameters_wrong);
                        }
                    }
                }
                break;
            case REQUEST_ENABLE_BT_FOR_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    // The user turned Bluetooth on, so the action that asked for it runs again;
                    // this and the next two cases work the same way.
                    getBluetoothDevice();
                } else {
                    ToastManager.showToastShort(this, R.string.zlprinter_bluetooth_is_not_enabled);
                }
                break;
            case REQUEST_ENABLE_BT_FOR_CONNECT:
                if (resultCode == Activity.RESULT_OK) {
                    onConnectClick();
                } else {
                    ToastManager.showToastShort(this, R.string.zlprinter_bluetooth_is_not_enabled);
                }
                break;
            case REQUEST_ENABLE_BT_FOR_PRINT:
                if (resultCode == Activity.RESULT_OK) {
                    onPrintClick();
                } else {
                    ToastManager.showToastShort(this, R.string.zlprinter_bluetooth_is_not_enabled);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is created in init, so these guards only matter if init never ran.
        if (mZLPrinterManager == null)
            ;
        else
            mZLPrinterManager.disconnectDevice(0);

        // Matches the registration made in init; the service is unbound after the slot is
        // disconnected.
        unregisterReceiver(PrinterStatusBroadcastReceiver);

        if (mZLPrinterManager == null)
            ;
        else
            mZLPrinterManager.unbindService(this, mPrinterServiceConnection);

        unRegistBluetoothReceiver();

        super.onDestroy();
    }

    private void parseArguments() {
        Bundle args = getIntent().getExtras();
        // With no extras the command type stays 0 and the JSON stays null, so printing ends in the
        // empty-content toast.
        if (args != null) {
            mPrinterCommandType = args.getInt(KEY_PRINTER_COMMAND_TYPE, 0);
            mPrintContentJson = args.getString(KEY_PRINT_CONTENT_JSON);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the saved preference changes here; nothing is connected or disconnected when the
        // switch moves.
        SharedPreferenceManager.saveAutoConnectToGPrinter(ZLPrinterActivity.this, isChecked);
    }

    private void initViews() {
        getSupportActionBar().hide();

        mTvBlueToothStatus = (TextView) findViewById(R.id.tv_bluetooth_status);
        mTvBlueToothAddress = (TextView) findViewById(R.id.tv_bluetooth_address);
        mBtnConnect = (Button) findViewById(R.id.btn_connect);

        mCbAutoConnect = (SwitchCompat) findViewById(R.id.cb_auto_connect);

        // The saved value is restored before the listener is attached, so restoring it does not
        // write the preference back.
        mCbAutoConnect.setChecked(SharedPreferenceManager.getAutoConnectToGPrinter(ZLPrinterActivity.this));

        mCbAutoConnect.setOnCheckedChangeListener(this);

        mBtnPrint = (Button) findViewById(R.id.btn_print);

        initListener();
    }

    private void initListener() {
        findViewById(R.id.layout_connect).setOnClickListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);
    }

    private void init() {
        // The manager must exist before the port settings are read from it and before the service
        // is started and bound.
        mZLPrinterManager = new ZLPrinterManager(this);
        mPrinterServiceConnection = new PrinterServiceConnection();
        mZLPrinterManager.startService(this);

        mBluetoothStateReceiver = new BluetoothStateReceiver();

        mPortParam = mZLPrinterManager.queryPortParamDataBase("0");
        // The stored open state is not trusted; it stays false until onServiceConnected asks the
        // service for the real status.
        mPortParam.setPortOpenState(false);
        updatePortParamStatus();

        // Registered before binding, and unregistered in onDestroy.
        registerPrinterStatusBroadcast();

        mZLPrinterManager.bindService(this, mPrinterServiceConnection);
    }

    @Override
    public void onClick(View v) {
        // Only the connect, scan and print ids are handled.
        if (v.getId() == R.id.btn_connect) {
            onConnectClick();
        } else if (v.getId() == R.id.btn_scan) {
            onScanClick();
        } else if (v.getId() == R.id.btn_print) {
            onPrintClick();
        }
    }

    /**
     * Returns true when the new address is non-empty and no address is stored yet or a different
     * one is stored; e.g. stored A and chosen B gives true, stored A and chosen A gives false, and
     * an empty chosen address always gives false.
     */
    private boolean checkDeviceModified(String bluetoothAddr) {
        if (Utils.isNullString(bluetoothAddr))
            return false;
        if (mPortParam == null)
            return true;
        if (Utils.isNullString(mPortParam.getBluetoothAddr()))
            return true;
        if (!mPortParam.getBluetoothAddr().equals(bluetoothAddr))
            return true;
        return false;
    }

    /**
     * Runs after every service connection: with valid settings and a live service, it connects
     * when the status is not 3, or disconnects when it is 3 and isBluetoothEnable returns false.
     * Separately, settings that fail the check open the device scan.
     */
    private void autoConnect() {
        try {
            if (mPortParam == null)
                ;
            else if (!PortParamtersUtil.check(mPortParam))
                ;
            else if (mGpService == null)
                ;
            else if (mGpService.getPrinterConnectStatus(0) != 3)
                onConnectClick();
            else if (!isBluetoothEnable())
                mZLPrinterManager.disconnectDevice(0);
            else
                ;
            // Independent of the branches above, so invalid settings lead to a scan even when no
            // service is bound.
            if (!PortParamtersUtil.check(mPortParam))
                onScanClick();
            else
                ;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onScanClick() {
        getBluetoothDevice();
    }

    /**
     * Expects mPortParam to be non-null. With the port open, the same toggle call is only made
     * after the user confirms in a dialog; with Bluetooth off, the user is asked to enable it and
     * this method runs again on success.
     */
    private void onConnectClick() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
            ToastManager.showToastShort(ZLPrinterActivity.this, R.string.zlprinter_bluetooth_is_not_supported_by_the_device);
         else if (mPortParam.getPortOpenState())
            showDisConnectConfirmDialog();
         else if (!bluetoothAdapter.isEnabled()) {
             Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
             startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_FOR_CONNECT);
         } else
             mZLPrinterManager.connectOrDisConnectToDevice(this, 0, mPortParam);
    }

    private void showDisConnectConfirmDialog() {
        AlertDialog diaBox = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.zlprinter_dialog_content)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // empty
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The port is open at this point, so the toggle call is what disconnects
                        // it.
                        mZLPrinterManager.connectOrDisConnectToDevice(ZLPrinterActivity.this, 0, mPortParam);
                    }
                })
                .create();
        diaBox.show();
    }

    /**
     * Bluetooth is checked first so that a print started with the adapter off resumes after the
     * user enables it.
     */
    private void onPrintClick() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
            ToastManager.showToastShort(ZLPrinterActivity.this, R.string.zlprinter_bluetooth_is_not_supported_by_the_device);
        else if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_FOR_PRINT);
        } else {
            switch (mPrinterCommandType) {
                case 0:
                    printReceipt();
                    break;
                case 1:
                    printLabel();
                    break;
            }
        }
    }

    /**
     * Shared by the scan button, autoConnect and the enable-for-scan result; the chosen device
     * comes back under REQUEST_BLUETOOTH_LIST.
     */
    private void getBluetoothDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
            ToastManager.showToastShort(ZLPrinterActivity.this, R.string.zlprinter_bluetooth_is_not_supported_by_the_device);
        else if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_FOR_SCAN);
        } else
            BluetoothDeviceList.actionActivity(ZLPrinterActivity.this, REQUEST_BLUETOOTH_LIST);
    }

    /**
     * A null or malformed JSON leaves command null, so both cases end in the empty-content toast
     * instead of an exception.
     */
    private void printReceipt() {
        EscCommand command = null;
        if (mPrintContentJson != null) {
            try {
                command = new Gson().fromJson(mPrintContentJson, new TypeToken<EscCommand>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (command != null)
            mZLPrinterManager.printReceipt(ZLPrinterActivity.this, command);
        else
            ToastManager.showToastShort(ZLPrinterActivity.this, R.string.zlprinter_content_empty);

    }

    /**
     * The JSON must be an array; each label command is sent in list order, and an empty array
     * counts as no content.
     */
    private void printLabel() {
        List<TscCommand> commandList = null;
        if (mPrintContentJson != null) {
            try {
                commandList = new Gson().fromJson(mPrintContentJson, new TypeToken<List<TscCommand>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (commandList == null || commandList.size() <= 0)
            ToastManager.showToastShort(ZLPrinterActivity.this, R.string.zlprinter_content_empty);
        else
            for (TscCommand command : commandList)
                mZLPrinterManager.printLabel(ZLPrinterActivity.this, command);
    }

    /**
     * With valid settings the status resource is used as a format string filled with the paired
     * text and either the connected or the disconnected text, and the button switches between cut
     * and connect; invalid settings show only the not-paired text.
     */
    private void updatePortParamStatus() {
        if (PortParamtersUtil.check(mPortParam)) {
            mBtnConnect.setEnabled(true);
            if (mPortParam.getPortOpenState() == true) {
                mBtnConnect.setText(R.string.zlprinter_cut);
                String friendlyName = getResources().getString(RESID_STATUS);
                String paired = getResources().getString(RESID_PAIRED);
                String connected = getResources().getString(RESID_CONNECTED);
                String status = String.format(friendlyName, paired, connected);
                mTvBlueToothStatus.setText(status);
            } else {
                mBtnConnect.setText(R.string.zlprinter_connect);

                String friendlyName = getResources().getString(RESID_STATUS);
                String paired = getResources().getString(RESID_PAIRED);
                String disconnect = getResources().getString(RESID_DISCONNECT);
                String status = String.format(friendlyName, paired, disconnect);
                mTvBlueToothStatus.setText(status);
            }
        } else
            mTvBlueToothStatus.setText(RESID_NOT_PAIRED);

        // The address label and the print button are refreshed on every status change, so callers
        // only need to call this one method.
        updatePortParamAddress(mPortParam);
        updatePrintButton();
    }

    /**
     * Print is shown only when the settings pass the check and the port is open; the connect
     * button is enabled whenever the settings pass, overriding what the caller set.
     */
    final void updatePrintButton() {
        if (mPortParam == null
                || !PortParamtersUtil.check(mPortParam)) {
            mBtnPrint.setVisibility(View.GONE);
            mBtnConnect.setEnabled(false);
        } else {
            mBtnPrint.setVisibility(mPortParam.getPortOpenState() == true ? View.VISIBLE : View.GONE);
            mBtnConnect.setEnabled(true);
        }
    }

    /**
     * Settings that fail the check show the unset text instead of an address.
     */
    private void updatePortParamAddress(PortParameters param) {
        if (PortParamtersUtil.check(param))
            mTvBlueToothAddress.setText(param.getBluetoothAddr());
        else
            mTvBlueToothAddress.setText(R.string.zlprinter_unsetting);
    }

    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_CONNECT_STATUS.equals(intent.getAction())) {
                return;
            }
            int workingState = intent.getIntExtra("connect.status", 0);
            int id = intent.getIntExtra("printer.id", 0);
            if (id != 0) {
                return;
            }
            mPortParam.setPortOpenState(false);
            int resourcesId = RESID_CONNECTED;
            if (workingState == 2) {
                ELog.d(TAG, "printer connecting...");
                mBtnConnect.setEnabled(false);
                mBtnConnect.setText(R.string.zlprinter_connecting);
                resourcesId = RESID_CONNECTING;
            } else if (workingState == 0) {
                ELog.d(TAG, "printer none...");
                mBtnConnect.setEnabled(true);
                mBtnConnect.setText(R.string.zlprinter_connect);
                resourcesId = RESID_DISCONNECT;
            } else if (workingState == 5) {
                ELog.d(TAG, "printer valid...");
                mBtnConnect.setEnabled(true);
                mBtnConnect.setText(R.string.zlprinter_cut);
                mPortParam.setPortOpenState(true);
                resourcesId = RESID_CONNECTED;
            } else if (workingState == 4) {
                ELog.d(TAG, "printer invalid...");
                mBtnConnect.setEnabled(true);
                mBtnConnect.setText(R.string.zlprinter_connect);
                resourcesId = RESID_DISCONNECT;
            } else {
                return;
            }
            mTvBlueToothStatus.setText(String.format(getResources().getString(RESID_STATUS),
                    getResources().getString(RESID_PAIRED), getResources().getString(resourcesId)));
            updatePrintButton();
            mZLPrinterManager.updatePortParam(0, mPortParam);
        }
    };

    private void registerPrinterStatusBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECT_STATUS);
        // Listens for the connect-status action; this receiver is the one removed first in
        // onDestroy.
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    // receive when disconnect bluetooth successfully!
    private BroadcastReceiver mDisconnectBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Registered for both actions through two filters, so either a finished or a requested
            // disconnect ends up here.
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String address = bluetoothDevice.getAddress();
                if (mPortParam == null) {
                    ;
                } else if (address.equals(mPortParam.getBluetoothAddr())) {
                    mTvBlueToothAddress.setText("00:00:00:00:00");
                    mZLPrinterManager.disconnectDevice(0);
                    // Redraws the buttons and status after the port is closed.
                    updatePortParamStatus();
                }
            }
        }
    };

    private void registBluetoothReceiver() {
        // State changes go to the inner receiver, and both disconnect actions go to the single
        // anonymous receiver.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStateReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);

        registerReceiver(mDisconnectBluetoothReceiver, filter2);

        registerReceiver(mDisconnectBluetoothReceiver, filter3);
    }

    private void unRegistBluetoothReceiver() {
        unregisterReceiver(mBluetoothStateReceiver);
        // One unregister call removes both registrations made for this receiver.
        unregisterReceiver(mDisconnectBluetoothReceiver);
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // States other than the four handled leave message null, which is then logged as the
            // text null.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            String message = null;
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON: {
                    message = "turning on";
                }
                break;
                case BluetoothAdapter.STATE_ON: {
                    message = "on";
                }
                break;
                case BluetoothAdapter.STATE_TURNING_OFF: {
                    message = "turning off";
                }
                break;
                case BluetoothAdapter.STATE_OFF: {
                    message = "off";
                    try {
                        // 3: printer connected
                        if (mGpService == null)
                            ;
                        else if (mGpService.getPrinterConnectStatus(0)
                                != 3)
                            ;
                        else
                            mZLPrinterManager.connectOrDisConnectToDevice(ZLPrinterActivity.this, 0, mPortParam);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            ELog.i(TAG, "bluetooth status:" + message);
        }
    }

    /**
     * Returns false when the device has no Bluetooth adapter; otherwise returns whatever isEnabled()
     * returns.
     */
    private boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            return true;
        else
            return false;

    }

    /**
     * Keeps the activity and the manager holding the same service reference and starts the first
     * status sync and auto-connect once binding completes.
     */
    private class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            ELog.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
            // The manager drops its reference too, so neither side keeps using a service that is
            // gone.
            mZLPrinterManager.setGpService(null);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ELog.i("ServiceConnection", "onServiceConnected() called");
            mGpService = GpService.Stub.asInterface(service);
            try {
                if (mPortParam != null)
                    mPortParam.setPortOpenState((mGpService != null && mGpService.getPrinterConnectStatus(0) == 3));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mZLPrinterManager == null)
                ;
            else
                mZLPrinterManager.setGpService(mGpService);

            // Runs before autoConnect so the buttons show the real state before any connect or
            // scan starts.
            updatePortParamStatus();

            autoConnect();
        }
    }
}
