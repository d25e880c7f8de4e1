/*
 * Fetches one page of the activities the user signed up for from /user/listSignupActivities,
 * derives paging state from the reply, and saves the activities to ActivityCache in a background
 * task. Unlike the posted-topic request, it reads the page anchor from the command at cache time
 * instead of storing it at construction. After the result is handled, callers read isHasNext(),
 * getNextAnchor() and isEmpty() to decide whether to ask for another page.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListSignupActivitiesCommand;
import com.taltevo.rest.user.ListSignupActivitiesRestResponse;

import java.util.List;

public class ListSignupActivitiesRequest extends RestRequestBase {

    /**
     * Starts true and is only ever cleared, either when no response payload arrives or when the
     * reply carries no next anchor.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;

	public ListSignupActivitiesRequest(Context context, ListSignupActivitiesCommand command) {
		super(context, command);
		setApi("/user/listSignupActivities");
		setResponseClazz(ListSignupActivitiesRestResponse.class);
	}

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();
		final ListActivitiesReponse response = ((ListSignupActivitiesRestResponse) getRestResponse()).getResponse();
		// A missing payload ends paging and counts as an empty page, and returning here also skips
		// the cache write.
		if(response == null) {
		    hasNext = false;
		    isEmpty = true;
		    return;
		}
        final List<ActivityDTO> activities = response.getActivities();
		nextAnchor = response.getNextPageAnchor();
		if(nextAnchor == null) {
		    hasNext = false;
        }
        if(activities == null) {
            isEmpty = true;
        } else if(activities.size() == 0) {
            isEmpty = true;
        }
        // save
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object caller, Object... params) {
                // A null anchor in the sent command marks the first page, whose activities replace
                // the cached set; any other anchor appends them.
                if(((ListSignupActivitiesCommand)ListSignupActivitiesRequest.this.getCommand()).getPageAnchor() == null) {
                    ActivityCache.updateAll(ListSignupActivitiesRequest.this.getContext(), ListSignupActivitiesRequest.this.getApiKey(), activities);
                } else {
                    ActivityCache.incrementUpdate(ListSignupActivitiesRequest.this.getContext(), ListSignupActivitiesRequest.this.getApiKey(), activities);
                }
                return null;
            }
        });

	}

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
