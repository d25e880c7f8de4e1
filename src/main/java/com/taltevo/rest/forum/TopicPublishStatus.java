package com.taltevo.rest.forum;

public enum TopicPublishStatus {
	UNPUBLISHED((byte) 1), PUBLISHED((byte) 2);

	private byte code;
	private TopicPublishStatus(byte code) {
		this.code = code;
	}
	public byte getCode() {
		return code;
	}
	public static TopicPublishStatus fromCode(Byte code) {
		if(code != null) {
			for(TopicPublishStatus v : TopicPublishStatus.values()) {
				if(v.getCode() == code.byteValue())
					return v;
			}
		}
		return null;
	}
}
