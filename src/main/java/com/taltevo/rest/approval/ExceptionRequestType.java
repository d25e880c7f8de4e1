/*
 * Gives three day parts byte codes 0, 1 and 2, and fromCode maps a code back by scanning values(),
 * returning null for null or for an unknown code such as 3.
 */
package com.taltevo.rest.approval;

public enum ExceptionRequestType {
    ALL_DAY((byte) 0), MORNING((byte) 1), AFTERNOON((byte) 2);

    private Byte code;

    private ExceptionRequestType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ExceptionRequestType fromCode(Byte code) {
        if (code != null) {
            for (ExceptionRequestType v : ExceptionRequestType.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
