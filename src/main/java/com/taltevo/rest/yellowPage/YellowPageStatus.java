package com.taltevo.rest.yellowPage;

public enum YellowPageStatus {
	INACTIVE((byte) 0), WAITING_FOR_APPROVAL((byte)1), ACTIVE((byte)2);

	private byte code;

	private YellowPageStatus(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return this.code;
	}

	public static YellowPageStatus fromCode(byte code) {
		for (YellowPageStatus e : YellowPageStatus.values()) {
			if (e.code == code) {
				return e;
			}
		}
		return null;
	}
}
