package com.taltevo.android.sdk.widget.schedule.model;

/*
 * A label beside a group of grid rows: the group's index, its first row, how many rows it spans
 * and its text.
 */
public class IndexHeader {

    private int index;
    private int row;
    private int rowCount;
    private String header;

    public IndexHeader(int index, int row, int rowCount, String header) {
        this.index = index;
        this.row = row;
        this.rowCount = rowCount;
        this.header = header;
    }

    public int getScheduleRowIndex() {
        return row;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getHeader() {
        return header;
    }
}
