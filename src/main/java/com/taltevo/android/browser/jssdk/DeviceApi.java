/*
 * Exposes back-button handling to web pages. A page calls onBackPressed to register a listener.
 * The call's JsContext is stored with the back-press option, and the web view is told to intercept
 * back presses. A local broadcast receiver is registered in the constructor and unregistered on
 * recycle. Whenever the back-pressed broadcast arrives, it answers each stored listener with an
 * empty success object. The page then calls onBackPressedIntercept to report whether it handled
 * the press. If it did not, the activity performs its normal back navigation.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;

import java.util.Map;

public class DeviceApi extends ApiWrapper {
    static final String TAG = DeviceApi.class.getSimpleName();

    private static final String OPTION_ON_BACK_PRESSED_INTERCEPT = "on_back_pressed_intercept";
    private BroadcastReceiver mReceiver;

    public DeviceApi(FeatureProxy proxy) {
        super(proxy);
        // Notifies every registered back-press listener when the web view's back press is broadcast
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return ;
                }
                // The action is compared case-insensitively, although the filter already limits
                // delivery to this action.
                if (!intent.getAction().equalsIgnoreCase("com.taltevo.android.officeasy.localaction.webview_back_pressed")) {
                    return ;
                }

                ELog.d(TAG, "onReceive, action = " + intent.getAction());
                // Listeners are not expired here. Each context is answered again on every
                // broadcast until recycle fails and removes it.
                for (Map.Entry<Integer, String> entry : optionIds.entrySet()){
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (!entry.getValue().equalsIgnoreCase(OPTION_ON_BACK_PRESSED_INTERCEPT)) {
                        continue;
                    }
                    JsContext jsContext = getJsContext(entry.getKey());
                    if (jsContext == null) {
                        continue;
                    }
                    jsContext.success(new JSONObject());
                }
            }
        };

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.webview_back_pressed"));
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressed(JsContext jsContext) {
        ELog.e(TAG, "注册回退事件监听");
        int contextId = contextIdGenerator();
        // The id is random, so repeated registrations from the page add separate listeners rather
        // than replacing one.
        newJsContext(contextId, jsContext, OPTION_ON_BACK_PRESSED_INTERCEPT);
        getWebView().setOnBackPressedInterceptSupport(true);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void onBackPressedIntercept(JsContext context) {
        try {
            JSONObject jsonObject = context.getArg();
            String intercepted = jsonObject.getString("intercepted");

            ELog.e(TAG, "intercepted = " + intercepted);

            // Only the string "1", in any case, means the page consumed the press. In that case
            // nothing else happens apart from a toast in debuggable builds. Any other value,
            // including null, falls through to the activity's back handling.
            if (intercepted != null && intercepted.equalsIgnoreCase("1")) {
                if (!StaticUtils.isDebuggable()) {
                    return ;
                }
                ToastManager.toast(getActivity(), "Debug: 事件已拦截");
                return ;
            }

            if (getProxy() == null) {
                return ;
            }

            if (getProxy().getActivityProxy() == null) {
                return ;
            }

            getProxy().getActivityProxy().onBackPressed();
        } catch (JSONException e) {
            e.printStackTrace();
            if (getProxy() != null && getProxy().getActivityProxy() != null) {
                getProxy().getActivityProxy().onBackPressed();
            }
        }


    }

    @Override
    protected void onRecycle() {
        // super.onRecycle fails and clears the pending contexts first. The receiver is then
        // unregistered, so later broadcasts no longer reach this feature.
        super.onRecycle();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }
}
