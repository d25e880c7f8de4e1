/*
 * Maps a byte status code to its enum constant; ACTIVE, coded 2, is the only value.
 */
package com.taltevo.rest.region;

public enum RegionAdminStatus {
	ACTIVE((byte) 2);

	private byte code;

	private RegionAdminStatus(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Null input and any byte other than 2 both yield null rather than an exception.
	 */
	public static RegionAdminStatus fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (RegionAdminStatus t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
