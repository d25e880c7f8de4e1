/*
 * Posts a namespace-detail command to the namespace detail endpoint. After the base class has
 * handled the background result, it saves the returned detail's resource type in shared
 * preferences under the key key_namespace_community_type.
 */
package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;
import com.taltevo.rest.namespace.GetNamespaceDetailRestResponse;
import com.taltevo.rest.namespace.NamespaceDetailDTO;

public class GetNamespaceDetailRequest extends RestRequestBase {
    public GetNamespaceDetailRequest(Context context, GetNamespaceDetailCommand command) {
        super(context, command);

        setApi("/namespace/getNamespaceDetail");
        setResponseClazz(GetNamespaceDetailRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetNamespaceDetailRestResponse restResponse = (GetNamespaceDetailRestResponse) getRestResponse();
        // A reply without a detail body returns early, so any resource type saved earlier stays in
        // preferences unchanged.
        if (null == restResponse.getResponse()) {
            return;
        }
        NamespaceDetailDTO response = restResponse.getResponse();
        SharedPreferenceManager.saveString(getContext(), "key_namespace_community_type", response.getResourceType());
    }
}
