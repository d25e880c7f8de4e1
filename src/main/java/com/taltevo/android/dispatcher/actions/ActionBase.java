/*
 * Base class for dispatched actions: the constructor stores its arguments and immediately runs
 * action() unless preparing() returns false, so creating an instance performs the action.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

public abstract class ActionBase {

	protected boolean needVerify = false;
	protected Activity context;
	protected String actionName;
	protected String actionData;
	protected byte actionType;

	public ActionBase(Activity context, byte actionType, String actionName, String actionData, boolean needToVerifyAccess) {
		this.context = context;
		this.actionType = actionType;
		this.actionName = actionName;
		this.actionData = actionData;
		this.needVerify = needToVerifyAccess;

		// action() runs inside this super constructor, before subclass field initializers, so
		// overrides may rely only on these inherited fields.
		if (!preparing()) {
			return;
		}

		action();
	}

	protected boolean preparing() {
		return true;
	}

	abstract void action();
}
