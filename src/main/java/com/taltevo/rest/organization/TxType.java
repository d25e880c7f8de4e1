/*
 * Transaction type with a single ONLINE value coded as byte 1.
 */
package com.taltevo.rest.organization;

public enum TxType {
	ONLINE((byte) 1);

	private byte code;

	private TxType(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Only byte 1 maps to ONLINE; null and every other byte return null.
	 */
	public static TxType fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (TxType t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
