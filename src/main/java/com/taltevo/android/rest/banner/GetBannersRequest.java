/*
 * Fetches banners for a scene with a GET call and, once a reply arrives, copies a non-empty banner
 * list into the local banner cache, keyed by the command's scene token, banner location and banner
 * group. The constructor fixes the endpoint, method and response type that the base class uses to
 * send the call and parse the reply. onBackgroundResult runs the base handling first, then hands
 * the cache write to a WeakAsyncTask built on the request's context.
 */
package com.taltevo.android.rest.banner;

import android.content.Context;

import com.taltevo.android.cache.BannerCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.banner.GetBannersRestResponse;
import com.taltevo.rest.ui.banner.GetBannersBySceneCommand;

import java.util.List;

public class GetBannersRequest extends RestRequestBase {

    public GetBannersRequest(Context context, GetBannersBySceneCommand command) {
        super(context, command);

        setApi("/ui/banner/getBannersByScene");
        setMethod(Method.GET);
        setResponseClazz(GetBannersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The do/while(false) lets each check break straight to the null return, so a
                // missing or mistyped reply, a null list or a missing command leaves the cache
                // untouched.
                do {
                    if (getRestResponse() == null) {
                        break;
                    }

                    if (!(getRestResponse() instanceof GetBannersRestResponse)) {
                        break;
                    }

                    GetBannersRestResponse restResponse = (GetBannersRestResponse) getRestResponse();
                    List<BannerDTO> response = restResponse.getResponse();
                    GetBannersBySceneCommand command = (GetBannersBySceneCommand) getCommand();

                    if (response == null) {
                        break;
                    }

                    // An empty list is skipped as well, so a scene that returns no banners keeps
                    // whatever the cache already held for it.
                    if (response.size() <= 0) {
                        break;
                    }

                    if (command == null) {
                        break;
                    }

                    BannerCache.update(getContext(), command.getSceneToken(), command.getBannerLocation(), command.getBannerGroup(), response);
                } while (false);

                return null;
            }
        });
    }
}
