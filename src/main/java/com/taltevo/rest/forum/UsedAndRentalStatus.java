package com.taltevo.rest.forum;

public enum UsedAndRentalStatus {
	CLOSE((byte) 0), OPEN((byte) 1);

	private byte code;
	private UsedAndRentalStatus(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static UsedAndRentalStatus fromCode(Byte code) {
		if(code != null) {
			for(UsedAndRentalStatus v : UsedAndRentalStatus.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
