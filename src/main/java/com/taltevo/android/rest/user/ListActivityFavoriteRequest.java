/*
 * Requests one page of the user's favorite activities and, after the base class decodes the reply,
 * records whether the page was empty and where the next page starts. It then writes the activities
 * into ActivityCache on a separate async task. Callers page by putting getNextPageAnchor() into
 * the next command's page anchor.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListActivityFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;

import java.util.List;

public class ListActivityFavoriteRequest extends RestRequestBase {
    
    private boolean isEmpty = false;
    private Long nextPageAnchor;
    private boolean hasNext = true;

    public ListActivityFavoriteRequest(Context context, ListUserFavoriteActivityCommand command) {
        super(context, command);

        setApi("/user/listActivityFavorite");
        setResponseClazz(ListActivityFavoriteRestResponse.class);
    }
    
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListActivityFavoriteRestResponse response = (ListActivityFavoriteRestResponse) getRestResponse();
        final ListActivitiesReponse activitiesReponse = response.getResponse();
        final List<ActivityDTO> list = (null == activitiesReponse) ? null : activitiesReponse.getActivities();
        // A missing response body gives both a null list and a null anchor, so it reads as an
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


        // The flags are set before this task is queued, so they are readable once
        // onBackgroundResult returns, while the cache write may still be running.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(
                getContext()) {
            @Override
            protected Object doInBackground(Object weakTarget, Object... params) {
                // The anchor of the command that was sent picks the cache write: no anchor means
                // the first page and goes to updateAll, and any anchor goes to incrementUpdate,
                // both under getApiKey().
                if (((ListUserFavoriteActivityCommand)getCommand()).getPageAnchor() == null) {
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
