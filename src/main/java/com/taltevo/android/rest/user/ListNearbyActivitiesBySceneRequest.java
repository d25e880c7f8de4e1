/*
 * Loads nearby activities for a scene and, after the base class decodes the reply, sets an
 * emptiness flag and writes the activities into ActivityCache on an async task. It keeps no
 * next-page anchor, but the page anchor of the sent command still picks between replacing and
 * incrementally updating cached entries.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.ui.user.ListNearbyActivitiesBySceneCommand;
import com.taltevo.rest.ui.user.UserListNearbyActivitiesBySceneRestResponse;

import java.util.List;

public class ListNearbyActivitiesBySceneRequest extends RestRequestBase {

    private boolean isEmpty = false;
    
    public ListNearbyActivitiesBySceneRequest(Context context, ListNearbyActivitiesBySceneCommand command) {
        super(context, command);

        setApi("/ui/activity/listNearbyActivitiesByScene");
        setResponseClazz(UserListNearbyActivitiesBySceneRestResponse.class);
    }
    
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        final UserListNearbyActivitiesBySceneRestResponse response = (UserListNearbyActivitiesBySceneRestResponse) getRestResponse();
        final ListActivitiesReponse activitiesReponse = response.getResponse();

        // With no response body the method returns before any task is queued, so the cache keeps
        // its previous contents and only isEmpty changes.
        if (null == activitiesReponse) {
            isEmpty = true;
            return;
        }

        final List<ActivityDTO> activities = activitiesReponse.getActivities();
        // A null list and a zero-size list both count as empty, but either one is still passed to
        // the cache below.
        if (null == activities) {
            isEmpty = true;
        } else if (0 == activities.size()) {
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(
                getContext()) {
            @Override
            protected Object doInBackground(Object weakTarget, Object... params) {
                // A null page anchor in the sent command marks the first page and goes to
                // updateAll, and any anchor goes to incrementUpdate, both keyed by getApiKey().
                if (((ListNearbyActivitiesBySceneCommand)getCommand()).getPageAnchor() == null) {
                    ActivityCache.updateAll(getContext(), getApiKey(), activities);
                } else {
                    ActivityCache.incrementUpdate(getContext(), getApiKey(), activities);
                }
                return null;
            }
        });
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
