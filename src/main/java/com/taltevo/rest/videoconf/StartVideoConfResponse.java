/*
 * Holds three strings (meetingNo, confHostId and token), set independently and null until
 * assigned.
 */
package com.taltevo.rest.videoconf;

public class StartVideoConfResponse {
    private String meetingNo;
    private String confHostId;
    /**
     * token is held as a plain String and returned as is by its getter.
     */
    private String token;

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getConfHostId() {
        return confHostId;
    }

    public void setConfHostId(String confHostId) {
        this.confHostId = confHostId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
