package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Gprinter SDK's printer service interface: the calls the app makes on a bound service.
 * Connect status 3 means the port is open.
 */
public interface GpService extends IInterface {

    int openPort(int id, int portType, String address, int port) throws RemoteException;

    void closePort(int id) throws RemoteException;

    int getPrinterConnectStatus(int id) throws RemoteException;

    int getPrinterCommandType(int id) throws RemoteException;

    int sendEscCommand(int id, String base64) throws RemoteException;

    int sendTscCommand(int id, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {

        public static GpService asInterface(IBinder binder) {
            return binder instanceof GpService ? (GpService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
