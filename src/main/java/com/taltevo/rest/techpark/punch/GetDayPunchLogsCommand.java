/*
 * Request for one day's punch logs: an enterprise id and a queryDate string.
 */
package com.taltevo.rest.techpark.punch;

public class GetDayPunchLogsCommand {
    /**
     * Named enterpirseId as spelled; renaming it changes the accessor names.
     */
    private Long enterpirseId;
    private String queryDate;

    public Long getEnterpirseId() {
        return enterpirseId;
    }

    public void setEnterpirseId(Long enterpirseId) {
        this.enterpirseId = enterpirseId;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }
}
