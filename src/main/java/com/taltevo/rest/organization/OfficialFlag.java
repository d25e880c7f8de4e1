/*
 * Single-constant enum mapping YES to byte 1; fromCode returns YES for 1 and null for null or any
 * other byte, including 0.
 */
package com.taltevo.rest.organization;

public enum OfficialFlag {
	YES((byte) 1);

	private byte code;

	private OfficialFlag(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	public static OfficialFlag fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (OfficialFlag t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
