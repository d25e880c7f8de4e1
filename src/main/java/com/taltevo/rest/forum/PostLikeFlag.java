package com.taltevo.rest.forum;

public enum PostLikeFlag {
	NONE((byte) 0), LIKE((byte) 1);

	private byte code;
	private PostLikeFlag(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static PostLikeFlag fromCode(Byte code) {
		if(code != null) {
			for(PostLikeFlag v : PostLikeFlag.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
