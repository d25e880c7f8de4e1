/*
 * Bridges payment requests from a web page to ZLPayActivity and reports each payment's outcome
 * back to the page. pay and the deprecated zlPay turn the JS argument into a JsZlPayCmd, park the
 * caller's JsContext in order under the trade number, and start the payment screen. A local
 * broadcast later carries the order number and a status, which the receiver maps to success,
 * cancel or fail. The receiver is registered in the constructor and unregistered in onRecycle,
 * which also ends every still-waiting context with an error.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.JsZlPayCmd;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PaymentApi extends ApiWrapper {

    static final String TAG = PaymentApi.class.getSimpleName();

    /**
     * Pending callbacks keyed by out_trade_no; an entry lives from the pay call until its status
     * broadcast or recycle. A repeated trade number overwrites the earlier context in the map.
     */
    HashMap<String, JsContext> order = new HashMap<>();

    protected BroadcastReceiver mPaymentStatusReceiver;

    public PaymentApi(FeatureProxy what) {
        super(what);
        mPaymentStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops null intents and any action other than the payment notifier, even though
                // the filter registered below already admits only that action.
                if (intent == null) {
                    return;
                }
                if (!intent.getAction().equals("com.taltevo.android.officeasy.localaction.payment_notifier")) {
                    return;
                }
                Bundle extras = intent.getExtras();
                String orderNo = extras.getString("payment_order_no");
                int orderStatus = extras.getInt("payment_status_key");
                ELog.d(TAG, "orderNo = " + orderNo + ", orderStatus = " + orderStatus);
                // Without an order number there is no key to look up, so the broadcast is only
                // logged.
                if (orderNo == null) {
                    return;
                }
                JsContext ctx;
                // The entry is removed before replying so each context is answered at most once; a
                // status other than 0, -2 or -1 still removes it but sends nothing back.
                if ((ctx = order.get(orderNo)) != null) {
                    order.remove(orderNo);
                    switch (orderStatus) {
                        case 0:
                            ctx.success(new JSONObject());
                            break;

                        case -2:
                            ctx.cancel();
                            break;

                        case -1:
                            ctx.fail();
                            break;
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach it; onRecycle unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPaymentStatusReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.payment_notifier"));
    }

    @JsInterface(RunOnType.UI_THREAD)
    @Deprecated
    public void zlPay(JsContext ctx) {
        // Same flow as pay, except order_type arrives as an integer and is mapped through
        // PayConstant.OrderType.getCode before being stored as the order type.
        JsZlPayCmd zlPayCmd = new JsZlPayCmd();
        try {
            // Any missing or mistyped field raises JSONException, which fails the call before
            // anything is stored in order or any screen starts.
            JSONObject param = ctx.getArg();
            zlPayCmd.subject = param.getString("subject");
            zlPayCmd.body = param.getString("body");
            zlPayCmd.totalFee = param.getString("total_fee");
            zlPayCmd.orderNo = param.getString("out_trade_no");
            zlPayCmd.jsCode = param.getInt("order_type");
            zlPayCmd.orderType = PayConstant.OrderType.getCode(zlPayCmd.jsCode);
            zlPayCmd.signature = param.getString("signature");
            zlPayCmd.appKey = param.getString("app_key");
            zlPayCmd.timestamp = param.getLong("timestamp");
            zlPayCmd.randomNum = param.getInt("random_num");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
            ctx.fail();
            return;
        }
        // Stored before the payment screen starts so the broadcast sent when payment finishes can
        // find this context.
        order.put(zlPayCmd.orderNo, ctx);
        ZLPayActivity.jsPay(getActivity(), zlPayCmd);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void pay(JsContext ctx) {
        JsZlPayCmd zlPayCmd = new JsZlPayCmd();
        try {
            JSONObject param = ctx.getArg();
            zlPayCmd.subject = param.getString("subject");
            zlPayCmd.body = param.getString("body");
            zlPayCmd.totalFee = param.getString("total_fee");
            zlPayCmd.orderNo = param.getString("out_trade_no");
            // Here order_type is read as a string and passed through unchanged.
            zlPayCmd.orderType = param.getString("order_type");
            zlPayCmd.signature = param.getString("signature");
            zlPayCmd.appKey = param.getString("app_key");
            zlPayCmd.timestamp = param.getLong("timestamp");
            zlPayCmd.randomNum = param.getInt("random_num");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
            ctx.fail();
            return;
        }
        order.put(zlPayCmd.orderNo, ctx);
        ZLPayActivity.jsPay(getActivity(), zlPayCmd);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Contexts still waiting when this wrapper is recycled each get error(null, null, true),
        // and the map is emptied so nothing is answered twice.
        if (order.size() > 0) {
            for (Map.Entry<String, JsContext> iter : order.entrySet()) {
                iter.getValue().error(null, null, true);
            }
            order.clear();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPaymentStatusReceiver);
    }

}
