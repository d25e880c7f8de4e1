/*
 * Decides whether a group member, or the user's role in a group, is admin; null objects and null
 * roles count as not admin.
 */
package com.taltevo.android.group;

import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;

public class GroupUtils {

    public static boolean isAdmin(final GroupMemberDTO memberDTO) {
        if(null == memberDTO) {
            return false;
        }

        if(null == memberDTO.getMemberRole()) {
            return false;
        }

        // role 4 is the group admin
        if(4L == memberDTO.getMemberRole().longValue()) {
            return true;
        }

        return false;
    }

    /**
     * Same rule as the member overload, read from the group's own memberRole.
     */
    public static boolean isAdmin(GroupDTO group) {
        if (null == group) {
            return false;
        }

        if (null == group.getMemberRole()) {
            return false;
        }

        if (4L == group.getMemberRole().longValue()) {
            return true;
        }

        return false;
    }
}
