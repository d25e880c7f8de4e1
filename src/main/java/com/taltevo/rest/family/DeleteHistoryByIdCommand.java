/*
 * Request carrying one nullable historyId for the entry to delete.
 */
package com.taltevo.rest.family;

public class DeleteHistoryByIdCommand {

	private Long historyId;

	public Long getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Long historyId) {
		this.historyId = historyId;
	}
}
