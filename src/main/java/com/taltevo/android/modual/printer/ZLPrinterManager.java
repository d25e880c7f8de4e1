/*
 * Drives a printer service reached through the GpService AIDL interface, and keeps saved port
 * settings in a local PortParamDataBase. Callers start the service, bind it with their own
 * ServiceConnection, and hand the bound interface to setGpService. Until then, the public methods
 * that need the service either return early or toast a failure. connectOrDisConnectToDevice opens
 * or closes a port depending on its recorded open state. printReceipt and printLabel check the
 * command type of printer 0 before sending Base64-encoded ESC or TSC bytes, and the database
 * methods store, replace and look up port parameters keyed by id.
 */
package com.taltevo.android.modual.printer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Base64;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.printer.util.PortParamtersUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;

import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

public class ZLPrinterManager {

    private static final String TAG = ZLPrinterManager.class.getName();

    private PortParamDataBase mDatabase;
    /**
     * Null until setGpService is called; every service call below checks it first or is reached
     * only after such a check.
     */
    private GpService mGpService;

    public ZLPrinterManager(Context context) {
        mDatabase = new PortParamDataBase(context);
    }

    public void setGpService(GpService gpService) {
        this.mGpService = gpService;
    }

    /**
     * Starts GpPrintService explicitly and then blocks the calling thread for one second; if the
     * sleep is interrupted, the trace is printed and the method still returns normally.
     */
    public void startService(Context context) {
        ELog.i(TAG, "startService()...");

        Intent intent = new Intent(context, GpPrintService.class);
        intent.setPackage(context.getPackageName());
        context.startService(intent);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean bindService(Context context, ServiceConnection conn) {
        ELog.i(TAG, "bindService()...");

        // Binds by action name, limited to this app's package; the return value only says whether
        // binding began, and the interface itself arrives later through conn.
        Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
        intent.setPackage(context.getPackageName());
        return context.bindService(intent, conn, context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context, ServiceConnection conn) {
        // A null connection is ignored, but Android throws IllegalArgumentException when asked to
        // unbind a connection that was never bound.
        if (conn == null) {
            return;
        }
        ELog.i(TAG, "unbindService()...");
        context.unbindService(conn);
    }

    public void connectOrDisConnectToDevice(Context context, int id, PortParameters mPortParam) {
        ELog.i(TAG, "connectOrDisConnectToDevice()...");

        int rel = 0;
        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.SUCCESS;

        if ((mPortParam == null) || (mGpService == null)) {
            ToastManager.showToastShort(context, "操作失败，请重试！");
            return;
        }

        // The recorded open state picks the branch: a closed port is validated and opened, and an
        // open one is closed through disconnectDevice.
        if (!mPortParam.getPortOpenState()) {
            if (PortParamtersUtil.check(mPortParam)) {
                // A failed openPort call shows an error and returns
                switch (mPortParam.getPortType()) {
                    case PortParameters.USB:
                        try {
                            // USB passes the device name with port 0, Ethernet passes the IP
                            // address with its port number, and Bluetooth passes the device
                            // address with 0.
                            rel = mGpService.openPort(id, mPortParam.getPortType(), mPortParam.getUsbDeviceName(), 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            ToastManager.showToastShort(context, "操作失败，请重试！");
                            return;
                        }
                        break;
                    case PortParameters.ETHERNET:
                        try {
                            rel = mGpService.openPort(id, mPortParam.getPortType(), mPortParam.getIpAddr(), mPortParam.getPortNumber());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            ToastManager.showToastShort(context, "操作失败，请重试！");
                            return;
                        }
                        break;
                    case PortParameters.BLUETOOTH:
                        try {
                            rel = mGpService.openPort(id, mPortParam.getPortType(), mPortParam.getBluetoothAddr(), 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            ToastManager.showToastShort(context, "操作失败，请重试！");
                            return;
                        }
                        break;
                }
                // openPort's int result is used as an index into the ERROR_CODE constants, so the
                // service's codes must follow the enum's order.
                r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // DEVICE_ALREADY_OPEN is treated as a success that only marks the port open
                    // locally; any other failure shows the mapped error text.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        mPortParam.setPortOpenState(true);
                    } else {
                        ToastManager.showToastShort(context, EHGpCom.getErrorText(r));
                    }
                } else {
                    ELog.d(TAG, "connect to bluetooth gprinter["+mPortParam.getBluetoothAddr()+"] success!!!");
                }
            } else {
                ToastManager.showToastShort(context, R.string.zlprinter_port_parameters_wrong);
            }
        } else {
            disconnectDevice(id);
        }
    }

    /**
     * Closes the port without updating any PortParameters open flag; a null service or a
     * RemoteException is ignored.
     */
    public void disconnectDevice(int id) {
        try {
            if (mGpService == null) {
                return;
            }
            mGpService.closePort(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void sendReceipt(Context context, EscCommand esc) {
        // Boxed Vector<Byte> becomes Byte[], then a primitive byte[], then Base64; for example,
        // bytes 0x1B 0x40 encode as "G0A=" followed by a newline, since DEFAULT appends line
        // breaks.
        Vector<Byte> datas = esc.getCommand();
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            // Always targets printer 0, whatever id was used when the port was opened.
            int rel = mGpService.sendEscCommand(0, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ToastManager.showToastShort(context, EHGpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printReceipt(Context context, EscCommand esc) {
        if ((mGpService == null) || (esc == null)) {
            return;
        }
        try {
            int type = mGpService.getPrinterCommandType(0);
            // Command type 0 sends the ESC receipt; any other type shows a message instead of
            // printing.
            if(type == 0) {
                sendReceipt(context, esc);
            } else {
                ToastManager.showToastShort(context, R.string.zlprinter_current_command_type_tsc);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void sendLabel(Context context, TscCommand tsc) {
        // Uses the same boxed-to-Base64 conversion as sendReceipt, then sends the result as a TSC
        // command.
        Vector<Byte> datas = tsc.getCommand();
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(Bytes);
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            int rel;
            rel = mGpService.sendTscCommand(0, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ToastManager.showToastShort(context, EHGpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printLabel(Context context, TscCommand tsc) {
        if ((mGpService == null) || (tsc == null)) {
            return;
        }
        try {
            int type = mGpService.getPrinterCommandType(0);
            // Only command type 1 accepts labels; this is the reverse of the check in
            // printReceipt.
            if(type == 1) {
                sendLabel(context, tsc);
            } else {
                ToastManager.showToastShort(context, R.string.zlprinter_current_command_type_esc);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void deleteDataBase(String name) {
        if ((mDatabase == null) || (name == null)) {
            return;
        }
        mDatabase.deleteDataBase(name);
    }

    public void insertPortParam(int id, PortParameters param) {
        if ((mDatabase == null) || (param == null)) {
            return;
        }
        mDatabase.insertPortParam(id, param);
    }

    public void updatePortParam(int id, PortParameters param) {
        if ((mDatabase == null) || (param == null)) {
            return;
        }
        // The id's decimal string names the record to delete, so the old entry is already gone
        // before the new one is inserted.
        mDatabase.deleteDataBase(String.valueOf(id));
        mDatabase.insertPortParam(id, param);
    }

    public PortParameters queryPortParamDataBase(String id) {
        PortParameters pp = null;
        if ((mDatabase == null) || (id== null)) {
            return pp;
        }
        // Returns null when the database or id is null; otherwise returns whatever the database
        // lookup yields.
        pp = mDatabase.queryPortParamDataBase(id);
        return pp;
    }
}
