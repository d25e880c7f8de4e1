/*
 * Bounds one span with two Long values, fromTime and endTime; the setters accept any pair,
 * including nulls or a from after the end.
 */
package com.taltevo.rest.approval;

public class TimeRange {
    private Long fromTime;
    private Long endTime;

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
