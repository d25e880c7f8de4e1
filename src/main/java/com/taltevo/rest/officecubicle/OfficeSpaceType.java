/*
 * Lists office space units, each with a byte code, 1 or 2, and a display unit string returned by
 * getMsg.
 */
package com.taltevo.rest.officecubicle;

/**
 * <ul>
 *     <li>UNIT:个</li>
 *     <li>SQ_METRE:平方米</li>
 * </ul>
 */
public enum OfficeSpaceType {
    UNIT((byte)1,"个"), SQ_METRE((byte)2,"㎡");

    private byte code;
    private String msg;
    private OfficeSpaceType(byte code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public byte getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Takes a primitive byte, so no null check is needed; it scans values(), so 2 gives SQ_METRE,
     * while 0 or 3 returns null.
     */
    public static OfficeSpaceType fromCode(byte code){
        for(OfficeSpaceType type: OfficeSpaceType.values()) {
            if(type.code==code) {
                return type;
            }
        }
        return null;
    }
}
