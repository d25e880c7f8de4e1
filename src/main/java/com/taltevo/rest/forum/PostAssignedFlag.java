package com.taltevo.rest.forum;

public enum PostAssignedFlag {
	NONE((byte) 0), ASSIGNED((byte) 1);

	private byte code;
	private PostAssignedFlag(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static PostAssignedFlag fromCode(Byte code) {
		if(code != null) {
			for(PostAssignedFlag v : PostAssignedFlag.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
