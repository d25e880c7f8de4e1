/*
 * Names two punch counts per day, carried as Byte codes 2 and 4.
 */
package com.taltevo.rest.techpark.punch;

public enum PunchTimesPerDay {
    TWICE((byte) 2), FORTH((byte) 4);

    private Byte code;

    private PunchTimesPerDay(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
