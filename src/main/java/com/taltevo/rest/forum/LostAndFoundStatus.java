package com.taltevo.rest.forum;

public enum LostAndFoundStatus {
	CLOSE((byte) 0), OPEN((byte) 1);

	private byte code;
	private LostAndFoundStatus(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static LostAndFoundStatus fromCode(Byte code) {
		if(code != null) {
			for(LostAndFoundStatus v : LostAndFoundStatus.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
