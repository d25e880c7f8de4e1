/*
 * Groups PunchLogsDay entries under one month string; both fields start null, and the list passed
 * to the setter is stored and returned by reference.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

public class PunchLogsMonthList {
    private String punchMonth;
    private List<PunchLogsDay> punchLogsDayList;

    public String getPunchMonth() {
        return punchMonth;
    }

    public void setPunchMonth(String punchMonth) {
        this.punchMonth = punchMonth;
    }

    public List<PunchLogsDay> getPunchLogsDayList() {
        return punchLogsDayList;
    }

    public void setPunchLogsDayList(List<PunchLogsDay> punchLogsDayList) {
        this.punchLogsDayList = punchLogsDayList;
    }
}
