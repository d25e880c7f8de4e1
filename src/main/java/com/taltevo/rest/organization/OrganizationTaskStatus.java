/*
 * Task lifecycle states, each tied to a distinct byte code from 1 to 4.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskStatus {
	UNPROCESSED((byte) 1),
	PROCESSING((byte) 2),
	PROCESSED((byte) 3),
	OTHER((byte) 4);

	private byte code;

	private OrganizationTaskStatus(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Unboxes the Byte and compares values, so any Byte instance holding 3 finds PROCESSED; null,
	 * or a code such as 0, returns null.
	 */
	public static OrganizationTaskStatus fromCode(Byte code) {
		if (code == null) {
			return null;
		}
		for (OrganizationTaskStatus t : values()) {
			if (t.code == code.byteValue()) {
				return t;
			}
		}
		return null;
	}
}
