/*
 * Returns privilege codes as strings; PmTaskPrivilege.fromCode maps each known code to its
 * constant and anything else to null.
 */
package com.taltevo.rest.pmtask;

import java.util.List;

public class GetPrivilegesResponse {
    private List<String> privileges;

    public List<String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }
}
