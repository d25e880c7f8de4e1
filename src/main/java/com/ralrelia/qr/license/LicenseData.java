package com.ralrelia.qr.license;

/**
 * 生成完整码所需的授权字段
 */
public class LicenseData {

	private int regionCode;
	private int typeCode;
	private int levelCode;
	private long time;
	private int duration;
	private int sizeCode;
	private int flagTwo;

	public int getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public int getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(int sizeCode) {
		this.sizeCode = sizeCode;
	}

	public int getFlagTwo() {
		return flagTwo;
	}

	public void setFlagTwo(int flagTwo) {
		this.flagTwo = flagTwo;
	}
}
