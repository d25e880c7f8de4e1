/*
 * Holds one page of nearby groups. Paging uses an Integer offset instead of the Long anchor that
 * the other group listings use.
 */
package com.taltevo.rest.group;

import java.util.List;

public class ListNearbyGroupCommandResponse {
    private List<GroupDTO> groups;
    private Integer nextPageOffset;

    public List<GroupDTO> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupDTO> groups) {
        this.groups = groups;
    }

    public Integer getNextPageOffset() {
        return nextPageOffset;
    }

    public void setNextPageOffset(Integer nextPageOffset) {
        this.nextPageOffset = nextPageOffset;
    }
}
