/*
 * Snapshot of a client report: an activity type, the app version code and name, a channel id, a
 * collection time, device and OS details, an internal IP, an IMEI and two version counters for
 * market data and report config. Each field is a nullable boxed number or String with a plain
 * getter and setter. No field is derived from another, and none are checked against each other.
 */
package com.taltevo.rest.user;

public class SyncActivityCommand {

	private String activityType;

	/**
	 * The version code is a Long and the version name is a String; the two are set independently
	 * and this class does not require them to agree.
	 */
	private Long appVersionCode;

	private String appVersionName;

	private Long channelId;

	/**
	 * The time is stored as a Long that is named as milliseconds; no clock or time zone handling
	 * happens here.
	 */
	private Long collectTimeMillis;

	private String deviceType;

	private String imeiNumber;

	/**
	 * The IP is held as a plain String and is not parsed or checked as an address.
	 */
	private String internalIp;

	/**
	 * Both version counters, mktDataVersion and reportConfigVersion, are Long values that stay
	 * null until they are set.
	 */
	private Long mktDataVersion;

	private String osInfo;

	private String osType;

	private Long reportConfigVersion;

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public Long getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(Long appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Long getCollectTimeMillis() {
		return collectTimeMillis;
	}

	public void setCollectTimeMillis(Long collectTimeMillis) {
		this.collectTimeMillis = collectTimeMillis;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getImeiNumber() {
		return imeiNumber;
	}

	public void setImeiNumber(String imeiNumber) {
		this.imeiNumber = imeiNumber;
	}

	public String getInternalIp() {
		return internalIp;
	}

	public void setInternalIp(String internalIp) {
		this.internalIp = internalIp;
	}

	public Long getMktDataVersion() {
		return mktDataVersion;
	}

	public void setMktDataVersion(Long mktDataVersion) {
		this.mktDataVersion = mktDataVersion;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public Long getReportConfigVersion() {
		return reportConfigVersion;
	}

	public void setReportConfigVersion(Long reportConfigVersion) {
		this.reportConfigVersion = reportConfigVersion;
	}
}
