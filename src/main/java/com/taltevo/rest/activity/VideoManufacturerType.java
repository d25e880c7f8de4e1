/*
 * Maps the string code "yzb" to YZB; fromCode matches with String.equals, so it is case-sensitive
 * and returns null for null, "YZB" or any other string.
 */
package com.taltevo.rest.activity;

public enum VideoManufacturerType {
	YZB("yzb");

	private String code;
	private VideoManufacturerType(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public static VideoManufacturerType fromCode(String code) {
		for(VideoManufacturerType v : VideoManufacturerType.values()) {
			if(v.code.equals(code))
				return v;
		}
		return null;
	}
}
