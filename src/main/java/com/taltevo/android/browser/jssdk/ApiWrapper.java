/*
 * Base class for JS SDK features that keep JavaScript calls open across time. Each call gets an
 * int id, and its JsContext and an option string are stored under that id in two maps. Subclasses
 * create an id with contextIdGenerator, store the call with newJsContext, look it up later to
 * answer the page, and drop it with expiredJsContext. On recycle, every context still held is
 * failed.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiWrapper extends Feature {

    /**
     * Option tag for each context id. Subclasses scan this map to find which pending calls an
     * event belongs to.
     */
    public HashMap<Integer, String> optionIds;
    public HashMap<Integer, JsContext> contextIds;

    public ApiWrapper(FeatureProxy proxy) {
        super(proxy);
        optionIds = new HashMap<Integer, String>();
        contextIds = new HashMap<Integer, JsContext>();
    }

    @Override
    protected void onRecycle() {
        // Each registered call is answered with an error before the map is cleared, so no page
        // callback is left waiting. super.onRecycle runs last.
        if (contextIds.size() > 0) {
            JsContext jsContext = null;
            for (Map.Entry<Integer, JsContext> entry : contextIds.entrySet()) {
                jsContext = entry.getValue();
                jsContext.error(null, null, true);
            }
            contextIds.clear();
        }
        super.onRecycle();
    }

    public void newJsContext(int contextId, JsContext jsContext, String option) {
        if (contextIds == null || optionIds == null) {
            return;
        }
        // If the id is already present, the entry in both maps is overwritten.
        contextIds.put(contextId, jsContext);
        optionIds.put(contextId, option);
    }

    public void expiredJsContext(int contextId) {
        if (contextIds == null || optionIds == null) {
            return;
        }
        contextIds.remove(contextId);
        optionIds.remove(contextId);
    }

    public JsContext getJsContext(int contextId) {
        return contextIds.get(contextId);
    }

    public String getOption(int contextId) {
        return optionIds.get(contextId);
    }

    public void launchError(JsContext jsContext) {
        JSONObject data = new JSONObject();
        data.put("errDesc", "未能找到启动页面");
        data.put("requestArg", jsContext.getArg());
        jsContext.fail();
    }

    public int contextIdGenerator() {
        // A random UUID is folded to an int by hashCode. The ids carry no order, and any int
        // value, including a negative one, can result.
        return UUID.randomUUID().hashCode();
    }

    public void showProgress(int stringId) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Progress UI exists only on BaseFragmentActivity. With any other host, or a missing or
        // finishing activity, this call does nothing.
        if (!(activity instanceof BaseFragmentActivity)) {
            return;
        }
        ((BaseFragmentActivity)activity).showProgress(getContext().getString(stringId));
    }

    public void hideProgress() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!(activity instanceof BaseFragmentActivity)) {
            return;
        }
        ((BaseFragmentActivity)activity).hideProgress();
    }
}
