package com.taltevo.android.sdk.widget.schedule.model;

import android.graphics.RectF;

/*
 * Where a ScheduleView drew an event, for hit-testing taps and long presses.
 */
public class ScheduleEventRect {

    public String key;
    public ScheduleEvent event;
    public RectF rectF;

    public ScheduleEventRect(String key, ScheduleEvent event, RectF rectF) {
        this.key = key;
        this.event = event;
        this.rectF = rectF;
    }
}
