/*
 * Single-constant enum with a primitive byte code and no lookup from code.
 */
package com.taltevo.rest.techpark.company;

public enum ContactType {
	MOBILE((byte) 0);

	private byte code;

	private ContactType(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
}
