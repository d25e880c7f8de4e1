/*
 * Sends an activity signup command to /activity/signup. When the base class reports a background
 * result, it updates the caller's ActivityDTO and hands a SignUpTask the job of writing that DTO
 * to the activity cache off the calling thread.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.SignupRestResponse;

public class SignUpRequest extends RestRequestBase {

    ActivityDTO activityDTO;

    public SignUpRequest(Context context, ActivitySignupCommand request, ActivityDTO activityDTO) {
        super(context, request);

        setApi("/activity/signup");
        setResponseClazz(SignupRestResponse.class);
        this.activityDTO = activityDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // A null activity is allowed. The signup still goes out; only the local status change and
        // the cache write are skipped.
        if (activityDTO == null) {
            return;
        }
        // Mark the activity as signed up and store it in the cache
        activityDTO.setUserActivityStatus(2);
        // The task reads the DTO back through getActivityDTO, so the status must be set before it
        // starts.
        ThreadUtil.executeAsyncTask(new SignUpTask(this, getContext()));
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }

}
