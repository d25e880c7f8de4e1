/*
 * Runs each video meeting job from the screen a user starts it on. The jobs are reaching the
 * meeting home through the action dispatcher, starting, joining and reserving meetings, sharing an
 * invitation, adding a reservation to the phone's calendar, and buying or renewing accounts
 * through the pay screen. Tests seed rows in the StandIn server's store and drive screens through
 * MeetingSteps' open and next. They settle to let requests return, then check store rows and the
 * MeetingEngine singleton's meeting number and host flag. Because the engine and the opened
 * screens outlive a test, leaveMeeting undoes both after each one. A small in-memory calendar
 * provider records what the app inserts.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.pay.ali.AliPayTesting;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.launchpad.ActionType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.MeetingsEndpoints;
import standin.StandInServer;
import standin.meeting.MeetingEngine;

import static com.taltevo.android.plugin.videoconfImpl.MeetingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video meeting jobs, each from the screen a user starts it on, against the stand-in server and the
 * stand-in meeting engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingJobsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveMeeting() {
        // Destroys the screens opened through MeetingSteps, so none of their receivers reacts
        // during later tests.
        closeAll();
        // The engine is shared by all tests; leaving here stops a joined meeting from carrying its
        // number and host flag into the next test.
        MeetingEngine.get().leave();
        // Resets AliPayTesting after each test, since the purchase test sets an answer on it.
        AliPayTesting.reset();
    }

    private VmMainActivity meetingHome() {
        // The dispatcher is opened with the VIDEO_CONF action code, and the meeting home must be
        // the screen it starts next.
        Intent dispatch = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), ActionType.VIDEO_CONF.getCode(), null);
        Activity dispatcher = open(ActionDispatcherActivity.class, dispatch);
        return next(dispatcher, VmMainActivity.class);
    }

    /** The screen that a button of the meeting home opens, once its requests are answered. */
    private <T extends Activity> T fromMeetingHome(int button, Class<T> screen) {
        // The first settle lets requests made on the click return before the started screen is
        // looked up. The second lets the opened screen's own requests return.
        VmMainActivity home = meetingHome();
        home.findViewById(button).performClick();
        standIn.settle();
        T opened = next(home, screen);
        standIn.settle();
        return opened;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        // Casting through List<?> lets the table be viewed as rows of maps with a single unchecked
        // warning. A row of another type would only fail when it is read as a map.
        return (List<Map<String, Object>>) (List<?>) standIn.server.store.table(name);
    }

    private VmMeetingdetailsActivity details(StandInServer.User user, Map<String, Object> account) {
        // Seeds exactly one reservation, so row 0 of the reservation list is that reservation.
        reservation(standIn, user, "Budget review");
        VmAppointmentActivity list = fromMeetingHome(R.id.linear_appoint, VmAppointmentActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_appointment);
        // populateItems builds the row views that the shadow's item click then works on.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        return next(list, VmMeetingdetailsActivity.class);
    }

    @Test
    public void meetingHomeFromTheLaunchpadOpensTheStartScreenForAValidAccount() {
        StandInServer.User user = companyUser(standIn);
        // With one valid account seeded, the start screen is expected to receive that account's
        // accountId as an extra.
        Map<String, Object> account = account(standIn, user, true);

        VmMainActivity home = meetingHome();
        home.findViewById(R.id.linear_held).performClick();
        standIn.settle();

        Intent held = shadowOf(home).getNextStartedActivity();
        assertEquals(VmHeldmeetingActivity.class.getName(), held.getComponent().getClassName());
        assertEquals(account.get("accountId"), held.getLongExtra("accountId", 0L));
    }

    @Test
    public void startedMeetingRunsInTheEngineAndIsEndedOnTheServerWhenTheHostLeaves() {
        StandInServer.User user = companyUser(standIn);
        Map<String, Object> account = account(standIn, user, true);
        // The start screen is opened directly with the account id, skipping the meeting home.
        VmHeldmeetingActivity held = open(VmHeldmeetingActivity.class,
                new Intent().putExtra("accountId", (Long) account.get("accountId")));

        ((EditText) held.findViewById(R.id.input_pwd)).setText("4321");
        // Starting creates a meeting row holding the typed password and joins the engine as host
        // under that row's number. It also marks the account occupied with occupyFlag 1.
        held.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();

        Map<String, Object> meeting = table("conf.meetings").get(0);
        assertEquals("4321", meeting.get("password"));
        assertEquals(meeting.get("meetingNo"), MeetingEngine.get().getMeetingNo());
        assertTrue(MeetingEngine.get().isHost());
        assertEquals(1, account.get("occupyFlag"));

        // Leaving as host ends the meeting on the server: its row is removed and the account's
        // occupyFlag drops back to 0.
        MeetingEngine.get().leave();
        standIn.settle();
        assertTrue(table("conf.meetings").isEmpty());
        assertEquals(0, account.get("occupyFlag"));
    }

    /** A meeting the host holds on an account of a company of the host's. */
    private void hostsMeeting(StandInServer.User host, long companyId, String companyName, long confId) {
        // The company is added to the host's organizations, and a year-valid account for it
        // carries the meeting. The meeting number is the conference id as text, and the password
        // is empty.
        Map<String, Object> company = new java.util.LinkedHashMap<String, Object>();
        company.put("id", companyId);
        company.put("name", companyName);
        standin.AccountEndpoints.organizations(host).add(company);
        Map<String, Object> hostAccount = MeetingsEndpoints.seedAccount(standIn.server, companyId, host, System.currentTimeMillis() + YEAR);
        Map<String, Object> meeting = new java.util.LinkedHashMap<String, Object>();
        meeting.put("confId", confId);
        meeting.put("meetingNo", String.valueOf(confId));
        meeting.put("password", "");
        meeting.put("accountId", hostAccount.get("accountId"));
        standIn.server.store.table("conf.meetings").add(meeting);
    }

    @Test
    public void meetingIsJoinedByItsHostsPhone() {
        StandInServer.User host = standIn.server.store.addUser("13900000091", "h-secret", "Host Hana");
        hostsMeeting(host, COMPANY, "Stand-in Tech", 1000000777L);
        StandInServer.User user = companyUser(standIn);

        VmMainActivity home = meetingHome();
        home.findViewById(R.id.linear_join).performClick();
        VmJoinmeetingActivity join = next(home, VmJoinmeetingActivity.class);
        ((EditText) join.findViewById(R.id.input_phone)).setText("139 0000 0091");
        // The phone is typed with spaces, yet the join finds the host by its digits, and the
        // logged-on user joins as a guest rather than as host.
        join.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();

        assertEquals("1000000777", MeetingEngine.get().getMeetingNo());
        assertFalse(MeetingEngine.get().isHost());
    }

    @Test
    public void hostWithMeetingsInTwoCompaniesIsJoinedInTheVenueChosenByName() {
        StandInServer.User host = standIn.server.store.addUser("13900000093", "h-secret", "Host Jun");
        // Two companies of the same host, each holding one meeting, lead to a venue dialog. It is
        // expected to list the companies by name in the order they were seeded.
        hostsMeeting(host, COMPANY, "Stand-in Tech", 1000000781L);
        hostsMeeting(host, 301L, "Harbour Labs", 1000000782L);
        companyUser(standIn);

        VmMainActivity home = meetingHome();
        home.findViewById(R.id.linear_join).performClick();
        VmJoinmeetingActivity join = next(home, VmJoinmeetingActivity.class);
        ((EditText) join.findViewById(R.id.input_phone)).setText("13900000093");
        join.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();

        ListView venues = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(venues).populateItems();
        assertEquals(2, venues.getChildCount());
        assertEquals("Stand-in Tech", ((TextView) venues.getChildAt(0).findViewById(R.id.tv_display)).getText().toString());
        assertEquals("Harbour Labs", ((TextView) venues.getChildAt(1).findViewById(R.id.tv_display)).getText().toString());
        // Picking row 1, the second company, joins its meeting, 1000000782.
        shadowOf(venues).performItemClick(1);
        standIn.settle();

        assertEquals("1000000782", MeetingEngine.get().getMeetingNo());
    }

    @Test
    public void reservedMeetingIsListed() {
        StandInServer.User user = companyUser(standIn);
        account(standIn, user, true);
        VmAppointmentActivity list = fromMeetingHome(R.id.linear_appoint, VmAppointmentActivity.class);
        // Before any reservation exists, the empty note is shown.
        assertTrue(list.findViewById(R.id.tv_appointment_empty).isShown());

        list.findViewById(R.id.btn_add_appointment).performClick();
        VmAddappointActivity add = next(list, VmAddappointActivity.class);
        ((EditText) add.findViewById(R.id.inputTheme)).setText("Budget review");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Sets tomorrow as the date through the screen's date callback, with no picker shown. The
        // times are written straight into the labels, and 10:00 to 11:00 is expected to be stored
        // as duration 60.
        add.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TextView) add.findViewById(R.id.showStartTime)).setText("10:00");
        ((TextView) add.findViewById(R.id.showEndTime)).setText("11:00");
        add.findViewById(R.id.btn_confirm).performClick();
        standIn.settle();

        assertEquals("Budget review", table("conf.reservations").get(0).get("subject"));
        assertEquals(60, table("conf.reservations").get(0).get("duration"));
        ListView rows = (ListView) list.findViewById(R.id.list_appointment);
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(list.findViewById(R.id.tv_appointment_empty).isShown());
    }

    @Test
    public void reservationIsChangedFromItsDetails() {
        StandInServer.User user = companyUser(standIn);
        VmMeetingdetailsActivity details = details(user, account(standIn, user, true));
        assertEquals("Budget review", ((TextView) details.findViewById(R.id.showMeetingTheme)).getText().toString());

        // The modify menu item opens the same add screen, prefilled with the reservation.
        shadowOf(details).clickMenuItem(R.id.action_modify);
        VmAddappointActivity edit = next(details, VmAddappointActivity.class);
        assertEquals("Budget review", ((EditText) edit.findViewById(R.id.inputTheme)).getText().toString());
        ((EditText) edit.findViewById(R.id.inputTheme)).setText("Budget review II");
        edit.findViewById(R.id.btn_confirm).performClick();
        standIn.settle();

        // Still one row: editing changes the reservation in place rather than adding a second.
        assertEquals(1, table("conf.reservations").size());
        assertEquals("Budget review II", table("conf.reservations").get(0).get("subject"));
    }

    @Test
    public void reservationIsDeletedFromItsDetails() {
        StandInServer.User user = companyUser(standIn);
        VmMeetingdetailsActivity details = details(user, account(standIn, user, true));

        // Removing deletes the stored reservation and closes the details screen.
        shadowOf(details).clickMenuItem(R.id.action_remove);
        standIn.settle();

        assertTrue(table("conf.reservations").isEmpty());
        assertTrue(details.isFinishing());
    }

    @Test
    public void invitationLinkJoinsTheHostsMeeting() {
        StandInServer.User user = companyUser(standIn);
        VmMeetingdetailsActivity details = details(user, account(standIn, user, true));

        shadowOf(details).clickMenuItem(R.id.action_addfriend);
        // The share dialog's list is found by searching its window's view tree for the first
        // ListView.
        ListView channels = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(channels).performItemClick(3); // other apps
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The started intent is a chooser; the share intent itself is carried in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Budget review"));
        String link = text.substring(text.indexOf("https://"), text.indexOf('\n', text.indexOf("https://"))).trim();
        // The expected link ends with the logged-on user's phone, AccountSteps.PHONE.
        assertEquals("https://meeting.host.example/j/" + AccountSteps.PHONE, link);

        Activity viewer = caller();
        // An outside activity opens the link as an ACTION_VIEW intent. The scheme handler must
        // accept it, and the engine then joins the meeting numbered by that phone.
        assertTrue(SchemeController.handleIntent(viewer, new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        assertEquals(AccountSteps.PHONE, MeetingEngine.get().getMeetingNo());
    }

    @Test
    public void invitationGivesTheMeetingTimeInChinaStandardTime() {
        java.util.TimeZone phoneZone = java.util.TimeZone.getDefault();
        // The phone's zone is set to UTC so that a time rendered in the phone's zone would not
        // match. The finally block restores the old default for later tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            StandInServer.User user = companyUser(standIn);
            VmMeetingdetailsActivity details = details(user, account(standIn, user, true));

            shadowOf(details).clickMenuItem(R.id.action_addfriend);
            ListView channels = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            shadowOf(channels).performItemClick(3); // other apps
            Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The expected time is the stored startTime formatted in GMT+08:00. It must appear
            // with the GMT+8:00 label in the shared text, whatever the phone's zone.
            java.text.SimpleDateFormat china = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            china.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
            String time = china.format(table("conf.reservations").get(0).get("startTime"));
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("会议时间：" + time + "，GMT+8:00"));
        } finally {
            java.util.TimeZone.setDefault(phoneZone);
        }
    }

    /**
     * A depth-first search that returns the first ListView in pre-order, checking the view itself
     * first; it returns null when the tree has none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The phone's calendar, as the calendar provider keeps it: rows of calendars, events and reminders. */
    public static class Calendars extends ContentProvider {
        /**
         * Rows per table, keyed by the URI's first path segment, such as calendars, events or
         * reminders, which the test reads back.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

        private List<ContentValues> table(Uri uri) {
            // Creates an empty table on first use, so a query on an unseen table returns no rows
            // instead of failing.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<ContentValues>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Offers only an _id column, numbered 1..n in row order; projection, selection and
            // sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (int i = 0; i < table(uri).size(); i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            table(uri).add(values);
            // The new row's id is the table's size after the add, so the first event gets 1,
            // matching query's numbering. clearQuery drops any query parameters from the returned
            // URI.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table(uri).size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void meetingIsAddedToThePhonesCalendar() {
        // Registers the provider under the calendar authority and grants both calendar
        // permissions, so the app's permission checks pass.
        Calendars calendar = Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        StandInServer.User user = companyUser(standIn);
        VmMeetingdetailsActivity details = details(user, account(standIn, user, true));

        shadowOf(details).clickMenuItem(R.id.action_addCalendar);

        // No calendar row was seeded, so the one calendars row was inserted by the app.
        assertEquals(1, calendar.tables.get("calendars").size());
        ContentValues event = calendar.tables.get("events").get(0);
        Map<String, Object> reservation = table("conf.reservations").get(0);
        assertEquals("Budget review", event.getAsString("title"));
        assertEquals(reservation.get("startTime"), event.getAsLong("dtstart"));
        // The event ends 60 minutes after the start, from the seeded duration of 60: startTime +
        // 3,600,000 ms.
        assertEquals((Long) reservation.get("startTime") + 60 * 60000L, (long) event.getAsLong("dtend"));
        // The reminder points at event id 1, the id that insert returned for the first event.
        assertEquals(Long.valueOf(1), calendar.tables.get("reminders").get(0).getAsLong("event_id"));
        assertEquals(details.getString(R.string.meeting_new_event_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtAccountsArePaidThroughThePayScreen() {
        StandInServer.User user = companyUser(standIn);
        // The user is given confPurchaseAuthority, and one price category and two pay styles are
        // seeded.
        user.data.put("confPurchaseAuthority", true);
        standIn.server.store.table("conf.categories").add(MeetingsEndpoints.category(0, 1, 300, 260, 5));
        standIn.server.store.table("pay.styles").add(MeetingsEndpoints.payStyle("wechat", "微信支付"));
        standIn.server.store.table("pay.styles").add(MeetingsEndpoints.payStyle("alipay", "支付宝"));
        AliPayTesting.answer("9000");
        // The zlPay build config is set to the StandIn server's /pay path, so the pay screen's
        // requests can be answered there.
        TaltevoApp.getBuildConfigs().zlPay = standIn.server.getBaseUrl() + "/pay";

        VmBuyaccountActivity buy = fromMeetingHome(R.id.tv_main_buy, VmBuyaccountActivity.class);
        ((TextView) buy.findViewById(R.id.input_num_et)).setText("4");
        // The count is typed as 4 and the increase button is tapped once before buying; the pay
        // screen must then receive a total of 1300.00.
        buy.findViewById(R.id.increase_count_btn).performClick();
        buy.findViewById(R.id.tv_buy).performClick();
        standIn.settle();

        ZLPayActivity pay = next(buy, ZLPayActivity.class);
        assertEquals("1300.00", pay.getIntent().getStringExtra(ZLPayActivity.KEY_TOTAL_FEE));
        ListView methods = (ListView) pay.findViewById(R.id.pay_list);
        // Waits until both seeded pay styles appear in the pay list before choosing one.
        standIn.until(() -> methods.getAdapter() != null && methods.getAdapter().getCount() == 2);
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            // Clicks the row whose onlinePayStyleNo matches the second seeded style, wherever the
            // list places it.
            if ("alipay".equals(((JSONObject) methods.getAdapter().getItem(i)).optString("onlinePayStyleNo"))) {
                shadowOf(methods).performItemClick(i);
            }
        }
        // The pay screen finishes once payment completes. The buy screen then starts the success
        // screen and finishes as well.
        standIn.until(pay::isFinishing);

        Intent success = shadowOf(buy).getNextStartedActivity();
        assertEquals(VmBuysuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void buyScreensFirstTotalIsWhatBuyOrders() {
        StandInServer.User user = companyUser(standIn);
        user.data.put("confPurchaseAuthority", true);
        standIn.server.store.table("conf.categories").add(MeetingsEndpoints.category(0, 1, 300, 260, 5));

        VmBuyaccountActivity buy = fromMeetingHome(R.id.tv_main_buy, VmBuyaccountActivity.class);
        // Reads the total the buy screen shows before anything is changed. The ordered amount,
        // formatted with the same string resource, must equal it, and must be 1300.00.
        String shown = ((TextView) buy.findViewById(R.id.tv_price)).getText().toString();
        buy.findViewById(R.id.tv_buy).performClick();
        standIn.settle();

        String ordered = shadowOf(buy).getNextStartedActivity().getStringExtra(ZLPayActivity.KEY_TOTAL_FEE);
        assertEquals(shown, buy.getString(R.string.meeting_buyaccount_amout, Float.parseFloat(ordered)));
        assertEquals("1300.00", ordered);
    }

    @Test
    public void renewalOfTheChosenAccountGoesToThePayScreen() {
        StandInServer.User user = companyUser(standIn);
        user.data.put("confPurchaseAuthority", true);
        // An expired account is seeded, and it becomes row 0 of the renewal list.
        account(standIn, user, false);
        standIn.server.store.table("conf.categories").add(MeetingsEndpoints.category(0, 1, 300, 260, 5));

        VmContinueActivity renew = fromMeetingHome(R.id.tv_main_delay, VmContinueActivity.class);
        ListView accounts = (ListView) renew.findViewById(R.id.listView);
        shadowOf(accounts).populateItems();
        shadowOf(accounts).performItemClick(0);
        renew.findViewById(R.id.tv_buy).performClick();
        standIn.settle();

        ZLPayActivity pay = next(renew, ZLPayActivity.class);
        // priced by the server from the stored category (one account under 5: 300 a month, 12 months), not at the
        // 4296.00 the screen works out and posts
        assertEquals("3600.00", pay.getIntent().getStringExtra(ZLPayActivity.KEY_TOTAL_FEE));
        Map<String, Object> order = table("conf.orders").get(0);
        assertEquals("3600.00", order.get("amount"));
        // The pay screen's order number is the stored order's billId as text.
        assertEquals(String.valueOf(order.get("billId")), pay.getIntent().getStringExtra(ZLPayActivity.KEY_ORDER_NO));
    }

    @Test
    public void guestJoinsFromTheStandAloneHome() {
        // No user is logged on in this test; the host's meeting is seeded directly on a year-valid
        // account.
        StandInServer.User host = standIn.server.store.addUser("13900000092", "h-secret", "Host Ivo");
        Map<String, Object> hostAccount = MeetingsEndpoints.seedAccount(standIn.server, COMPANY, host, System.currentTimeMillis() + YEAR);
        Map<String, Object> meeting = new java.util.LinkedHashMap<String, Object>();
        meeting.put("confId", 1000000778L);
        meeting.put("meetingNo", "1000000778");
        meeting.put("password", "");
        meeting.put("accountId", hostAccount.get("accountId"));
        standIn.server.store.table("conf.meetings").add(meeting);

        VmHomeActivity home = open(VmHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), VmHomeActivity.class));
        standIn.settle();
        ((EditText) home.findViewById(R.id.input_phone)).setText("1000000778");
        // The meeting number is typed into the phone field, and joining happens on this screen:
        // the engine gets the number and no other screen is started.
        home.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();

        assertEquals("1000000778", MeetingEngine.get().getMeetingNo());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
