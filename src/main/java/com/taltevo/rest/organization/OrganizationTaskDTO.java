/*
 * Mutable bean for one organization task. It records who the task targets and the task's category
 * and status codes. It also records when the task was created, taken up and finished.
 */
package com.taltevo.rest.organization;

import java.sql.Timestamp;

public class OrganizationTaskDTO {

	/**
	 * The three Timestamp fields are java.sql types; like every field here they stay null until a
	 * setter assigns them.
	 */
	private Timestamp createTime;

	private String entrancePrivilege;

	private Byte option;

	private Timestamp processedTime;

	private Timestamp processingTime;

	private Long targetId;

	private String targetName;

	private String targetToken;

	/**
	 * Kept as the raw string. OrganizationTaskCategory.fromCode turns it into the enum and returns
	 * null for codes it does not know.
	 */
	private String taskCategory;

	/**
	 * Raw status byte. OrganizationTaskStatus.fromCode maps 1 to UNPROCESSED, 2 to PROCESSING, 3
	 * to PROCESSED and 4 to OTHER, and returns null for any other value, including null.
	 */
	private Byte taskStatus;

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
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

	public Timestamp getProcessedTime() {
		return processedTime;
	}

	public void setProcessedTime(Timestamp processedTime) {
		this.processedTime = processedTime;
	}

	public Timestamp getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(Timestamp processingTime) {
		this.processingTime = processingTime;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetToken() {
		return targetToken;
	}

	public void setTargetToken(String targetToken) {
		this.targetToken = targetToken;
	}

	public String getTaskCategory() {
		return taskCategory;
	}

	public void setTaskCategory(String taskCategory) {
		this.taskCategory = taskCategory;
	}

	public Byte getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Byte taskStatus) {
		this.taskStatus = taskStatus;
	}
}
