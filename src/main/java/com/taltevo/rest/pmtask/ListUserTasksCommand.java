/*
 * Requests a page of tasks for an owner context, using a task state byte, a page anchor and a page
 * size.
 */
package com.taltevo.rest.pmtask;

public class ListUserTasksCommand {
    private String ownerType;
    private Long ownerId;
    private Byte taskState;
    /**
     * ListUserTasksResponse returns its nextPageAnchor as a Long of this same type.
     */
    private Long pageAnchor;
    /**
     * Boxed Integer, so it is null when the caller sets no size.
     */
    private Integer pageSize;

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getTaskState() {
        return taskState;
    }

    public void setTaskState(Byte taskState) {
        this.taskState = taskState;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
