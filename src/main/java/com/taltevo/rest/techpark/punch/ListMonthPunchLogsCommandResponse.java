/*
 * Response pairing a punchYear string with a list of PunchLogsMonthList entries.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

public class ListMonthPunchLogsCommandResponse {
    /**
     * punchYear is a String, not a number, so comparisons must parse it.
     */
    private String punchYear;
    private List<PunchLogsMonthList> punchLogsMonthList;

    public String getPunchYear() {
        return punchYear;
    }

    public void setPunchYear(String punchYear) {
        this.punchYear = punchYear;
    }

    public List<PunchLogsMonthList> getPunchLogsMonthList() {
        return punchLogsMonthList;
    }

    /**
     * Stores the list reference as given, without copying.
     */
    public void setPunchLogsMonthList(List<PunchLogsMonthList> punchLogsMonthList) {
        this.punchLogsMonthList = punchLogsMonthList;
    }
}
