/*
 * Each test opens ZLPayActivity against the StandIn server, pointing the app's zlPay base URL at
 * its /pay path and seeding two pay styles, then waits until the list shows both. A local receiver
 * records every pay_success and payment_notifier broadcast as action:status, with 99 as the
 * default when the status extra is absent. A method is chosen by matching onlinePayStyleNo in the
 * adapter's JSON items. Outcomes are read from the pay.records table, the toast text and the
 * AliPayTesting hooks, which are reset before and after each test so a paid answer never carries
 * into the next one.
 */
package com.taltevo.android.pay.zuolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.pay.ali.AliPayTesting;
import com.taltevo.android.testing.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.MeetingsEndpoints;

/**
 * The pay chooser: it lists the pay server's methods for an order, records the payment chosen and hands it to the
 * pay SDK; only a paid answer ends in the pay_success broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChooserTest {

    private static final String PAY_SUCCESS = "com.taltevo.android.officeasy.localaction.pay_success";
    private static final String PAYMENT_NOTIFIER = "com.taltevo.android.officeasy.localaction.payment_notifier";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Filled by the receiver registered in openChooser; each test instance starts with an empty
     * list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /**
     * Runs both before and after each test, so the unpaid answer and the cleared last order hold
     * whatever the previous test set.
     */
    @Before
    @After
    public void unpaid() {
        AliPayTesting.reset();
    }

    private ZLPayActivity openChooser() {
        // Set before the activity is built, so the pay styles are requested from the StandIn
        // server's /pay path.
        TaltevoApp.getBuildConfigs().zlPay = standIn.server.getBaseUrl() + "/pay";
        standIn.server.store.table("pay.styles").add(MeetingsEndpoints.payStyle("wechat", "微信支付"));
        standIn.server.store.table("pay.styles").add(MeetingsEndpoints.payStyle("alipay", "支付宝"));
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(PAY_SUCCESS);
        filter.addAction(PAYMENT_NOTIFIER);
        // Registered on the application context for each test; the 99 default marks a broadcast
        // sent without payment_status_key.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + ":" + intent.getIntExtra("payment_status_key", 99));
            }
        }, filter);
        Intent intent = new Intent(app, ZLPayActivity.class)
                .putExtra(ZLPayActivity.KEY_ORDER_TYPE, "dianshang")
                .putExtra(ZLPayActivity.KEY_SUBJECT, "Meeting accounts")
                .putExtra(ZLPayActivity.KEY_BODY, "5 accounts, 3 months")
                .putExtra(ZLPayActivity.KEY_TOTAL_FEE, "0.01")
                .putExtra(ZLPayActivity.KEY_ORDER_NO, "B-77");
        ZLPayActivity activity = Robolectric.buildActivity(ZLPayActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pay_list);
        // The adapter fills asynchronously; waiting for a count of 2 ensures both seeded styles
        // are present before one is chosen.
        standIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The total is shown with a yuan sign in front: a fee of 0.01 reads ￥0.01.
        assertEquals("￥0.01", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        return activity;
    }

    private void choose(ZLPayActivity activity, String typeNo) {
        ListView list = (ListView) activity.findViewById(R.id.pay_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are JSONObjects; optString returns an empty string for an item without the key
            // instead of throwing.
            if (typeNo.equals(((JSONObject) list.getAdapter().getItem(i)).optString("onlinePayStyleNo"))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // An unknown type fails the test instead of silently clicking nothing.
        throw new AssertionError("no pay method " + typeNo);
    }

    /** The text of the app's latest toast (ToastManager shows its own toast view). */
    private static String toastText() {
        // The text is read from the toast's own view by R.id.toast_text; null means no toast has
        // been shown yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastRecord() {
        // The last entry is the record written by the most recent choice; on an empty table
        // get(-1) throws.
        List<Object> records = standIn.server.store.table("pay.records");
        return (Map<String, Object>) records.get(records.size() - 1);
    }

    /**
     * With the default 6001 answer, the record and the order info are still sent, but the app
     * shows the canceled toast, sends no pay_success and stays open.
     */
    @Test
    public void alipayAnsweredUnpaidKeepsTheOrderOpen() {
        ZLPayActivity activity = openChooser();

        choose(activity, "alipay");
        standIn.until(() -> AliPayTesting.lastOrderInfo() != null);
        standIn.settle();

        assertEquals("B-77", lastRecord().get("orderNo"));
        assertEquals("5 accounts, 3 months", lastRecord().get("body"));
        assertTrue(AliPayTesting.lastOrderInfo().contains("out_trade_no=B-77"));
        assertEquals(activity.getString(R.string.pay_result_canceled), toastText());
        assertFalse(broadcasts.contains(PAY_SUCCESS + ":99"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alipayPaidEndsInPaySuccess() {
        // Set before the chooser opens, so the Alipay hook answers paid.
        AliPayTesting.answer("9000");
        ZLPayActivity activity = openChooser();

        choose(activity, "alipay");
        standIn.until(activity::isFinishing);

        assertTrue(broadcasts.contains(PAY_SUCCESS + ":99"));
        // The paid answer notifies with status 0, while pay_success carries no status and so
        // appears with 99.
        assertTrue(broadcasts.contains(PAYMENT_NOTIFIER + ":0"));
    }

    /**
     * When WeChat is reported as not installed, the choice stops at the toast: the table holds one
     * record and no broadcast reaches the receiver.
     */
    @Test
    public void wechatNotInstalledIsSaidAndNothingIsPaid() {
        ZLPayActivity activity = openChooser();

        choose(activity, "wechat");
        standIn.until(() -> activity.getString(R.string.pay_wechat_uninstall).equals(toastText()));

        assertEquals(1, standIn.server.store.table("pay.records").size());
        assertTrue(broadcasts.isEmpty());
    }
}
