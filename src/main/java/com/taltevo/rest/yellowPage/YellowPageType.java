package com.taltevo.rest.yellowPage;

public enum YellowPageType {
	MAKERZONE((byte) 1), SERVICEALLIANCE((byte) 2), PARKENTERPRISE((byte) 3),PARKENTSERVICEHOTLINE((byte) 4);
	
    private byte code;

    private YellowPageType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return this.code;
    }

    public static YellowPageType fromCode(Byte code) {
        if(code != null) {
            for(YellowPageType etype : YellowPageType.values()) {
                if(etype.code == code.byteValue()) {
                    return etype;
                }
            }
        }
        return null;
    }
}
