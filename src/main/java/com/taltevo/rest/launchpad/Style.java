/*
 * Pairs each style with a capitalised string code; fromCode returns the constant whose code
 * matches, or null for null or unknown input.
 */
package com.taltevo.rest.launchpad;

public enum Style {
    DEFAULT("Default"),
    METRO("Metro"),
    LIGHT("Light"),
    GALLERY("Gallery");

    private String code;

    Style(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static Style fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (Style type : values()) {
            // Matching is case-sensitive: "Metro" yields METRO but "metro" yields null.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
