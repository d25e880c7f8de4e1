/*
 * Holds the input for posting a poll: anonymous and multi-choice flags, start and stop times, and
 * the list of options.
 */
package com.taltevo.rest.poll;

import java.util.List;

public class PollPostCommand {
	private Integer anonymousFlag;
	private Integer multiChoiceFlag;
	/**
	 * The times are kept as strings, so their format is whatever the caller sends; nothing here
	 * parses or orders them.
	 */
	private String startTime;
	private String stopTime;
	/**
	 * The caller's list is stored by reference.
	 */
	private List<PollItemDTO> itemList;

	public Integer getAnonymousFlag() {
		return anonymousFlag;
	}

	public void setAnonymousFlag(Integer anonymousFlag) {
		this.anonymousFlag = anonymousFlag;
	}

	public Integer getMultiChoiceFlag() {
		return multiChoiceFlag;
	}

	public void setMultiChoiceFlag(Integer multiChoiceFlag) {
		this.multiChoiceFlag = multiChoiceFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public List<PollItemDTO> getItemList() {
		return itemList;
	}

	public void setItemList(List<PollItemDTO> itemList) {
		this.itemList = itemList;
	}
}
