/*
 * Maps two states to byte codes: CLOSE is 0, OPEN is 1.
 */
package com.taltevo.rest.forum;

public enum FreeStuffStatus {
	CLOSE((byte) 0), OPEN((byte) 1);

	private byte code;
	private FreeStuffStatus(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	/**
	 * A null code, or one matching neither constant such as 5, returns null.
	 */
	public static FreeStuffStatus fromCode(Byte code) {
		if(code != null) {
			for(FreeStuffStatus v : FreeStuffStatus.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
