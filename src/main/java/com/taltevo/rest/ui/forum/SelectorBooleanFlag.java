/*
 * Converts between the byte codes 0 and 1 and the constants FALSE and TRUE.
 */
package com.taltevo.rest.ui.forum;

public enum SelectorBooleanFlag {
	FALSE((byte) 0), TRUE((byte) 1);

	private byte code;
	private SelectorBooleanFlag(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	/**
	 * A null argument, or any byte other than 0 or 1, such as 5, returns null.
	 */
	public static SelectorBooleanFlag fromCode(Byte code) {
		if(code != null) {
			for(SelectorBooleanFlag v: SelectorBooleanFlag.values()) {
				if(v.code == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
