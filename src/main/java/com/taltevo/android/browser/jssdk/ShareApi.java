/*
 * Shows a share dialog for a page and relays the share outcome back to it. share stores the
 * JsContext under a fresh request id tagged OPTION_SHARE and passes that id to ShareDialog. The
 * result arrives later as a local broadcast whose share_id_key carries the same id, and the
 * receiver looks up, expires and answers the stored context. The receiver is registered in the
 * constructor and removed in onRecycle.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.sdk.widget.dialog.ShareDialog;
import com.taltevo.android.support.json.JSONObject;

public class ShareApi extends ApiWrapper {
    private static final String TAG = ShareApi.class.getSimpleName();
    private static final String OPTION_SHARE = "option_share";

    protected BroadcastReceiver mShareReceiver;

    public ShareApi(FeatureProxy what) {
        super(what);
        mShareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Filters on the share action, which the IntentFilter registered below already
                // limits it to.
                if (!intent.getAction().equals("com.taltevo.android.officeasy.localaction.wx_share")) {
                    return;
                }

                Bundle extras = intent.getExtras();
                int id = extras.getInt("share_id_key", 0);
                // An id of 0, also the default when share_id_key is missing, is treated as no
                // request.
                if (id == 0) {
                    return;
                }

                JsContext ctx = getJsContext(id);
                if (ctx == null) {
                    return;
                }

                String option = getOption(id);
                // Expired as soon as it is found, so a repeated broadcast for the same id stops at
                // the null check above.
                expiredJsContext(id);

                String channel = extras.getString("key_channel");
                int wxShareStatus = extras.getInt("share_status_key");
                if (option.equals(OPTION_SHARE)) {
                    // Status 0 succeeds with an optional channel field, e.g. channel "a" gives
                    // {"channel":"a"} and an empty channel gives {}; -1 fails, -3 cancels, and any
                    // other value leaves the page unanswered although the context is already
                    // expired.
                    switch (wxShareStatus) {
                        case 0:
                            JSONObject obj = new JSONObject();
                            if (!TextUtils.isEmpty(channel)) {
                                obj.put("channel", channel);
                            }
                            ctx.success(obj);
                            break;

                        case -1:
                            ctx.fail();
                            break;

                        case -3:
                            ctx.cancel();
                            break;
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShareReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.wx_share"));
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void share(JsContext ctx) {
        JSONObject parameters = ctx.getArg();
        // optString is used so absent fields do not throw; ShareDialog receives whatever comes
        // back.
        String channel = parameters.optString("channel");
        String title = parameters.optString("title");
        String desc = parameters.optString("desc");
        String link = parameters.optString("link");
        String imgUrl = parameters.optString("imgUrl");
        int request = contextIdGenerator();
        // Registered before the dialog shows, so the broadcast carrying this request id can find
        // the context.
        newJsContext(request, ctx, OPTION_SHARE);
        ShareDialog dialog = new ShareDialog(getContext(), request,
                channel, title, desc, link, imgUrl);
        dialog.show();
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShareReceiver);
    }

}
