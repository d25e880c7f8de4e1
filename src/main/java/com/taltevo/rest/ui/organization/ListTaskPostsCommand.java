/*
 * Request parameters for listing task posts: a paging anchor, a community id, a scene token, and
 * filters for entrance privilege, option, task status and task type.
 */
package com.taltevo.rest.ui.organization;

public class ListTaskPostsCommand {

	private Long pageAnchor;

	private Long communityId;

	/**
	 * Kept as a String; EntrancePrivilege.fromCode turns a matching code such as task_all_list
	 * into its constant and returns null for anything else.
	 */
	private String entrancePrivilege;

	/**
	 * Byte wrapper whose values are not defined in this class; null is distinct from zero.
	 */
	private Byte option;

	private String sceneToken;

	private Byte taskStatus;

	private String taskType;

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getEntrancePrivilege() {
		return entrancePrivilege;
	}

	public void setEntrancePrivilege(String entrancePrivilege) {
		this.entrancePrivilege = entrancePrivilege;
	}

	public Byte getOption() {
		return option;
	}

	public void setOption(Byte option) {
		this.option = option;
	}

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Byte getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Byte taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
}
