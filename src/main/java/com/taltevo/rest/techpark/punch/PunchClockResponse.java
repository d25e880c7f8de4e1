/*
 * Result of a punch: a punchCode byte, for which ClockCode defines code 0, and a punchTime string.
 */
package com.taltevo.rest.techpark.punch;

public class PunchClockResponse {
    private Byte punchCode;
    private String punchTime;

    public Byte getPunchCode() {
        return punchCode;
    }

    public void setPunchCode(Byte punchCode) {
        this.punchCode = punchCode;
    }

    public String getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }
}
