/*
 * Creates a group through /group/create, with the reply parsed as a CreateRestResponse. After the
 * base class reaches onBackgroundResult, a WeakAsyncTask writes the returned group into the local
 * group cache through GroupCacheSupport.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;

public class CreateRequest extends RestRequestBase{
    public CreateRequest(Context context, CreateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/create");
        setResponseClazz(CreateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        WeakAsyncTask<Object, Object, Object, Object> task = new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object host, Object... params) {
                // The response is read when the task runs, not when onBackgroundResult is called;
                // a null response skips the cache write entirely.
                CreateRestResponse restResponse = (CreateRestResponse) getRestResponse();
                if (null == restResponse) {
                    return null;
                }
                GroupCacheSupport.update(CreateRequest.this.getContext(), restResponse.getResponse());
                return null;
            }
        };
        ThreadUtil.executeAsyncTask(task);
    }
}
