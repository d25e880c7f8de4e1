/*
 * Holds one day of punch data as a plain mutable bean: a day string, whole-day status bytes, a
 * matching set of morning and afternoon status bytes, four Long times and two lists of child DTOs.
 * Every field starts null, and each setter stores its argument as given with no check or
 * conversion, so any rule about which fields go together is kept by the code that fills the
 * object. Days of this type are grouped under a month by PunchLogsMonthList.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

public class PunchLogsDay {
    /**
     * Kept as a String; no date format is parsed or enforced here.
     */
    private String punchDay;
    /**
     * Byte wrapper, so a null status stays distinct from a zero status.
     */
    private Byte exceptionStatus;
    /**
     * A Byte with no range check; the PunchTimesPerDay enum in this package carries codes 2 and 4,
     * but this field is not tied to it.
     */
    private Byte punchTimesPerDay;
    /**
     * The list reference itself is stored, not a copy, so changes the caller makes to the list
     * after setting it show through the getter.
     */
    private List<PunchLogDTO> punchLogs;
    /**
     * Whole-day group of four slots: status, approval status, request flag and request token; the
     * morning and afternoon groups below repeat the same four slots for each half of the day.
     */
    private Byte punchStatusNew;
    private Byte approvalStatusNew;
    private Byte requestFlag;
    private String requestToken;
    private Byte morningPunchStatusNew;
    private Byte morningApprovalStatusNew;
    private Byte morningRequestFlag;
    private String morningRequestToken;
    private Byte afternoonPunchStatusNew;
    private Byte afternoonApprovalStatusNew;
    private Byte afternoonRequestFlag;
    private String afternoonRequestToken;
    /**
     * Four times, one per possible punch point in the day; stored as Long with no unit or ordering
     * enforced here, and any of them may be null.
     */
    private Long arriveTime;
    private Long noonLeaveTime;
    private Long afternoonArriveTime;
    private Long leaveTime;
    /**
     * Same reference rule as punchLogs: the list handed to the setter is the very list the getter
     * returns.
     */
    private List<PunchExceptionDTO> punchExceptionDTOs;

    public String getPunchDay() {
        return punchDay;
    }

    public void setPunchDay(String punchDay) {
        this.punchDay = punchDay;
    }

    public Byte getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(Byte exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public Byte getPunchTimesPerDay() {
        return punchTimesPerDay;
    }

    public void setPunchTimesPerDay(Byte punchTimesPerDay) {
        this.punchTimesPerDay = punchTimesPerDay;
    }

    public List<PunchLogDTO> getPunchLogs() {
        return punchLogs;
    }

    /**
     * Accepts null, so readers of getPunchLogs must allow for a missing list as well as an empty
     * one.
     */
    public void setPunchLogs(List<PunchLogDTO> punchLogs) {
        this.punchLogs = punchLogs;
    }

    public Byte getPunchStatusNew() {
        return punchStatusNew;
    }

    public void setPunchStatusNew(Byte punchStatusNew) {
        this.punchStatusNew = punchStatusNew;
    }

    public Byte getApprovalStatusNew() {
        return approvalStatusNew;
    }

    public void setApprovalStatusNew(Byte approvalStatusNew) {
        this.approvalStatusNew = approvalStatusNew;
    }

    public Byte getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(Byte requestFlag) {
        this.requestFlag = requestFlag;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public Byte getMorningPunchStatusNew() {
        return morningPunchStatusNew;
    }

    public void setMorningPunchStatusNew(Byte morningPunchStatusNew) {
        this.morningPunchStatusNew = morningPunchStatusNew;
    }

    public Byte getMorningApprovalStatusNew() {
        return morningApprovalStatusNew;
    }

    public void setMorningApprovalStatusNew(Byte morningApprovalStatusNew) {
        this.morningApprovalStatusNew = morningApprovalStatusNew;
    }

    public Byte getMorningRequestFlag() {
        return morningRequestFlag;
    }

    public void setMorningRequestFlag(Byte morningRequestFlag) {
        this.morningRequestFlag = morningRequestFlag;
    }

    public String getMorningRequestToken() {
        return morningRequestToken;
    }

    public void setMorningRequestToken(String morningRequestToken) {
        this.morningRequestToken = morningRequestToken;
    }

    public Byte getAfternoonPunchStatusNew() {
        return afternoonPunchStatusNew;
    }

    public void setAfternoonPunchStatusNew(Byte afternoonPunchStatusNew) {
        this.afternoonPunchStatusNew = afternoonPunchStatusNew;
    }

    public Byte getAfternoonApprovalStatusNew() {
        return afternoonApprovalStatusNew;
    }

    public void setAfternoonApprovalStatusNew(Byte afternoonApprovalStatusNew) {
        this.afternoonApprovalStatusNew = afternoonApprovalStatusNew;
    }

    public Byte getAfternoonRequestFlag() {
        return afternoonRequestFlag;
    }

    public void setAfternoonRequestFlag(Byte afternoonRequestFlag) {
        this.afternoonRequestFlag = afternoonRequestFlag;
    }

    public String getAfternoonRequestToken() {
        return afternoonRequestToken;
    }

    public void setAfternoonRequestToken(String afternoonRequestToken) {
        this.afternoonRequestToken = afternoonRequestToken;
    }

    public Long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(Long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public Long getNoonLeaveTime() {
        return noonLeaveTime;
    }

    public void setNoonLeaveTime(Long noonLeaveTime) {
        this.noonLeaveTime = noonLeaveTime;
    }

    public Long getAfternoonArriveTime() {
        return afternoonArriveTime;
    }

    public void setAfternoonArriveTime(Long afternoonArriveTime) {
        this.afternoonArriveTime = afternoonArriveTime;
    }

    public Long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public List<PunchExceptionDTO> getPunchExceptionDTOs() {
        return punchExceptionDTOs;
    }

    public void setPunchExceptionDTOs(List<PunchExceptionDTO> punchExceptionDTOs) {
        this.punchExceptionDTOs = punchExceptionDTOs;
    }
}
