/*
 * Opens the QR capture screen for a page and returns the decoded text. qrParse registers the
 * JsContext under a fresh request id tagged OPTION_QR_PARSE and starts CaptureActivity for a
 * result; onActivityResult uses that same id to find the context and option, expires them, and
 * answers the page.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.Utils;

public class ScanApi extends ApiWrapper {

    private static final String TAG = ScanApi.class.getSimpleName();

    private static final String OPTION_QR_PARSE = "scan_api_qr_parse";

    public ScanApi(FeatureProxy what) {
        super(what);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void qrParse(JsContext ctx) {
        Intent intent = CaptureActivity.buildIntent(getActivity(), true);
        try {
            int req = contextIdGenerator();
            newJsContext(req, ctx, OPTION_QR_PARSE);
            // If no activity can handle the intent, launchError reports it to the page.
            startActivityForResult(req, intent);
        } catch (ActivityNotFoundException e) {
            launchError(ctx);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        JsContext ctx = getJsContext(request);
        String option = getOption(request);
        // The registration is expired before any check, so a result is delivered at most once and
        // unknown request ids end at the null check.
        expiredJsContext(request);
        if (ctx == null) {
            return;
        }

        // Only RESULT_OK with data can succeed; any other result code, or OK without data, becomes
        // a cancel.
        if (result == Activity.RESULT_OK) {
            if (data == null) {
                ctx.cancel();
                return;
            }

            if (option.equals(OPTION_QR_PARSE)) {
                boolean scan = data.getBooleanExtra("key_result_qr_scan", false);
                String qrdata = data.getStringExtra("key_result_qr_data");
                // A false scan flag or empty decoded text both count as failure; otherwise text
                // "abc" is returned as {"qrData":"abc"}.
                if (!scan) {
                    ctx.fail();
                } else {
                    if (Utils.isNullString(qrdata)) {
                        ctx.fail();
                    } else {
                        ELog.d(TAG, "qrdata = " + qrdata);
                        ctx.success(result4QrParse(qrdata));
                    }
                }
            } else {
                ctx.cancel();
            }
        } else {
            ctx.cancel();
        }
    }

    public JSONObject result4QrParse(String qrdata) {
        JSONObject obj = new JSONObject();
        obj.put("qrData", qrdata);
        return obj;
    }

}
