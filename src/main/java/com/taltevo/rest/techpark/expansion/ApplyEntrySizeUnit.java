/*
 * One-constant enum mapping SQUARE_METERS to byte code 1, with no lookup from code.
 */
package com.taltevo.rest.techpark.expansion;

public enum ApplyEntrySizeUnit {
    SQUARE_METERS((byte) 1);

    private Byte code;

    private ApplyEntrySizeUnit(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
