/*
 * Names a group and a list of family ids to invite. Unlike the per-user invite payload, it has no
 * invitation text field.
 */
package com.taltevo.rest.group;

import java.util.List;

public class InviteToJoinGroupByFamilyCommand {
    private Long groupId;
    private List<Long> familyIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getFamilyIds() {
        return familyIds;
    }

    public void setFamilyIds(List<Long> familyIds) {
        this.familyIds = familyIds;
    }
}
