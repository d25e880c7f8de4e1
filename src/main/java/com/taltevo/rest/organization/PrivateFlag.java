/*
 * Two-valued public/private flag stored as byte 0 or 1.
 */
package com.taltevo.rest.organization;

public enum PrivateFlag {
	PUBLIC((byte) 0),
	PRIVATE((byte) 1);

	private byte code;

	private PrivateFlag(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Byte 0 gives PUBLIC and byte 1 gives PRIVATE; null or any other byte gives null.
	 */
	public static PrivateFlag fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (PrivateFlag t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
