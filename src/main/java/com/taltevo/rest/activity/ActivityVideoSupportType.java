/*
 * Maps the byte codes 0 and 1 to NO and YES; fromCode returns the matching constant, or null for a
 * null or unknown code such as 2.
 */
package com.taltevo.rest.activity;

public enum ActivityVideoSupportType {
	NO((byte) 0), YES((byte) 1);

	private byte code;
	private ActivityVideoSupportType(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static ActivityVideoSupportType fromCode(Byte code) {
		if(code != null) {
			for(ActivityVideoSupportType v : ActivityVideoSupportType.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
