/*
 * Describes one task in detail: its address, category and parent category names, text, a status
 * byte, a star byte and a creation time, plus its attachments and a list of log entries. The same
 * type is the payload of GetTaskDetailRestResponse and each element of the list in
 * ListUserTasksResponse.
 */
package com.taltevo.rest.pmtask;

import java.util.List;

public class PmTaskDTO {
    private Long id;
    private String address;
    private String categoryName;
    private String parentCategoryName;
    private String content;
    /**
     * Raw Byte with no mapping here; each PmTaskLogDTO carries its own status byte of the same
     * type.
     */
    private Byte status;
    private Byte star;
    private Long createTime;
    /**
     * A list of PmTaskAttachmentDTO; the setter keeps the caller's list reference, so changing
     * that list afterwards changes this object.
     */
    private List<PmTaskAttachmentDTO> attachments;
    /**
     * Each PmTaskLogDTO entry can carry its own attachments, separate from the task-level list
     * above.
     */
    private List<PmTaskLogDTO> taskLogs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getStar() {
        return star;
    }

    public void setStar(Byte star) {
        this.star = star;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<PmTaskAttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PmTaskAttachmentDTO> attachments) {
        this.attachments = attachments;
    }

    public List<PmTaskLogDTO> getTaskLogs() {
        return taskLogs;
    }

    public void setTaskLogs(List<PmTaskLogDTO> taskLogs) {
        this.taskLogs = taskLogs;
    }
}
