/*
 * Deletes a group through /group/deleteById, then removes that group from the local group cache,
 * using the group id carried by the command.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.DeleteGroupByIdCommand;

public class DeleteGroupByIdRequest extends RestRequestBase {
    public DeleteGroupByIdRequest(Context context, DeleteGroupByIdCommand cmd) {
        super(context, cmd);
        setApi("/group/deleteById");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        DeleteGroupByIdCommand command = (DeleteGroupByIdCommand)getCommand();
        // The cache deletion is called directly here, not queued on a WeakAsyncTask as the cache
        // updates in CreateRequest and LeaveRequest are.
        GroupCacheSupport.deleteByGroupId(getContext(), command.getGroupId());
    }
}
