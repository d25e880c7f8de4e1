/*
 * Maps the two community kinds to the byte codes 0 and 1.
 */
package com.taltevo.rest.community;

public enum CommunityType {
	RESIDENTIAL((byte) 0),
	COMMERCIAL((byte) 1);

	private byte code;

	private CommunityType(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Scans values() in declaration order; a null code, or one matching no constant such as 2,
	 * returns null rather than throwing.
	 */
	public static CommunityType fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (CommunityType t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
