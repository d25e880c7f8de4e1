package com.taltevo.android.sdk.widget.schedule;

import android.graphics.Paint;

public class ScheduleUtils {

    private static final String ELLIPSIS = "…";

    /**
     * @return the key of the cell at row and column of the grid, e.g. "3-1"
     */
    public static String generateKey(int row, int column) {
        return row + "-" + column;
    }

    /**
     * @return text as is when it fits width with paint, else its longest head that fits with "…"
     */
    public static String dynamicTextByWidth(String text, float width, Paint paint) {
        if (text == null || paint.measureText(text) <= width) {
            return text;
        }
        int end = text.length();
        while (end > 0 && paint.measureText(text.substring(0, end) + ELLIPSIS) > width) {
            end--;
        }
        return text.substring(0, end) + ELLIPSIS;
    }
}
