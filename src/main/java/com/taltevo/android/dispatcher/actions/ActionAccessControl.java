/*
 * Parses actionData as an AccessCapapility and shows an unsupported toast when parsing fails or
 * neither support flag is set. Otherwise it caches the raw data string and opens
 * AccesscontrolActivity. Null or empty data does nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;
import com.taltevo.android.plugin.accesscontrol.model.AccessCapapility;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class ActionAccessControl extends ActionBase{

	public ActionAccessControl(Activity context, byte actionType, String actionName, String actionData, boolean needToVerifyAccess) {
		super(context, actionType, actionName, actionData, needToVerifyAccess);
	}

	@Override
	public void action() {
		// Null or empty data ends the action silently, with no toast.
		if (Utils.isNullString(actionData)) {

		} else {
			AccessCapapility accessCapapility = GsonHelper.fromJson(actionData, AccessCapapility.class);
			if (accessCapapility == null) {
				ToastManager.showToastShort(context,
						context.getString(R.string.unsupprt));
				return;
			}
			// Either flag being nonzero is enough: QR 1 with smart 0 passes, and only 0 and 0 is
			// rejected.
			if (accessCapapility.getIsSupportQR() == 0 && accessCapapility.getIsSupportSmart() == 0){
				ToastManager.showToastShort(context,
						context.getString(R.string.unsupprt));
				return;
			}
			//将钥匙缓存
			CacheDoorKey.cacheAccessCapapility(context, actionData);
			AccesscontrolActivity.actionActivity(context, 2, 0);
		}
	}
}
