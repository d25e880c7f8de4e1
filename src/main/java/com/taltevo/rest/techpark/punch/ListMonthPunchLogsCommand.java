/*
 * Request for a month of punch logs, given an enterpriseId and a queryTime.
 */
package com.taltevo.rest.techpark.punch;

public class ListMonthPunchLogsCommand {
    private Long enterpriseId;
    /**
     * A Long here, whereas the day request uses a String queryDate.
     */
    private Long queryTime;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(Long queryTime) {
        this.queryTime = queryTime;
    }
}
