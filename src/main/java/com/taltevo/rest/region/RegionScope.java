/*
 * Byte-coded region scope with CITY as 2 and AREA as 3.
 */
package com.taltevo.rest.region;

public enum RegionScope {
	CITY((byte) 2),
	AREA((byte) 3);

	private byte code;

	private RegionScope(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Linear scan over values(); null input or any other byte, such as 1, returns null.
	 */
	public static RegionScope fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (RegionScope t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
