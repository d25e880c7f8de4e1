/*
 * Tests the property bill screen opened through the launchpad's PROPERTY_BILL action, against
 * bills, organizations and orders seeded in the StandIn server's tables. openBill logs on through
 * HomeSession, links the first community to a property organization, moves the user into an
 * approved home of the given family and opens the action. bill() seeds one bill for family 7 dated
 * now, so family 8 sees none. The tests check the texts shown, the order and payment intent that
 * paying creates, the data handed to the bill detail web page, the two-decimal amount check,
 * paging by month and the empty month.
 */
package com.taltevo.android.modual.bill;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.launchpad.ActionType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.MeetingsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The property bill of the user's home, opened by its launchpad action: the month's bill is shown, and paying
 * it creates an order on the server and opens the payment chooser for it, which lists the ways to pay from the
 * server the build configs name; a month without a bill says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyBillTest {

    /** At the address the build configs name for every server, as the started program's stand-in is. */
    @Rule
    public StandIn standIn = new StandIn(Uri.parse(TaltevoApp.getBuildConfigs().server).getPort());

    /**
     * Reads a TextView's text by id as a String so that assertEquals compares its content.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Activity openBill(long familyId) {
        HomeSession.logOn(standIn);
        return openBillOfTheUser(familyId);
    }

    @SuppressWarnings("unchecked")
    private Activity openBillOfTheUser(long familyId) {
        // community 1 is managed by a property organization, which takes bills online
        Map<String, Object> property = new LinkedHashMap<String, Object>();
        // Organization 71 is written into the first community's organizationId just below, which
        // links the two.
        property.put("id", 71L);
        property.put("name", "Stand-in Property");
        property.put("telephone", "0755-26000001");
        standIn.server.store.table("organizations").add(property);
        ((Map<String, Object>) standIn.server.store.table("communities").get(0)).put("organizationId", 71L);
        // The organization is linked before the user moves in and the action opens, and its
        // telephone is what the screen's call button shows.
        HomeSession.moveIntoApprovedHome(familyId);
        return HomeSession.open(standIn, ActionType.PROPERTY_BILL, null);
    }

    private void bill() {
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        // There is one bill, id 801, for family 7, started now so that it falls in the month the
        // screen opens on. It is 120.50 due and waiting, with nothing owed.
        bill.put("id", 801L);
        bill.put("familyId", 7L);
        bill.put("name", "12月物业费");
        bill.put("startDate", System.currentTimeMillis());
        bill.put("description", "Gate 3-101");
        bill.put("dueAmount", new BigDecimal("120.50"));
        bill.put("oweAmount", BigDecimal.ZERO);
        bill.put("waitPayAmount", new BigDecimal("120.50"));
        standIn.server.store.table("pm.bills").add(bill);
    }

    private FragmentLaunch payScreen(Activity bill) {
        // tv_pay starts a FragmentLaunch screen for the amount; its intent is taken from the bill
        // screen and the screen is built with setup().
        bill.findViewById(R.id.tv_pay).performClick();
        return Robolectric.buildActivity(FragmentLaunch.class, HomeSession.nextStarted(bill)).setup().get();
    }

    @Test
    public void theMonthsBillIsShownAndPayingItOpensThePaymentChooserForItsOrder() {
        bill();
        Activity screen = openBill(7L);
        assertEquals("12月物业费", text(screen, R.id.tv_bill_name));
        // The total shows 120.50 with the currency sign and two decimals, while the fee handed to
        // ZLPayActivity below is the string "120.5".
        assertEquals("￥120.50", text(screen, R.id.tv_total));
        assertEquals("联系物业：0755-26000001", text(screen, R.id.btn_call_pm));

        FragmentLaunch amount = payScreen(screen);
        // Apply is pressed with the amount untouched. One order for bill 801 must be stored, and
        // its orderNo, the bill name and 120.5 must go into the ZLPayActivity intent.
        amount.findViewById(R.id.btn_apply).performClick();
        standIn.settle();

        Intent pay = HomeSession.nextStarted(amount);
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12月物业费", pay.getStringExtra(ZLPayActivity.KEY_SUBJECT));
        Map<?, ?> order = (Map<?, ?>) standIn.server.store.table("pm.orders").get(0);
        assertEquals(801L, order.get("billId"));
        assertEquals(order.get("orderNo"), pay.getStringExtra(ZLPayActivity.KEY_ORDER_NO));
        assertEquals("120.5", pay.getStringExtra(ZLPayActivity.KEY_TOTAL_FEE));

        // The defaults are seeded before the chooser is built, and its list is polled until an
        // adapter exists that holds two ways to pay.
        MeetingsEndpoints.seedDefaults(standIn.server);
        ZLPayActivity chooser = Robolectric.buildActivity(ZLPayActivity.class, pay).setup().get();
        ListView ways = chooser.findViewById(R.id.pay_list);
        standIn.until(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2);
    }

    @Test
    public void thePayButtonIsDrawnAfterTheMainScreenFadedItsToolbar() {
        bill();
        // the main screen fades out its toolbar (#FF1E88E5, as the pay button) while the launchpad is at its top
        StartScreens.openMain(HomeSession.nextStarted(HomeSession.logOn(standIn)));
        standIn.settle(); // the main screen's data set-up (its scenes) is done before the user moves into the home
        // The bill screen opens on top of the main screen after its toolbar fade. Leaving the app
        // then must leave the pay button shown, its background alpha at 0xFF, and its pixel opaque
        // in the toolbar's colour.
        TextView pay = openBillOfTheUser(7L).findViewById(R.id.tv_pay);
        StartScreens.leaveTheApp();

        assertTrue(pay.isShown());
        assertEquals(0xFF, pay.getBackground().getAlpha());
        // The bitmap is the button's own size, so pixel (1,1) lies just inside its top-left
        // corner.
        Bitmap drawn = Bitmap.createBitmap(pay.getWidth(), pay.getHeight(), Bitmap.Config.ARGB_8888);
        pay.draw(new Canvas(drawn));
        assertEquals(0xFF1E88E5, drawn.getPixel(1, 1));
    }

    @Test
    public void theBillDetailPageIsHandedTheBillsAndTheStatistic() throws Exception {
        bill();
        Activity screen = openBill(7L);
        shadowOf(screen).clickMenuItem(R.id.menu_option_bill_detail);
        EngineActivity page = Robolectric.buildActivity(EngineActivity.class, HomeSession.nextStarted(screen)).setup().get();
        // Idling the main looper lets posted work run before the web view is read as the
        // container's first child.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = page.findViewById(R.id.layout_container);
        MyWebView webView = (MyWebView) container.getChildAt(0);

        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/html/billDetail.html", url);
        // AssetManager.open throws if billDetail.html is not packaged, so opening and closing it
        // checks that the URL points at a real asset.
        page.getAssets().open("www/html/billDetail.html").close();
        // the loaded page gets the bridge, its launch data and then its ready call
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String handed = "taltevo.launchData=taltevo.string2json('";
        assertTrue(js, js.contains(handed));
        // The launch data is the JSON between the string2json(' prefix and the next "');" after
        // it; for example, ...string2json('{"a":1}'); yields {"a":1}.
        JSONObject data = new JSONObject(js.substring(js.indexOf(handed) + handed.length(), js.indexOf("');", js.indexOf(handed))));
        assertEquals("12月物业费", data.getJSONArray("billsDTOList").getJSONObject(0).getString("name"));
        // totalDueAmount is the single bill's 120.50 due, compared as 120.5 with zero tolerance.
        assertEquals(120.5, data.getJSONObject("statistic").getDouble("totalDueAmount"), 0);
    }

    @Test
    public void anAmountWithMoreThanTwoDecimalsIsRefusedBeforeAnyOrder() {
        bill();
        FragmentLaunch amount = payScreen(openBill(7L));

        ((EditText) amount.findViewById(R.id.et_amount)).setText("12.345");
        amount.findViewById(R.id.btn_apply).performClick();
        standIn.settle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(amount.getString(R.string.toast_pay_two_decimal_places), toast.getText().toString());
        assertTrue(standIn.server.store.table("pm.orders").isEmpty());
    }

    @Test
    public void lastMonthShowsLastMonthsBill() {
        Calendar month = Calendar.getInstance();
        // Pinning the Calendar to the 1st keeps each added month on a day every month has, so a
        // start on the 31st cannot spill into the next month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // this month's, last month's and next month's bills, stored in that order
        for (int step : new int[]{0, -1, 2}) {
            month.add(Calendar.MONTH, step);
            Map<String, Object> bill = new LinkedHashMap<String, Object>();
            bill.put("id", standIn.server.store.nextId());
            bill.put("familyId", 7L);
            // Calendar.MONTH counts from 0, so 1 is added to build the same month-numbered name
            // that bill() uses.
            bill.put("name", (month.get(Calendar.MONTH) + 1) + "月物业费");
            bill.put("startDate", month.getTimeInMillis());
            bill.put("dueAmount", new BigDecimal("120.50"));
            bill.put("oweAmount", BigDecimal.ZERO);
            bill.put("waitPayAmount", new BigDecimal("120.50"));
            standIn.server.store.table("pm.bills").add(bill);
        }
        // The expected month is read from a separate Calendar, which is stepped back one month to
        // give the name expected after previous is clicked.
        Calendar now = Calendar.getInstance();
        Activity screen = openBill(7L);
        assertEquals((now.get(Calendar.MONTH) + 1) + "月物业费", text(screen, R.id.tv_bill_name));

        // No settle follows the previous click, so last month's bill must be shown by the time the
        // click returns.
        screen.findViewById(R.id.previous).performClick();
        now.add(Calendar.MONTH, -1);
        assertEquals((now.get(Calendar.MONTH) + 1) + "月物业费", text(screen, R.id.tv_bill_name));
    }

    @Test
    public void aMonthWithoutABillSaysSo() {
        // bill() is not called and family 8 has no bills, so the screen must show the no-bill text
        // in tv_empth_msg.
        Activity screen = openBill(8L);

        assertEquals(screen.getString(R.string.blank_property_bill_no_bill_this_month), text(screen, R.id.tv_empth_msg));
    }
}
