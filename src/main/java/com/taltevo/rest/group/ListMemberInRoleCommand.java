/*
 * Asks for a group's members in the given role ids, one page at a time starting from pageAnchor.
 */
package com.taltevo.rest.group;

import java.util.List;

public class ListMemberInRoleCommand {
    private Long groupId;
    private List<Long> roleIds;
    private Long pageAnchor;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Long> roleIds) {
        // Stores the list reference as given, without copying it.
        this.roleIds = roleIds;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
