/*
 * Requests official activities for a scene from the UI activity endpoint. Once a result arrives,
 * it records whether the page came back empty and copies the activities into the activity cache
 * from an async task. The command's page anchor decides the cache mode: no anchor means a first
 * page that replaces the cached list under this request's api key, while an anchor appends the
 * page to that list.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.ui.activity.ActivityListOfficialActivitiesBySceneRestResponse;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneCommand;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneReponse;

import java.util.List;

public class ListOfficialActivitiesBySceneRequest extends RestRequestBase {

	/**
	 * True when the response or its activity list is null or empty; read it through isEmpty only
	 * after the result is handled, since it stays false until then.
	 */
	private boolean isEmpty = false;
	
	public ListOfficialActivitiesBySceneRequest(Context context, ListOfficialActivitiesBySceneCommand cmd) {
		super(context, cmd);

		setApi("/ui/activity/listOfficialActivitiesByScene");

		setResponseClazz(ActivityListOfficialActivitiesBySceneRestResponse.class);
	}
	
    public boolean isEmpty() {
    	return isEmpty;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        
        ListOfficialActivitiesBySceneReponse response = ((ActivityListOfficialActivitiesBySceneRestResponse)getRestResponse()).getResponse();

        // A null response skips the cache task entirely; a null or empty list still schedules it,
        // so the cache call receives that list as is.
        if (response == null) {
            isEmpty = true;
        } else {
            final List<ActivityDTO> activities = response.getActivities();
            if (activities == null) {
                isEmpty = true;
            } else if (activities.size() == 0) {
                isEmpty = true;
            }
            //更新活动缓存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object[] params) {
                    if (((ListOfficialActivitiesBySceneCommand)getCommand()).getPageAnchor() == null) {
                        ActivityCache.updateAll(ListOfficialActivitiesBySceneRequest.this.getContext(), getApiKey(), activities);
                    } else {
                        ActivityCache.incrementUpdate(ListOfficialActivitiesBySceneRequest.this.getContext(), getApiKey(), activities);
                    }
                    return null;
                }
            });
        }
    }
}
