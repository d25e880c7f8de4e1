/*
 * Plain holder of two strings, a location and a start time, each with a getter and setter and no
 * checks.
 */
package com.taltevo.android.vendor.modual.search.model;

public class ActivityFoot {
    private String location;
    private String startTime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
