/*
 * Describes an absence by a category name, a list of TimeRange spans and a total that is held as a
 * String, not a number.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class AbsenceBasicDescription {
    private String categoryName;
    /**
     * The list is stored and returned by reference, so edits made through either side show in
     * both.
     */
    private List<TimeRange> timeRangeList;
    private String timeTotal;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<TimeRange> getTimeRangeList() {
        return timeRangeList;
    }

    public void setTimeRangeList(List<TimeRange> timeRangeList) {
        this.timeRangeList = timeRangeList;
    }

    public String getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(String timeTotal) {
        this.timeTotal = timeTotal;
    }
}
