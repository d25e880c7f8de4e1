/*
 * Office record states, each with a byte code and a display label; code 1 is not assigned to any
 * constant.
 */
package com.taltevo.rest.officecubicle;

public enum OfficeStatus {

    DELETED((byte)0,"已删除"),
    NORMAL((byte)2,"普通");

    private byte code;
    private String msg;
    private OfficeStatus(byte code,String msg) {
        this.code=code;
        this.msg=msg;
    }

    public byte getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


    /**
     * Loops over values(), so 0 gives DELETED and 2 gives NORMAL, while 1 or any other byte gives
     * null.
     */
    public static OfficeStatus fromCode(byte code){
        for(OfficeStatus type: OfficeStatus.values()) {
            if(type.code==code) {
                return type;
            }
        }
        return null;
    }
}
