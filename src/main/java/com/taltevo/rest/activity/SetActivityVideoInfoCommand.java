/*
 * Holds the activityId plus two string identifiers, roomId and vid, for setting an activity's
 * video details; all three stay null until set and are not checked.
 */
package com.taltevo.rest.activity;

public class SetActivityVideoInfoCommand {
	private Long activityId;
	private String roomId;
	private String vid;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
