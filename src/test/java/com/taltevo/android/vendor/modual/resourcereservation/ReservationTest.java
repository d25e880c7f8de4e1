package com.taltevo.android.vendor.modual.resourcereservation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderConfirmActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ReservationRecordActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceDefaultPageActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceReserveActivity;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceReserveFragment;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resource reservation from the launchpad: a meeting room's free hour is booked and paid, its booking shows the
 * day and hour booked, and a booking is cancelled from "my bookings", which gives its slot back.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A bare activity used only as the starting context for forward and actionActivity; the
     * intents it starts are read back and built into the real screens.
     */
    private Activity host;
    /**
     * The logged-on user's id, set as the owner of the bill seeded in the cancel test.
     */
    private long uid;
    /**
     * Local midnight of the current day in milliseconds; every rule time is this plus whole hours.
     */
    private long today;

    /**
     * Runs before each test: logs a user on, builds the host, computes today, then seeds site 21
     * of resource type 3 and its single rule 31.
     */
    @Before
    public void roomWithAFreeHour() {
        uid = AccountSteps.loggedOnUser(standIn).id;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar day = Calendar.getInstance();
        // Zeroing hour, minute, second and millisecond gives midnight, so 9 * 3600000 below lands
        // exactly on 09:00, the time the records test expects to see.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        today = day.getTimeInMillis();

        Map<String, Object> site = new LinkedHashMap<String, Object>();
        site.put("rentalSiteId", 21L);
        site.put("siteName", "一号会议室");
        site.put("ownerId", 0L);
        // Resource type 3 matches the resourceTypeId in the launchpad action's JSON and the 3L
        // passed to ReservationRecordActivity.actionActivity.
        site.put("resourceTypeId", 3L);
        site.put("rentalType", (byte) 0);
        site.put("autoAssign", (byte) 0);
        site.put("exclusiveFlag", (byte) 1);
        site.put("multiTimeInterval", (byte) 1);
        site.put("multiUnit", (byte) 0);
        standIn.server.store.table("rental.sites").add(site);
        Map<String, Object> rule = new LinkedHashMap<String, Object>();
        rule.put("id", 31L);
        rule.put("rentalSiteId", 21L);
        rule.put("ruleDate", today);
        // 3600000 ms is one hour, so the rule runs from today + 9 h to today + 10 h, that is 09:00
        // to 10:00.
        rule.put("beginTime", today + 9 * 3600000L);
        rule.put("endTime", today + 10 * 3600000L);
        rule.put("status", (byte) 1);
        rule.put("exclusiveFlag", (byte) 1);
        // One unit free with status 1; anHourBookedMeanwhileIsRefused sets these to 0.0 and 0 on
        // this same map after the hour has been chosen.
        rule.put("counts", 1.0);
        rule.put("price", 50);
        standIn.server.store.table("rental.rules").add(rule);
    }

    /** A tap on the first row of a list, as the list's touch listener takes it. */
    private static void tapFirstRow(RecyclerView list) {
        // Needs a laid-out list with at least one child, because getChildAt(0) returns null
        // otherwise and row.getLeft() throws; the tap lands on the row's centre.
        View row = list.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the list itself rather than to the row, so that a touch listener on
        // the RecyclerView receives them; the up comes 50 ms after the down at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tasks queued on the main looper, so work posted from the touch handling
        // finishes before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launchpad item's site list, the room tapped: the reservation screen's grid. */
    private ResourceReserveFragment reserveScreenGrid() {
        // Page type 0 and resource type 3 open the site list for site 21's type; the title is only
        // display text.
        DispatchingController.forward(host, ActionType.RESOURCE_RESERVATION.getCode(), "会议室预订",
                "{\"pageType\":0,\"resourceTypeId\":3}");
        ResourceDefaultPageActivity sites = Robolectric.buildActivity(ResourceDefaultPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the site list's request, so row 0 exists for tapFirstRow.
        standIn.settle();
        RecyclerView list = (RecyclerView) sites.findViewById(R.id.recycler_view);
        tapFirstRow(list);
        Intent reserveIntent = shadowOf(sites).getNextStartedActivity();
        assertEquals(ResourceReserveActivity.class.getName(), reserveIntent.getComponent().getClassName());

        ResourceReserveActivity reserve = Robolectric.buildActivity(ResourceReserveActivity.class, reserveIntent).setup().get();
        standIn.settle();
        ResourceReserveFragment grid = null;
        // If several ResourceReserveFragment instances were present, the last one found would be
        // kept; assertNotNull fails when there is none.
        for (Fragment fragment : reserve.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResourceReserveFragment) {
                grid = (ResourceReserveFragment) fragment;
            }
        }
        assertNotNull(grid);
        return grid;
    }

    /** The launchpad item's site list, the room tapped, and its free hour's cell tapped on the grid. */
    private ResourceReserveActivity freeHourChosen() {
        ResourceReserveFragment grid = reserveScreenGrid();
        // the free hour's cell, tapped as the schedule view reports a tap
        String cell = null;
        // Map values can be null for cells without a slot, so each is checked before its id is
        // compared with rule 31.
        for (Map.Entry<String, ScheduleEvent> entry : grid.onOriginLoader().entrySet()) {
            if (entry.getValue() != null && Long.valueOf(31L).equals(entry.getValue().id)) {
                cell = entry.getKey();
            }
        }
        assertNotNull(cell);
        // Reports the click the same way the schedule view does, passing the cell key and the
        // event stored under it; the grid's activity is returned so that callers can press next
        // step on it.
        grid.onEventClick(cell, grid.onOriginLoader().get(cell));
        return (ResourceReserveActivity) grid.getActivity();
    }

    @Test
    public void theGridShowsADaysSlotsUnderThatDay() {
        // a slot on this week's Wednesday: the week's columns run Sunday to Saturday
        Calendar wednesday = Calendar.getInstance();
        wednesday.setTimeInMillis(today);
        // Calendar numbers Sunday as 1 and Wednesday as 4, so this moves within the same
        // Sunday-based week: from a Friday (6) it adds -2, from a Sunday (1) it adds +3.
        wednesday.add(Calendar.DAY_OF_MONTH, Calendar.WEDNESDAY - wednesday.get(Calendar.DAY_OF_WEEK));
        // Edits the rule map seeded in setup in place, before any screen loads it.
        Map<String, Object> rule = (Map<String, Object>) standIn.server.store.table("rental.rules").get(0);
        // The shift is a whole number of days, so adding it to begin and end keeps the slot at
        // 09:00 to 10:00 on Wednesday.
        long shift = wednesday.getTimeInMillis() - today;
        rule.put("ruleDate", wednesday.getTimeInMillis());
        rule.put("beginTime", (Long) rule.get("beginTime") + shift);
        rule.put("endTime", (Long) rule.get("endTime") + shift);

        ResourceReserveFragment grid = reserveScreenGrid();
        String cell = null;
        for (Map.Entry<String, ScheduleEvent> entry : grid.onOriginLoader().entrySet()) {
            if (entry.getValue() != null && Long.valueOf(31L).equals(entry.getValue().id)) {
                cell = entry.getKey();
            }
        }
        // With the columns numbered from Sunday as 0, Wednesday is column 3, the number after the
        // dash in the expected key.
        assertEquals("0-3", cell);
    }

    @Test
    public void aTapOnAnEmptyCellOfTheGridSelectsNothing() {
        ResourceReserveFragment grid = reserveScreenGrid();
        // the room books hours one after another: a tap on a cell that has no slot comes with no event
        grid.onEventClick("5-5", null);
        // Every real slot must still be IDLE after that click.
        for (ScheduleEvent event : grid.onOriginLoader().values()) {
            if (event != null) {
                assertEquals(ScheduleEvent.Status.IDLE, event.status);
            }
        }
    }

    @Test
    public void anHourChosenBeforeTheDateIsPickedAgainIsNotBooked() {
        // Copies rule 31, so rule 32 shares its site, date, price and count; only its id and times
        // change, making it 10:00 to 11:00, directly after 31.
        Map<String, Object> next = new LinkedHashMap<String, Object>((Map<String, Object>) standIn.server.store.table("rental.rules").get(0));
        next.put("id", 32L);
        next.put("beginTime", today + 10 * 3600000L);
        next.put("endTime", today + 11 * 3600000L);
        standIn.server.store.table("rental.rules").add(next);
        // Rule 31 is chosen first and the date is then picked again; the bill must hold only 32,
        // so the earlier choice must be dropped on the new date.
        ResourceReserveActivity reserve = freeHourChosen();
        ResourceReserveFragment grid = null;
        for (Fragment fragment : reserve.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResourceReserveFragment) {
                grid = (ResourceReserveFragment) fragment;
            }
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(today);
        grid.onSwitcherClick();
        // Calendar months are zero-based, as onDateSet expects from a date picker; the picker view
        // is passed as null.
        grid.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Lets the grid reload for the picked date before cell 32 is looked up.
        standIn.settle();
        String cell = null;
        for (Map.Entry<String, ScheduleEvent> entry : grid.onOriginLoader().entrySet()) {
            if (entry.getValue() != null && Long.valueOf(32L).equals(entry.getValue().id)) {
                cell = entry.getKey();
            }
        }
        assertNotNull(cell);
        grid.onEventClick(cell, grid.onOriginLoader().get(cell));
        reserve.findViewById(R.id.btn_next_step).performClick();
        // Waits until a screen has been started, which happens only after the bill request has
        // been answered.
        standIn.until(() -> shadowOf(reserve).peekNextStartedActivity() != null);

        Map<?, ?> bill = (Map<?, ?>) standIn.server.store.table("rental.bills").get(0);
        // The stored bill's ruleIds must be exactly [32], without the 31 chosen before the date
        // was picked again.
        assertEquals(Arrays.asList(32L), new ArrayList<Object>((java.util.List<?>) bill.get("ruleIds")));
    }

    @Test
    public void anHourBookedMeanwhileIsRefused() {
        ResourceReserveActivity reserve = freeHourChosen();
        Map<?, ?> rule = (Map<?, ?>) standIn.server.store.table("rental.rules").get(0);
        ((Map<String, Object>) rule).put("counts", 0.0);
        ((Map<String, Object>) rule).put("status", (byte) 0);
        reserve.findViewById(R.id.btn_next_step).performClick();
        // settle rather than until, because success here means nothing starts; it only waits for
        // pending requests.
        standIn.settle();

        assertNull(shadowOf(reserve).peekNextStartedActivity());
        // No bill row may be stored for a refused hour.
        assertEquals(0, standIn.server.store.table("rental.bills").size());
    }

    @Test
    public void aFreeHourIsBookedAndPaid() {
        ResourceReserveActivity reserve = freeHourChosen();
        reserve.findViewById(R.id.btn_next_step).performClick();
        standIn.until(() -> shadowOf(reserve).peekNextStartedActivity() != null);
        Intent confirmIntent = shadowOf(reserve).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        Map<?, ?> bill = (Map<?, ?>) standIn.server.store.table("rental.bills").get(0);
        // The bill is dated by today's midnight, the ruleDate of rule 31.
        assertEquals(today, ((Number) bill.get("rentalDate")).longValue());
        assertEquals(Arrays.asList(31L), new ArrayList<Object>((java.util.List<?>) bill.get("ruleIds")));

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
        standIn.settle();
        confirm.findViewById(R.id.tv_pay).performClick();
        // Pay starts another screen only once the confirm screen's request has finished, so until
        // waits for it.
        standIn.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order number handed to the pay screen is the stored bill's rentalBillId as a string.
        assertEquals(String.valueOf(bill.get("rentalBillId")), pay.getStringExtra(ZLPayActivity.KEY_ORDER_NO));

        // the booking's detail, from "my bookings", shows the order number paid for
        ReservationRecordActivity.actionActivity(host, 3L);
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.settle();
        tapFirstRow((RecyclerView) records.findViewById(R.id.recycler_view));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // The detail shows the order number through the formatted order_detail_order_no string.
        assertEquals(detail.getString(R.string.order_detail_order_no, pay.getStringExtra(ZLPayActivity.KEY_ORDER_NO)),
                ((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString());
    }

    @Test
    public void aBookingsUseLineShowsTheBookedDayAndHour() {
        ResourceReserveActivity reserve = freeHourChosen();
        reserve.findViewById(R.id.btn_next_step).performClick();
        standIn.until(() -> shadowOf(reserve).peekNextStartedActivity() != null);

        ReservationRecordActivity.actionActivity(host, 3L);
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.settle();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_view);
        // The use line is the date in yyyy-MM-dd (Locale.CHINA) followed by rule 31's hours, for
        // example the day's date then " 09:00~10:00".
        String use = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(today)) + " 09:00~10:00";
        assertEquals(use, ((TextView) list.getChildAt(0).findViewById(R.id.tv_use_info)).getText().toString());
        tapFirstRow(list);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // The detail screen must repeat the same line as the list row.
        assertEquals(use, ((TextView) detail.findViewById(R.id.tv_use_info)).getText().toString());
    }

    @Test
    public void aBookingIsCancelledFromMyBookings() {
        // Seeds a bill with status 2 directly in the store, skipping the booking screens, with
        // rule 31 at one unit and a price of 0.
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("id", 41L);
        bill.put("rentalBillId", 41L);
        bill.put("uid", uid);
        bill.put("rentalSiteId", 21L);
        bill.put("siteName", "一号会议室");
        bill.put("resourceTypeId", 3L);
        // 33 h after today's midnight is 09:00 tomorrow.
        bill.put("startTime", today + 33 * 3600000L);
        bill.put("rentalDate", today);
        bill.put("totalPrice", 0);
        bill.put("status", (byte) 2);
        bill.put("ruleIds", new ArrayList<Object>(Arrays.asList(31L)));
        bill.put("ruleCounts", new ArrayList<Object>(Arrays.asList(1.0)));
        standIn.server.store.table("rental.bills").add(bill);

        ReservationRecordActivity.actionActivity(host, 3L);
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.settle();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_view);
        tapFirstRow(list);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        // A tap on the status text opens a confirm dialog, and its positive button sends the
        // cancellation.
        status.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertEquals(detail.getString(R.string.order_canceled), status.getText().toString());
        // Reads the local bill map, so this passes only if the store updates the very map it was
        // given.
        assertEquals(4, ((Number) bill.get("status")).intValue());
    }
}
