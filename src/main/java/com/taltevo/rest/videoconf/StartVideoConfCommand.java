/*
 * Holds an account id, a conference name, a password, a start time and a duration, each nullable
 * and unchecked.
 */
package com.taltevo.rest.videoconf;

public class StartVideoConfCommand {
    private Long accountId;
    private String confName;
    private String password;
    private Long startTime;
    /**
     * duration is an Integer with no unit stated in this class, while startTime is a Long, so the
     * two use different numeric types.
     */
    private Integer duration;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
