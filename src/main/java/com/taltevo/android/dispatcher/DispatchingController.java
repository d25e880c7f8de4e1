/*
 * Maps an action type byte to an ActionBase subclass through ActionMapping and instantiates it by
 * reflection. Because ActionBase's constructor runs the action, construction is the dispatch. A
 * missing mapping, a null class or any reflection failure ends in ActionUnsupport with
 * verification off.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;

import com.taltevo.android.dispatcher.actions.ActionBase;
import com.taltevo.android.dispatcher.actions.ActionUnsupport;

import java.lang.reflect.Constructor;

public class DispatchingController {

	public static void forward(Activity activity, byte actionType, String actionName, String actionData) {

		ActionMapping mapping = ActionMapping.fromCode(actionType);
        if (null != mapping) {
			Class<? extends ActionBase> clazz =  mapping.getClazz();
			if (null != clazz) {
				try {
					// Each subclass needs exactly this public constructor signature. An exception
					// thrown inside action() also arrives here, wrapped in
					// InvocationTargetException, so the fallback runs after it.
					Constructor<? extends ActionBase> cons = clazz.getConstructor(
							Activity.class, byte.class,
							String.class,String.class, boolean.class);
					cons.newInstance(activity, actionType, actionName, actionData, mapping.isNeedVerify());
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		new ActionUnsupport(activity, actionType, actionName, actionData, false);
	}
}
