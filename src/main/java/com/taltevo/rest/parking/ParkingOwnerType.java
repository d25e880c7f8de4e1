/*
 * Maps a parking owner's string code to its enum constant and back.
 */
package com.taltevo.rest.parking;

public enum ParkingOwnerType {
    COMMUNITY("community");

    private String code;

    private ParkingOwnerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ParkingOwnerType fromCode(String code) {
        for (ParkingOwnerType v : ParkingOwnerType.values()) {
            // The match is exact and case-sensitive; null or unmatched input falls through to
            // null.
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
