/*
 * Key and status codes that JsContext writes into callback results.
 */
package com.taltevo.android.browser;

public interface JsCallbackStatus {

	String STATUS = "sutats";

	int SUCCESS = 0;
	int FAIL = -1;
	int COMPLETE = -2;
	int CANCEL = -3;
}
