package com.gprinter.io;

/**
 * Stand-in for the Gprinter SDK's printer port settings: port type and address, and whether it is open.
 */
public class PortParameters {

    public static final int SERIAL = 0;
    public static final int PARALLEL = 1;
    public static final int USB = 2;
    public static final int ETHERNET = 3;
    public static final int BLUETOOTH = 4;
    public static final int UNDEFINE = 5;

    private int portType = UNDEFINE;
    private String bluetoothAddr;
    private String usbDeviceName;
    private String ipAddr;
    private int portNumber;
    private boolean portOpenState;

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }

    public void setUsbDeviceName(String usbDeviceName) {
        this.usbDeviceName = usbDeviceName;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setPortOpenState(boolean portOpenState) {
        this.portOpenState = portOpenState;
    }
}
