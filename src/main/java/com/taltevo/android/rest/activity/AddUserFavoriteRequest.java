/*
 * Sends an add-favorite command to the user favorite endpoint, reading the reply as a string
 * response, and on a result marks the given activity as a favorite. The activity object passed in
 * is changed in place and then written to the activity cache in an async task, so callers holding
 * that object see the new flag at once.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.user.AddUserFavoriteCommand;

public class AddUserFavoriteRequest extends RestRequestBase {
    ActivityDTO activityDTO;
    public AddUserFavoriteRequest(Context context, AddUserFavoriteCommand cmd, ActivityDTO object) {
        super(context, cmd);

        setApi("/user/userFavorite");

        setResponseClazz(StringRestResponse.class);

        this.activityDTO = object;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // A null activity skips both the flag change and the cache write, and the base class
        // handles the result alone.
        if (activityDTO != null) {
            activityDTO.setFavoriteFlag(FavoriteFlagType.FAVORITE.getCode());
            //更新活动缓存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object[] params) {
                    ActivityCache.updateItem(AddUserFavoriteRequest.this.getContext(), activityDTO);
                    return null;
                }
            });
        }
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }
}
