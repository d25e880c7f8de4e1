package com.taltevo.rest.forum;

public enum PostContentType {
	TEXT("text"), IMAGE("image"), AUDIO("audio"), VIDEO("video");

	private String code;
	private PostContentType(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public static PostContentType fromCode(String code) {
		for(PostContentType v : PostContentType.values()) {
			if(v.code.equals(code))
				return v;
		}
		return null;
	}
}
