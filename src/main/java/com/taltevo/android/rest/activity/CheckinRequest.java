/*
 * Sends a check-in command and, on a result, sets the given activity's user status code to 3. An
 * async task then updates the activity cache and refreshes the post that embeds the activity. That
 * post is the one given through setPostDTO, or else one looked up in the post cache by the
 * activity's post id.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CheckinRestResponse;
import com.taltevo.rest.forum.PostDTO;

public class CheckinRequest extends RestRequestBase {
    ActivityDTO activityDTO;
    /**
     * Optional post whose embedded JSON mirrors the activity; when unset, it is filled from the
     * post cache during the async task.
     */
    PostDTO postDTO;
    public CheckinRequest(Context context, ActivityCheckinCommand cmd, ActivityDTO object) {
        super(context, cmd);

        setApi("/activity/checkin");

        setResponseClazz(CheckinRestResponse.class);

        this.activityDTO = object;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        if (activityDTO != null) {
            activityDTO.setUserActivityStatus(3);
            //更新活动缓存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object[] params) {
                    ActivityCache.updateItem(CheckinRequest.this.getContext(), activityDTO);
                    if (postDTO == null) {
                        postDTO = PostCache.getById(CheckinRequest.this.getContext(), activityDTO.getPostId());
                    }
                    // If no post was set and none is cached under the post id, only the activity
                    // cache changes; otherwise the post's embedded JSON is replaced with the
                    // serialized activity and saved.
                    if (postDTO != null) {
                        postDTO.setEmbeddedJson(GsonHelper.toJson(activityDTO));
                        PostCache.updateItem(CheckinRequest.this.getContext(), postDTO);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * set {@link PostDTO} to automatically update postDetail info
     * */
    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }
}
