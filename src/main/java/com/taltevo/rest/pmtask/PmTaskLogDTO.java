/*
 * Records one entry in a task's history: a status byte, a text, content, the operator time and the
 * attachments of that entry.
 */
package com.taltevo.rest.pmtask;

import java.util.List;

public class PmTaskLogDTO {
    private Byte status;
    /**
     * text and content are two separate strings; nothing here sets one from the other.
     */
    private String text;
    private String content;
    /**
     * Boxed Long, null when unset.
     */
    private Long operatorTime;
    /**
     * The caller's list is stored by reference.
     */
    private List<PmTaskAttachmentDTO> attachments;

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(Long operatorTime) {
        this.operatorTime = operatorTime;
    }

    public List<PmTaskAttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PmTaskAttachmentDTO> attachments) {
        this.attachments = attachments;
    }
}
