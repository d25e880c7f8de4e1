/*
 * Request parameters for acting on one task: the task id, its category, a target task status, a
 * user id, a private flag and the scene token.
 */
package com.taltevo.rest.ui.organization;

public class ProcessingTaskCommand {

	private Byte privateFlag;

	private String sceneToken;

	/**
	 * The task category is a String, while task status and the private flag are Bytes; none of
	 * them are range-checked here.
	 */
	private String taskCategory;

	private Long taskId;

	private Byte taskStatus;

	/**
	 * Long user id that stays null until set; this class does not relate it to any other field.
	 */
	private Long userId;

	public Byte getPrivateFlag() {
		return privateFlag;
	}

	public void setPrivateFlag(Byte privateFlag) {
		this.privateFlag = privateFlag;
	}

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getTaskCategory() {
		return taskCategory;
	}

	public void setTaskCategory(String taskCategory) {
		this.taskCategory = taskCategory;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Byte getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Byte taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
