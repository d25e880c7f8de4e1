/*
 * Maps the privilege strings for assigning, closing and completing tasks to enum constants.
 */
package com.taltevo.rest.pmtask;

public enum PmTaskPrivilege {
    ASSIGNTASK("assigntask"), CLOSETASK("closetask"), COMPLETETASK("completetask");

    private String code;

    private PmTaskPrivilege(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static PmTaskPrivilege fromCode(String code) {
        for (PmTaskPrivilege v : PmTaskPrivilege.values()) {
            // The match is exact and case-sensitive; null or unknown codes return null.
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }
}
