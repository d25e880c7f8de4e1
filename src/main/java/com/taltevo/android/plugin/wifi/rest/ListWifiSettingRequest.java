/*
 * Fetches the Wi-Fi setting list from /wifi/listWifiSetting and, once the base class has a result,
 * caches it from a background task. The worker reads the parsed response and the command from the
 * base request. It then passes the returned settings to WifiSettingListCache.updateAll under the
 * "community" scope, keyed by the current community id.
 */
package com.taltevo.android.plugin.wifi.rest;

import android.content.Context;

import com.taltevo.android.cache.WifiSettingListCache;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.wifi.ListWifiSettingCommand;
import com.taltevo.rest.wifi.ListWifiSettingResponse;
import com.taltevo.rest.wifi.ListWifiSettingRestResponse;
import com.taltevo.rest.wifi.WifiSettingDTO;

import java.util.List;

public class ListWifiSettingRequest extends RestRequestBase {

    public ListWifiSettingRequest(Context context, ListWifiSettingCommand cmd) {
        super(context, cmd);
        setApi("/wifi/listWifiSetting");
        // Tells the base class which type to parse the reply into; the instanceof check below
        // depends on this.
        setResponseClazz(ListWifiSettingRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base class's handling runs first, before the cache update is queued.
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakReference, Object... objects) {

                if (null == getRestResponse()) {
                    return null;
                }

                if (!(getRestResponse() instanceof ListWifiSettingRestResponse)) {
                    return null;
                }

                ListWifiSettingResponse response = ((ListWifiSettingRestResponse) getRestResponse()).getResponse();
                List<WifiSettingDTO> requests = response.getRequests();
                ListWifiSettingCommand cmd = (ListWifiSettingCommand) getCommand();

                // A null list leaves the cache untouched, unlike an empty list.
                if (null == requests) {
                    return null;
                }

                // An empty list is still written when a command exists, so the cache receives the
                // empty result too.
                if (requests.size() <= 0) {
                    if (null != cmd) {
                        WifiSettingListCache.updateAll(getContext(), "community",
                                EntityHelper.getCurrentCommunityId(),
                                requests);
                    }
                    return null;
                }

                // Without a command nothing is cached, the same as in the empty-list branch.
                if (null == cmd) {
                    return null;
                }

                WifiSettingListCache.updateAll(getContext(), "community",
                        EntityHelper.getCurrentCommunityId(),
                        requests);
                return null;
            }
        });
    }
}
