/*
 * Maps two constants to string codes, DATE to "date" and TIME to "time", with a lookup from code
 * back to constant.
 */
package com.taltevo.rest.widget;

public enum TimeWidgetStyle {
    DATE("date"),
    TIME("time");

    private String code;

    TimeWidgetStyle(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null for a null code, otherwise scans values() with case-sensitive equals:
     * fromCode("time") gives TIME, while fromCode("Time") gives null.
     */
    public static TimeWidgetStyle fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (TimeWidgetStyle type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
