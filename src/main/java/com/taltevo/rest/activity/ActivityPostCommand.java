/*
 * Collects the inputs for posting an activity: namespace, text fields, coordinates, start and end
 * times, tag, flags, creator family, a change version and a poster reference. Each field is boxed
 * or a string that starts null, and the accessors store and return it with no checks.
 */
package com.taltevo.rest.activity;

public class ActivityPostCommand {
	private Integer namespaceId;
	private String subject;
	private String description;
	private String location;
	/**
	 * Longitude and latitude are separate Double values with no range check here, so values beyond
	 * ±180 or ±90 degrees pass through unchanged.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * startTime and endTime are strings, so nothing here parses them or checks that the end
	 * follows the start.
	 */
	private String startTime;
	private String endTime;
	private String tag;
	/**
	 * These flags are Byte here but Integer in ActivityDTO, so copying them across needs an
	 * explicit conversion.
	 */
	private Byte checkinFlag;
	private Byte confirmFlag;
	private Long creatorFamilyId;
	/**
	 * changeVersion is an Integer carried as given; this class does not compare or increment it.
	 */
	private Integer changeVersion;
	private String posterUri;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Byte getCheckinFlag() {
		return checkinFlag;
	}

	public void setCheckinFlag(Byte checkinFlag) {
		this.checkinFlag = checkinFlag;
	}

	public Byte getConfirmFlag() {
		return confirmFlag;
	}

	public void setConfirmFlag(Byte confirmFlag) {
		this.confirmFlag = confirmFlag;
	}

	public Long getCreatorFamilyId() {
		return creatorFamilyId;
	}

	public void setCreatorFamilyId(Long creatorFamilyId) {
		this.creatorFamilyId = creatorFamilyId;
	}

	public Integer getChangeVersion() {
		return changeVersion;
	}

	public void setChangeVersion(Integer changeVersion) {
		this.changeVersion = changeVersion;
	}

	public String getPosterUri() {
		return posterUri;
	}

	public void setPosterUri(String posterUri) {
		this.posterUri = posterUri;
	}
}
