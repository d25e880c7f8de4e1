/*
 * Sends a join request to /group/requestToJoin. After the result comes back, it marks the group
 * object given at construction as active and writes that object into the local group cache.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

public class RequestToJoinRequest extends RestRequestBase {

    private GroupDTO groupDTO;

    public RequestToJoinRequest(Context context, RequestToJoinGroupCommand command, GroupDTO groupDTO) {
        super(context, command);
        this.groupDTO = groupDTO;
        setApi("/group/requestToJoin");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Sets the status on the caller's own GroupDTO instance, so the caller sees the change
        // too. A null groupDTO throws a NullPointerException here.
        groupDTO.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        GroupCacheSupport.update(getContext(), groupDTO);
    }
}
