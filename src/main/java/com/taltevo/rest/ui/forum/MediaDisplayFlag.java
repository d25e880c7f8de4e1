/*
 * Converts between the byte codes 0 and 1 and the constants NO and YES.
 */
package com.taltevo.rest.ui.forum;

public enum MediaDisplayFlag {
	NO((byte) 0), YES((byte) 1);

	private byte code;
	private MediaDisplayFlag(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	/**
	 * Scans values() in turn; a null argument, or any other byte such as 2, returns null.
	 */
	public static MediaDisplayFlag fromCode(Byte code) {
		if(code != null) {
			for(MediaDisplayFlag flag : MediaDisplayFlag.values()) {
				if(flag.getCode() == code.byteValue())
					return flag;
			}
		}
		return null;
	}
}
