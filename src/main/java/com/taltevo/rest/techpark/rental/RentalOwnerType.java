/*
 * Maps its single owner type to the string code "community".
 */
package com.taltevo.rest.techpark.rental;

public enum RentalOwnerType {
    COMMUNITY("community");

    private String code;

    private RentalOwnerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans values() in order with a case-sensitive match; an unknown code returns null, and so
     * does null input, because equals(null) is false.
     */
    public static RentalOwnerType fromCode(String code) {
        for (RentalOwnerType v : RentalOwnerType.values()) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
