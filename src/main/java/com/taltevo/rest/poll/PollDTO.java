/*
 * Summarizes one poll: its id, anonymous and multi-choice flags, a poll count, a voter status and
 * a process status, all as plain Integer fields.
 */
package com.taltevo.rest.poll;

public class PollDTO {
	private Long pollId;
	/**
	 * The flags are Integer rather than Boolean; PollPostCommand uses the same Integer type for
	 * both.
	 */
	private Integer anonymousFlag;
	private Integer multiChoiceFlag;
	/**
	 * Boxed Integer; unboxing a null value throws NullPointerException.
	 */
	private Integer pollCount;
	private Integer pollVoterStatus;
	/**
	 * No mapping for these status codes is defined in this class.
	 */
	private Integer processStatus;

	public Long getPollId() {
		return pollId;
	}

	public void setPollId(Long pollId) {
		this.pollId = pollId;
	}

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

	public Integer getPollCount() {
		return pollCount;
	}

	public void setPollCount(Integer pollCount) {
		this.pollCount = pollCount;
	}

	public Integer getPollVoterStatus() {
		return pollVoterStatus;
	}

	public void setPollVoterStatus(Integer pollVoterStatus) {
		this.pollVoterStatus = pollVoterStatus;
	}

	public Integer getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}
}
