/*
 * Fetches launchpad items for a scene with a GET call and, after the base has handled the result,
 * writes the returned items into LaunchPadItemsCache on a background task. The cache update gets
 * the command's scene token and item location, plus the instanceConfig string given to the
 * constructor. Two requests for the same scene and location but different instanceConfig values
 * therefore make distinct update calls.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

public class GetLaunchPadItemsRequest extends RestRequestBase {


    /**
     * An opaque string passed unchanged to the cache update; this class never adds it to the
     * command sent to the server.
     */
    String instanceConfig;

    public GetLaunchPadItemsRequest(Context context, GetLaunchPadItemsBySceneCommand request, String instanceConfig) {
        super(context, request);

        setApi("/ui/launchpad/getLaunchPadItemsByScene");
        setResponseClazz(LaunchpadGetLaunchPadItemsBySceneRestResponse.class);
        // 0 = GET
        setMethod(0);
        this.instanceConfig = instanceConfig;
    }



    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Caches the returned items off the main thread
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                // Each guard ends the task without touching the cache: a missing reply, a reply of
                // another type, an empty payload or a missing command all return early.
                if (getRestResponse() == null) {
                    return null;
                }

                if (!(getRestResponse() instanceof LaunchpadGetLaunchPadItemsBySceneRestResponse)) {
                    return null;
                }
                LaunchpadGetLaunchPadItemsBySceneRestResponse restResponse = (LaunchpadGetLaunchPadItemsBySceneRestResponse) getRestResponse();
                GetLaunchPadItemsCommandResponse response = restResponse.getResponse();
                if (response == null) {
                    return null;
                }
                if (getCommand() == null) {
                    return null;
                }
                // This cast relies on the constructor having received a
                // GetLaunchPadItemsBySceneCommand.
                GetLaunchPadItemsBySceneCommand command = (GetLaunchPadItemsBySceneCommand) getCommand();
                LaunchPadItemsCache.update(GetLaunchPadItemsRequest.this.getContext(), command.getSceneToken(),
                        command.getItemLocation(), instanceConfig, response.getLaunchPadItems());
                return null;
            }
        });
    }
}
