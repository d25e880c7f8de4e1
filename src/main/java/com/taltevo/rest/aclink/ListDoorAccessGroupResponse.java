/*
 * Holds a list of DoorAccessGroupDTO; the setter keeps the caller's list reference rather than a
 * copy.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListDoorAccessGroupResponse {
    private List<DoorAccessGroupDTO> groups;

    public List<DoorAccessGroupDTO> getGroups() {
        return groups;
    }

    public void setGroups(List<DoorAccessGroupDTO> groups) {
        this.groups = groups;
    }
}
