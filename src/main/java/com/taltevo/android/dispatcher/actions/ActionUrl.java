/*
 * Opens a web address from an action. actionData is parsed into ThirdPartActionData, and its url
 * is passed to UrlHandler.redirect once auth access is granted.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.ThirdPartActionData;

public class ActionUrl extends ActionBase {
    public ActionUrl(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        ThirdPartActionData thirdPartActionData = GsonHelper.fromJson(actionData, ThirdPartActionData.class);
        if(thirdPartActionData == null) return;
        // A parsed object with no usable url shows the invalid-URL toast instead of redirecting.
        if(Utils.isNullString(thirdPartActionData.getUrl())) {
            ToastManager.showToastShort(context, R.string.invalid_url);
        } else {
            // This check uses Access.AUTH and ignores needVerify, unlike the service-gated
            // actions, so the redirect happens only when verify returns true.
            if(AccessController.verify(context, Access.AUTH)) {
                UrlHandler.redirect(context, thirdPartActionData.getUrl());
            }
        }
    }
}
