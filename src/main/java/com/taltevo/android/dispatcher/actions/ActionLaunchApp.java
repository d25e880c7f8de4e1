/*
 * Launches another installed app named by the package name in the payload. If that app has no
 * launch intent, it opens the payload's download URL in a viewing app instead. When there is
 * neither a launch intent nor a download URL, the action does nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.ApplaunchAppActionData;

/**
 * 启动应用
 *
 */

public class ActionLaunchApp extends ActionBase {

    public ActionLaunchApp(Activity context, byte type, String actionName,
                           String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        ApplaunchAppActionData request = GsonHelper.fromJson(actionData, ApplaunchAppActionData.class);
        if (request == null)
            return;

        String packageName = request.getPkg();
        String downloadUrl = request.getDownload();

        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            if (TextUtils.isEmpty(downloadUrl)) {
                // app not installed and no download url: nothing to open
            } else {
                // ACTION_VIEW with the parsed URL lets the system choose a handler, such as a
                // browser for an http link.
                Intent intentDownload = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                context.startActivity(intentDownload);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
