/*
 * Plain data holder for one region code entry: a numeric code, a display name, a first-letter
 * string, a byte hot flag and a separate string region code.
 */
package com.taltevo.rest.region;

public class RegionCodeDTO {

	/**
	 * Integer code, kept apart from the String regionCode below; nothing in this class ties the
	 * two values together.
	 */
	private Integer code;

	private String firstLetter;

	private Byte hotFlag;

	private String name;

	private String regionCode;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public Byte getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(Byte hotFlag) {
		this.hotFlag = hotFlag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
