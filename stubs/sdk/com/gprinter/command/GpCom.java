package com.gprinter.command;

/**
 * Stand-in for the Gprinter SDK's result codes; a call answers the ordinal of one of them.
 */
public class GpCom {

    public enum ERROR_CODE {
        SUCCESS, FAILED, TIMEOUT, INVALID_DEVICE_PARAMETERS, DEVICE_ALREADY_OPEN, INVALID_PORT_TYPE,
        INVALID_IP_ADDRESS, INVALID_CALLBACK_OBJECT, BLUETOOTH_IS_NOT_SUPPORT, OPEN_BLUETOOTH, PORT_IS_NOT_OPEN,
        INVALID_BLUETOOTH_ADDRESS, PORT_IS_DISCONNECT
    }
}
