/*
 * Parses actionData as BizDetailActionData and hands its URL to UrlHandler.redirect; unparseable
 * data does nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.BizDetailActionData;

public class ActionBizDetail extends ActionBase {

    public ActionBizDetail(Activity context, byte actionType, String actionName,
                           String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        BizDetailActionData data = GsonHelper.fromJson(actionData, BizDetailActionData.class);
        if (null == data) {

        } else {
            UrlHandler.redirect(context, data.getUrl());
        }
    }
}
