/*
 * Sends a delete-history-by-id command to /family/deleteHistoryById and, on a background result,
 * removes the matching family-type entry from EntityCache.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class DeleteHistoryByIdRequest extends RestRequestBase {

    public DeleteHistoryByIdRequest(Context context, DeleteHistoryByIdCommand request) {
        super(context, request);

        setApi("/family/deleteHistoryById");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast relies on getCommand returning the DeleteHistoryByIdCommand given to the
        // constructor; its history id is the key removed under the family entity type.
        EntityCache.delete(getContext(), UserCurrentEntityType.FAMILY.getCode(), ((DeleteHistoryByIdCommand)getCommand()).getHistoryId());
    }
}
