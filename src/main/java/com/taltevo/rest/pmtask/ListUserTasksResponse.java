/*
 * Returns one page of tasks as PmTaskDTO items, together with the anchor value for the next page.
 */
package com.taltevo.rest.pmtask;

import java.util.List;

public class ListUserTasksResponse {
    /**
     * This is the same Long type as pageAnchor in ListUserTasksCommand.
     */
    private Long nextPageAnchor;
    private List<PmTaskDTO> requests;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<PmTaskDTO> getRequests() {
        return requests;
    }

    public void setRequests(List<PmTaskDTO> requests) {
        this.requests = requests;
    }
}
