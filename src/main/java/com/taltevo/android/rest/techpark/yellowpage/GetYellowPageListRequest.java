/*
 * Requests a yellow page list, and when the reply reaches the background callback it records
 * whether the reply was empty. It then queues an async task that writes the pages to
 * YellowPageCache. The command's type and page anchor decide the cache call: a null anchor goes to
 * updateAll, and any other anchor goes to incrementUpdate. Callers read the empty flag through
 * isEmpty once the callback has run.
 */
package com.taltevo.android.rest.techpark.yellowpage;

import android.content.Context;

import com.taltevo.android.cache.YellowPageCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.yellowPage.GetYellowPageListCommand;
import com.taltevo.rest.yellowPage.GetYellowPageListRestResponse;
import com.taltevo.rest.yellowPage.YellowPageDTO;
import com.taltevo.rest.yellowPage.YellowPageListResponse;

import java.util.List;

/**
 * 描述：获取黄页列表的请求
 */
public class GetYellowPageListRequest extends RestRequestBase {
    /**
     * Starts false and is set to true only when the payload or its page list is null or empty;
     * nothing resets it to false.
     */
    private boolean isEmpty;

    public GetYellowPageListRequest(Context context, GetYellowPageListCommand command) {
        super(context, command);
        this.isEmpty = false;
        this.setApi("/yellowPage/getYellowPageList");
        this.setResponseClazz(GetYellowPageListRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        YellowPageListResponse yellowPageListResponse = ((GetYellowPageListRestResponse)this.getRestResponse()).getResponse();
        // A null payload returns here, so no cache task is queued.
        if (yellowPageListResponse == null) {
            this.isEmpty = true;
            return;
        }
        final List<YellowPageDTO> yellowPages = yellowPageListResponse.getYellowPages();
        // type and yellowPages are final so the anonymous task below can capture them.
        final byte type = ((GetYellowPageListCommand)this.getCommand()).getType();
        // A null or empty list still falls through to the cache task, so the cache call receives
        // that null or empty list.
        if (yellowPages == null) {
            this.isEmpty = true;
        } else if (yellowPages.size() == 0) {
            this.isEmpty = true;
        }
        // Store the result in the cache: a full refresh on the first page, an incremental one otherwise
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.getContext()){

            @Override
            protected Object doInBackground(Object target, Object ... params) {
                // The anchor is read from the command when the task runs, not when it is queued.
                if (((GetYellowPageListCommand)GetYellowPageListRequest.this.getCommand()).getPageAnchor() == null) {
                    YellowPageCache.updateAll(GetYellowPageListRequest.this.getContext(), type, yellowPages);
                } else {
                    YellowPageCache.incrementUpdate(GetYellowPageListRequest.this.getContext(), type, yellowPages);
                }
                return null;
            }
        });
    }

    /**
     * Returns false until onBackgroundResult has run.
     */
    public boolean isEmpty() {
        return this.isEmpty;
    }
}
