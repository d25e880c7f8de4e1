/*
 * One conference reservation: an id, a subject, a start time, a duration, a host key, a time zone
 * and a description, each nullable.
 */
package com.taltevo.rest.videoconf;

import java.sql.Timestamp;

public class ConfReservationsDTO {
    private Long id;
    private String subject;
    /**
     * startTime is a java.sql.Timestamp instant, while timeZone is a separate String, and this
     * class does not apply one to the other.
     */
    private Timestamp startTime;
    /**
     * An Integer with no unit fixed in this class; null means no duration has been set.
     */
    private Integer duration;
    /**
     * A plain String that getConfHostKey returns exactly as it was stored.
     */
    private String confHostKey;
    private String timeZone;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getConfHostKey() {
        return confHostKey;
    }

    public void setConfHostKey(String confHostKey) {
        this.confHostKey = confHostKey;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
