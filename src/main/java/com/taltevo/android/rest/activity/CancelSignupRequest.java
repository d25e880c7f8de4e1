/*
 * Sends a cancel-signup command to the activity endpoint and, on a result, sets the given
 * activity's user status code to 1 and writes it to the activity cache from an async task. The
 * object is changed in place, so the caller's copy reflects the cancellation.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CancelSignupRestResponse;

public class CancelSignupRequest extends RestRequestBase {
    ActivityDTO activityDTO;
    public CancelSignupRequest(Context context, ActivityCancelSignupCommand cmd, ActivityDTO object) {
        super(context, cmd);

        setApi("/activity/cancelSignup");

        setResponseClazz(CancelSignupRestResponse.class);

        this.activityDTO = object;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // A null activity skips both the status change and the cache write, and the base class
        // handles the result alone.
        if (activityDTO != null) {
            activityDTO.setUserActivityStatus(1);
            //更新活动缓存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object[] params) {
                    ActivityCache.updateItem(CancelSignupRequest.this.getContext(), activityDTO);
                    return null;
                }
            });
        }
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }
}
