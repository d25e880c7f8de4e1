/*
 * Gathers what a client sees of one activity: identifiers, display text, counts, status codes,
 * flags and video details. Every field is boxed or a string and starts null, and each getter and
 * setter reads or writes its field directly, with no checks or conversion.
 */
package com.taltevo.rest.activity;

public class ActivityDTO {
	/**
	 * activityId and postId are separate identifiers; nothing here links or checks them against
	 * each other.
	 */
	private Long activityId;
	private Long postId;
	private String subject;
	private String location;
	private String guest;
	private String tag;
	/**
	 * startTime is a plain string, so parsing and format checks happen outside this class.
	 */
	private String startTime;
	private String posterUrl;
	/**
	 * Both counts are boxed Integer values with no range check, so null, negative or inconsistent
	 * numbers pass through unchanged.
	 */
	private Integer enrollUserCount;
	private Integer checkinUserCount;
	/**
	 * Status codes are raw Integer values; no enum in this class maps them.
	 */
	private Integer processStatus;
	private Integer userActivityStatus;
	/**
	 * checkinFlag and confirmFlag are Integer here but Byte in ActivityPostCommand, so copying
	 * between the two needs an explicit conversion.
	 */
	private Integer checkinFlag;
	private Integer confirmFlag;
	private Byte favoriteFlag;
	/**
	 * ActivityVideoSupportType.fromCode maps this Byte to NO for 0 or YES for 1; any other value,
	 * or null, maps to null.
	 */
	private Byte isVideoSupport;
	private String videoUrl;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Long getPostId() {
		return postId;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getGuest() {
		return guest;
	}

	public void setGuest(String guest) {
		this.guest = guest;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public Integer getEnrollUserCount() {
		return enrollUserCount;
	}

	public void setEnrollUserCount(Integer enrollUserCount) {
		this.enrollUserCount = enrollUserCount;
	}

	public Integer getCheckinUserCount() {
		return checkinUserCount;
	}

	public void setCheckinUserCount(Integer checkinUserCount) {
		this.checkinUserCount = checkinUserCount;
	}

	public Integer getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}

	public Integer getUserActivityStatus() {
		return userActivityStatus;
	}

	public void setUserActivityStatus(Integer userActivityStatus) {
		this.userActivityStatus = userActivityStatus;
	}

	public Integer getCheckinFlag() {
		return checkinFlag;
	}

	public void setCheckinFlag(Integer checkinFlag) {
		this.checkinFlag = checkinFlag;
	}

	public Integer getConfirmFlag() {
		return confirmFlag;
	}

	public void setConfirmFlag(Integer confirmFlag) {
		this.confirmFlag = confirmFlag;
	}

	public Byte getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(Byte favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public Byte getIsVideoSupport() {
		return isVideoSupport;
	}

	public void setIsVideoSupport(Byte isVideoSupport) {
		this.isVideoSupport = isVideoSupport;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
