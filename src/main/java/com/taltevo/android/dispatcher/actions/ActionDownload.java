/*
 * Reads an Android download URL from DownAppActionData and opens it with an ACTION_VIEW intent,
 * leaving the choice of handler to the system. A blank URL shows an invalid_url toast, and
 * unparseable data does nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.DownAppActionData;

public class ActionDownload extends ActionBase {

    public ActionDownload(Activity context, byte actionType, String actionName,
                           String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName,
                actionData, needToVerifyAccess);
    }

    @Override
    void action() {
        DownAppActionData data = GsonHelper.fromJson(actionData, DownAppActionData.class);
        if (data == null) {
        } else if (Utils.isNullString(data.getAndroidUrl())) {
            ToastManager.showToastShort(context, R.string.invalid_url);
        } else {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getAndroidUrl()));
            // If no activity handles the URI, startActivity throws ActivityNotFoundException,
            // which reaches DispatchingController's catch and triggers ActionUnsupport.
            this.context.startActivity(webIntent);
        }
    }
}
