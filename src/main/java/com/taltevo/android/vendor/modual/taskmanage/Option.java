package com.taltevo.android.vendor.modual.taskmanage;

/**
 * What the task lists are opened for: processing the tasks one is given, or grabbing open ones.
 */
public enum Option {
    PROCESS((byte) 1), GRAB((byte) 2);

    private Byte code;

    private Option(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
