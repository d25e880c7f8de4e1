/*
 * Leaves a group through /group/leave and then clears the app's cached data for that group. The
 * group's entry is removed from the group cache. The posts of its owning forum are removed as
 * well, but only when the group's private flag is 0.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.LeaveGroupCommand;

public class LeaveRequest extends RestRequestBase{
    /**
     * Group being left, supplied by the caller; its id, private flag and owning forum id drive the
     * cleanup, and a null value skips all of it.
     */
    GroupDTO groupDTO;
    public LeaveRequest(Context context, LeaveGroupCommand cmd, GroupDTO groupDTO) {
        super(context, cmd);
        this.groupDTO = groupDTO;
        setApi("/group/leave");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if (groupDTO == null) {
            return;
        }
        GroupCacheSupport.deleteByGroupId(getContext(), groupDTO.getId());
        // A private flag of 0 goes on to the post-cache cleanup; any other value returns once the
        // group entry has been removed.
        if (groupDTO.getPrivateFlag().byteValue() != 0) {
            return;
        }
        WeakAsyncTask<Object,Object,Object,Object> task = new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object... objects) {
                // Posts are deleted by owning forum id on a background task, whereas the
                // group-cache deletion above runs directly.
                PostCache.deleteByForum(LeaveRequest.this.getContext(), groupDTO.getOwningForumId());
                return null;
            }
        };
        ThreadUtil.executeAsyncTask(task);
    }
}
