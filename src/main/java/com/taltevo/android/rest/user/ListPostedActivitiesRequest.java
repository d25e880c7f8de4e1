/*
 * Requests one page of the activities posted by an owner and, after the base class decodes the
 * reply, records whether the page was empty and whether another page follows. It then writes the
 * activities into ActivityCache on a separate async task. Paging works by feeding
 * getNextPageAnchor() into the next command's page anchor until isHasNext() is false.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListPostedActivitiesRestResponse;
import com.taltevo.rest.user.ListPostedActivityByOwnerIdCommand;

import java.util.List;

public class ListPostedActivitiesRequest extends RestRequestBase {
    
    private boolean isEmpty = false;
    private Long nextPageAnchor;
    /**
     * Starts true and is only ever set to false, when a handled reply carries no next-page anchor.
     */
    private boolean hasNext = true;

    public ListPostedActivitiesRequest(Context context, ListPostedActivityByOwnerIdCommand command) {
        super(context, command);

        setApi("/user/listPostedActivities");
        setResponseClazz(ListPostedActivitiesRestResponse.class);
    }
    
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListPostedActivitiesRestResponse response = (ListPostedActivitiesRestResponse) getRestResponse();
        final ListActivitiesReponse activitiesReponse = response.getResponse();
        final List<ActivityDTO> list = (null == activitiesReponse) ? null : activitiesReponse.getActivities();
        // A missing response body gives a null list and a null anchor, which marks this as an
        // empty last page.
        nextPageAnchor = (null == activitiesReponse) ? null : activitiesReponse.getNextPageAnchor();
        
        if (nextPageAnchor == null) {
            hasNext = false;
        }
        if (null == list) {
            isEmpty = true;
        } else if (0 == list.size()) {
            isEmpty = true;
        }


        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(
                getContext()) {
            @Override
            protected Object doInBackground(Object weakTarget, Object... params) {
                // Without an anchor in the sent command the page is the first one and goes to
                // updateAll, while later pages go to incrementUpdate; a null list is passed on
                // unchanged.
                if (((ListPostedActivityByOwnerIdCommand)getCommand()).getPageAnchor() == null) {
                    ActivityCache.updateAll(getContext(), getApiKey(), list);
                } else {
                    ActivityCache.incrementUpdate(getContext(), getApiKey(), list);
                }
                return null;
            }
        });
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
