/*
 * Asks for a group's members in one status, paged by a Long anchor.
 */
package com.taltevo.rest.group;

public class ListMemberInStatusCommand {
    private Long groupId;
    /**
     * Kept as a raw byte. GroupMemberStatus defines codes 0 to 3, and nothing here rejects other
     * values.
     */
    private Byte status;
    private Long pageAnchor;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
