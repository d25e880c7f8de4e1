/*
 * Holds a single punchTime as a boxed Long, null until set.
 */
package com.taltevo.rest.techpark.punch;

public class PunchLogDTO {
    private Long punchTime;

    public Long getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(Long punchTime) {
        this.punchTime = punchTime;
    }
}
