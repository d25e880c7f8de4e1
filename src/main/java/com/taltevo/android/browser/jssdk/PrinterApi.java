/*
 * Lets a page print through ZLPrinterController: print reads an integer type, defaulting to 0, and
 * a required content string, and hands both with the current activity to the controller.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.modual.printer.print.ZLPrinterController;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

public class PrinterApi extends ApiWrapper {

    public PrinterApi(FeatureProxy what) {
        super(what);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void print(JsContext ctx) {
        try {
            JSONObject param = ctx.getArg();
            int type = param.getInt("type", 0);
            String content = param.getString("content");
            ZLPrinterController.print(getActivity(), type, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
