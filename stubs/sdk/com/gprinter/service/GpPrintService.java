package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gprinter SDK's print service, a device with no printer behind it: it opens and closes
 * ports by id, answers connect status 3 for an open port, and records the bytes sent to an open port
 * (printed()) instead of printing them. A port with no address is refused. Receipts (ESC) only.
 */
public class GpPrintService extends Service {

    private static final int STATE_CONNECTED = 3;
    private static final int STATE_NONE = 0;
    private static final int COMMAND_TYPE_ESC = 0;

    private static final Map<Integer, String> OPEN_PORTS = Collections.synchronizedMap(new HashMap<Integer, String>());
    private static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<byte[]>());

    /** What was sent to the printer, one entry per print job. */
    public static List<byte[]> printed() {
        return PRINTED;
    }

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int id, int portType, String address, int port) {
            if (address == null || address.length() == 0) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            if (OPEN_PORTS.containsKey(id)) {
                return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            }
            OPEN_PORTS.put(id, address);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int id) {
            OPEN_PORTS.remove(id);
        }

        @Override
        public int getPrinterConnectStatus(int id) {
            return OPEN_PORTS.containsKey(id) ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public int getPrinterCommandType(int id) {
            return COMMAND_TYPE_ESC;
        }

        @Override
        public int sendEscCommand(int id, String base64) {
            return send(id, base64);
        }

        @Override
        public int sendTscCommand(int id, String base64) {
            return send(id, base64);
        }
    };

    private static int send(int id, String base64) {
        if (!OPEN_PORTS.containsKey(id)) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        PRINTED.add(Base64.decode(base64, Base64.DEFAULT));
        return GpCom.ERROR_CODE.SUCCESS.ordinal();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
