/*
 * Drives the monthly-card recharge end to end. It seeds one rate row for lot 7 into the StandIn
 * server's store, starts CardRechargeActivity through its static launcher with a card JSON, and
 * builds that screen from the captured intent. After the confirm button is clicked, the test waits
 * for a queued activity. It then checks that the payment screen got a subject built from the card
 * type and rate name, and an order number, and that exactly one order row carrying the card's
 * plate was stored.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Monthly card recharge: the lot's rates from the stand-in, the first one chosen, and the recharge order
 * it creates opens the payment screen for that order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void rechargeOfAMonthlyCardReachesThePaymentScreen() {
        AccountSteps.loggedOnUser(standIn);
        // The row's parkingLotId equals the lot id in the card JSON below, which is how it becomes
        // the rate offered for that card; its rateName reappears in the payment subject asserted
        // later.
        Map<String, Object> rate = new LinkedHashMap<String, Object>();
        rate.put("parkingLotId", 7L);
        rate.put("rateToken", "rate-3");
        rate.put("rateName", "三个月");
        rate.put("monthCount", 3);
        rate.put("price", 900);
        standIn.server.store.table("parking.rates").add(rate);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // actionActivity only records a start request on host; Robolectric does not launch it, so
        // the intent is read from the host's shadow and the screen is built by hand.
        CardRechargeActivity.actionActivity(host, "{\"parkingLotId\":7,\"cardNumber\":\"C-1\",\"cardType\":\"月卡\","
                + "\"plateNumber\":\"粤B12345\",\"plateOwnerName\":\"王五\",\"endTime\":1800000000000}");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CardRechargeActivity screen = Robolectric.buildActivity(CardRechargeActivity.class, intent).setup().get();
        // Lets the screen's pending work finish before its views are read, so the plate and button
        // label are filled in.
        standIn.settle();

        assertEquals("粤B12345", ((TextView) screen.findViewById(R.id.tv_plate_number)).getText().toString());
        Button confirm = (Button) screen.findViewById(R.id.btn_confirm);
        assertEquals("充值", confirm.getText().toString());
        confirm.performClick();
        // The payment screen is queued only after asynchronous work, so the test polls; peek
        // leaves the intent in place for getNextStartedActivity on the next line.
        standIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        // The expected subject is the card type from the JSON, a space, then the seeded rateName:
        // 月卡 + " " + 三个月.
        assertEquals("月卡充值 三个月", pay.getStringExtra(ZLPayActivity.KEY_SUBJECT));
        List<Object> orders = standIn.server.store.table("parking.orders");
        // Exactly one order row proves the click created a single order; its plateNumber must be
        // the card's plate.
        assertEquals(1, orders.size());
        assertNotNull(pay.getStringExtra(ZLPayActivity.KEY_ORDER_NO));
        assertEquals("粤B12345", ((Map<?, ?>) orders.get(0)).get("plateNumber"));
    }
}
