/*
 * Holds one JS call. It parses the call's JSON string for a callback id and an argument object,
 * then reports results by running JS against taltevo$callback in the web view. Callbacks are sent
 * only when the web view is non-null and the id is positive. An empty string leaves the id at 0,
 * and a missing cbId gives -1, so in both cases every reply is silently skipped.
 */
package com.taltevo.android.browser;

import android.text.TextUtils;

import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.support.json.JSONObject;

public class JsContext implements JsCallbackStatus {

	private static final String TAG = JsContext.class.getName();

	private MyWebView webView;
	private String original;

	private int callbackId;

	private JSONObject arg;

	public JsContext(MyWebView webView, String jsString) {
		this.webView = webView;
		this.original = jsString;
		parse(jsString);
	}

	private void parse(String jsString) {
		if (TextUtils.isEmpty(jsString)) return;

		try {
			JSONObject jsContextObj = new JSONObject(jsString);
			callbackId = jsContextObj.optInt("cbId", -1);
			arg = jsContextObj.optJSONObject("arg");
			// When there is no "arg" object, the whole parsed object becomes the argument.
			if (arg == null) arg = jsContextObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void success(JSONObject response, boolean once) {
		if (!valid()) return;

		String js = "{}";
		if (response != null) {
			js = Utiles.transcoding(response.toString());
		}
		// The transcoded JSON is embedded in a single-quoted JS string, and the page turns it back
		// into an object with string2json.
		String enc_str = "taltevo.string2json('" + js + "')";
		String toJs = "taltevo$callback.on('" + this.callbackId + "',"
				+ enc_str + ",undefined," + once + ");";
		webView.executeJS(toJs);
	}

	public final void success(JSONObject response) {
		// A null response gets no status field; it is sent as "{}".
		if (response != null) {
			response.put(STATUS, SUCCESS);
		}
		success(response, true);
	}

	public final void error(JSONObject err, JSONObject retv, boolean once) {
		if (!valid()) return;

		String jsErr = "{}", jsRetv = "undefined";
		if (retv != null) jsErr = Utiles.transcoding(retv.toString());
		String enc_err = "taltevo.string2json('" + jsErr + "')";

		// err fills the second callback argument (undefined when null), and retv fills the third
		// (defaulting to "{}").
		if (err != null) jsRetv = "taltevo.string2json('" + Utiles.transcoding(err.toString())
				+ "')";
		String toJs = "taltevo$callback.on('" + this.callbackId + "',"
				+ jsRetv + "," + enc_err + "," + once + ");";
		webView.executeJS(toJs);
	}

	public final void cancel() {
		// cancel and fail both go through success, so the page tells them apart only by the status
		// value, for example -3 for cancel.
		JSONObject ret = new JSONObject();
		ret.put(STATUS, CANCEL);
		success(ret, true);
	}

	public final void fail(JSONObject obj) {
		if (obj == null) {
			obj = new JSONObject();
		}
		obj.put(STATUS, FAIL);
		success(obj, true);
	}

	public final void fail() {
		fail(null);
	}

	public final void interrupt() {
		if (!valid()) return;

		// Asks the page to discard the stored callback for this id.
		String toJs = "taltevo$callback.gc('" + callbackId + "');";
		webView.executeJS(toJs);
	}

	private boolean valid() {
		return webView == null ? false : callbackId > 0;
	}

	public JSONObject getArg() {
		return arg;
	}

	@Override
	public String toString() {
		return "JsContext[" + original + "]";
	}

	public int getID() {
		return callbackId;
	}
}
