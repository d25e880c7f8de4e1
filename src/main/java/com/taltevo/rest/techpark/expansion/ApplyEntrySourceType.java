/*
 * Source kinds identified by lowercase string codes.
 */
package com.taltevo.rest.techpark.expansion;

public enum ApplyEntrySourceType {
    BUILDING("building"), FOR_RENT("for_rent"), MARKET_ZONE("market_zone");

    private String code;

    private ApplyEntrySourceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive equals match: "for_rent" gives FOR_RENT, while "FOR_RENT" gives null, and
     * null also gives null because equals(null) is false.
     */
    public static ApplyEntrySourceType fromCode(String code) {
        for (ApplyEntrySourceType v : ApplyEntrySourceType.values()) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
