/*
 * Exposes two JavaScript-callable user operations to the web page. serviceAddressConfirm opens a
 * service-info picker screen for a result, first storing the page's callback and an option tag
 * under a freshly generated request id. onActivityResult later looks up the callback and tag by
 * that id, drops the registration, and answers the page with the picked name, cellphone and
 * address, or with fail or cancel. currentCommunity answers at once with the current community id.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address4service.ServiceInfoListActivity;
import com.taltevo.android.support.json.JSONObject;

public class UserApi extends ApiWrapper {

    /**
     * Option tag stored with the pending callback so onActivityResult can tell which call a
     * returning result belongs to.
     */
    private static final String OPTION_SERVICE_ADDRESS_CONFIRM = "user_api_service_address_confirm";

    public UserApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void serviceAddressConfirm(final JsContext jsContext) {
        final Intent intent = ServiceInfoListActivity.buildIntent(getActivity());

        try {
            // The same id is used as the request code, which links the stored callback to the
            // result. It is registered before the screen starts so the callback already exists
            // when the result arrives.
            final int methodId = contextIdGenerator();
            newJsContext(methodId, jsContext, OPTION_SERVICE_ADDRESS_CONFIRM);
            startActivityForResult(methodId, intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, the page is answered through launchError
            // rather than through a later result.
            launchError(jsContext);
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void currentCommunity(final JsContext jsContext) {
        jsContext.success(returnCurrentCommunityId(EntityHelper.getCurrentCommunityId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsContext jsContext = getJsContext(requestCode);
        String option = getOption(requestCode);
        // The registration is dropped before any reply and even when the callback is null, so each
        // request code answers the page at most once.
        expiredJsContext(requestCode);

        if (null == jsContext) {
            return;
        }

        // Only a missing address gives fail. A non-OK result code, a null data intent or an
        // unknown option tag all give cancel.
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                if (option.equals(OPTION_SERVICE_ADDRESS_CONFIRM)) {
                    String serviceName = data.getStringExtra("key_service_name");
                    String serviceCellphone = data.getStringExtra("key_service_cellphone");
                    String serviceAddress = data.getStringExtra("service_address");
                    // The address is the only required field; name and cellphone may be null and
                    // are passed to the page as they are.
                    if (null == serviceAddress) {
                        jsContext.fail();
                    } else {
                        jsContext.success(result4ServiceAddressConfirm(serviceName, serviceCellphone, serviceAddress));
                    }
                } else {
                    jsContext.cancel();
                }
            } else {
                jsContext.cancel();
            }
        } else {
            jsContext.cancel();
        }
    }

    public JSONObject result4ServiceAddressConfirm(String serviceName, String serviceCellphone, String serviceAddress) {
        JSONObject object = new JSONObject();
        object.put("name", serviceName);
        object.put("cellphone", serviceCellphone);
        object.put("address", serviceAddress);
        // A fixed success marker is sent with the picked values.
        object.put("errMsg", "fillServiceInfo:ok");
        return object;
    }

    public JSONObject returnCurrentCommunityId(long communityId) {
        JSONObject object = new JSONObject();
        object.put("communityId", communityId);
        return object;
    }
}
