package com.taltevo.android.sdk.widget.schedule.model;

/*
 * One cell of a schedule grid: the id of what it books, its state, the text it shows and the
 * caller's JSON of the booked item.
 */
public class ScheduleEvent {

    public enum Status {
        IDLE, ACTIVE, DISABLE, CONFLICT
    }

    public Long id;
    public Status status;
    public String display;
    public String jsonTag;

    public ScheduleEvent(Long id, Status status, String display, String jsonTag) {
        this.id = id;
        this.status = status;
        this.display = display;
        this.jsonTag = jsonTag;
    }
}
