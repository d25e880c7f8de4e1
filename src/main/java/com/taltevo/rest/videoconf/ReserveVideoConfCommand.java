/*
 * Holds one reservation's id, enterprise id, subject, time zone, start and end times, description
 * and host key, with plain accessors and no validation.
 */
package com.taltevo.rest.videoconf;

public class ReserveVideoConfCommand {
    private Long id;
    private Long enterpriseId;
    private String subject;
    /**
     * timeZone is a free String; no parsing or validation happens in this class.
     */
    private String timeZone;
    /**
     * startTime and endTime are Long values with no unit fixed here. Nothing checks that endTime
     * follows startTime or that both are set.
     */
    private Long startTime;
    private Long endTime;
    private String description;
    private String hostKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostKey() {
        return hostKey;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }
}
