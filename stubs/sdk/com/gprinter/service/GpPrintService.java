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
 * (printed()) instead of printing them. A port with no address is refused. As a printer does, it broadcasts
 * "action.connect.status" (extras "connect.status", "printer.id") when a port opens (2 connecting,
 * 3 connected, 5 valid printer) and when it closes (0). Made with no argument it is a receipt printer (ESC);
 * made with COMMAND_TYPE_TSC it is a label printer.
 */
public class GpPrintService extends Service {

    private static final String ACTION_CONNECT_STATUS = "action.connect.status";
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_VALID_PRINTER = 5;
    public static final int COMMAND_TYPE_ESC = 0;
    public static final int COMMAND_TYPE_TSC = 1;

    private final int commandType;
    private final Map<Integer, String> openPorts = Collections.synchronizedMap(new HashMap<Integer, String>());
    private final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<byte[]>());

    public GpPrintService() {
        this(COMMAND_TYPE_ESC);
    }

    public GpPrintService(int commandType) {
        this.commandType = commandType;
    }

    /** What was sent to the printer, one entry per print job. */
    public List<byte[]> printed() {
        return jobs;
    }

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int id, int portType, String address, int port) {
            if (address == null || address.length() == 0) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            if (openPorts.containsKey(id)) {
                return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            }
            openPorts.put(id, address);
            sendConnectStatus(id, STATE_CONNECTING);
            sendConnectStatus(id, STATE_CONNECTED);
            sendConnectStatus(id, STATE_VALID_PRINTER);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int id) {
            if (openPorts.remove(id) != null) {
                sendConnectStatus(id, STATE_NONE);
            }
        }

        @Override
        public int getPrinterConnectStatus(int id) {
            return openPorts.containsKey(id) ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public int getPrinterCommandType(int id) {
            return commandType;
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

    private void sendConnectStatus(int id, int state) {
        sendBroadcast(new Intent(ACTION_CONNECT_STATUS).putExtra("connect.status", state).putExtra("printer.id", id));
    }

    private int send(int id, String base64) {
        if (!openPorts.containsKey(id)) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        jobs.add(Base64.decode(base64, Base64.DEFAULT));
        return GpCom.ERROR_CODE.SUCCESS.ordinal();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
