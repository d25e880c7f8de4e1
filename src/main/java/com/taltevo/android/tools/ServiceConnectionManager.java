package com.taltevo.android.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceConnectionManager {

    /**
     * Converts an implicit Intent to an explicit one by setting the ComponentName of the single service
     * that matches the given implicit Intent.
     *
     * @return A copy of the given Intent with the matched ComponentName set, or null if no single service
     * matches the given implicit Intent.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);

        return null == resolveInfoList || 1 != resolveInfoList.size() ? null : new Intent(implicitIntent)
                .setComponent(new ComponentName(resolveInfoList.get(0).serviceInfo.packageName, resolveInfoList.get(0).serviceInfo.name));
    }
}
