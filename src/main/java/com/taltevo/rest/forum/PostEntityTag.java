package com.taltevo.rest.forum;

public enum PostEntityTag {
	USER("USER"), PM("PM"), CM("CM");

	private String code;
	private PostEntityTag(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public static PostEntityTag fromCode(String code) {
		for(PostEntityTag v : PostEntityTag.values()) {
			if(v.code.equals(code))
				return v;
		}
		return null;
	}
}
