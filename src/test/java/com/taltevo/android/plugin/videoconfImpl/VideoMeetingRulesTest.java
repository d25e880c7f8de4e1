/*
 * Checks the video meeting rules under Robolectric by seeding users, meeting accounts and table
 * rows through the MeetingSteps helpers and the StandIn rule's server, then clicking the real
 * screens. Each test opens a screen with open, clicks a view, and calls standIn.settle() so the
 * queued requests are answered before it asserts. The assertions cover the dialog or toast text,
 * the next started activity, rows in server tables such as conf.meetings, or the state held by
 * MeetingEngine.get(). That engine is reached through a static accessor and outlives a single
 * test, so close() tears it down after each one.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Intent;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

import standin.StandInServer;
import standin.meeting.MeetingEngine;

import static com.taltevo.android.plugin.videoconfImpl.MeetingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the video meeting jobs rest on: who may start, buy or renew, what a reservation must hold, and the
 * refusals the user is told of.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class VideoMeetingRulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Runs after every test whether it passed or failed, so a meeting joined in one test cannot
     * leave a meeting number or host flag behind for the next test's MeetingEngine checks.
     */
    @After
    public void close() {
        closeAll();
        MeetingEngine.get().leave();
    }

    /**
     * Opens the meeting home with an explicit component intent, for the tests that click its
     * entries.
     */
    private VmMainActivity home() {
        return open(VmMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), VmMainActivity.class));
    }

    @Test
    public void userOfNoCertifiedCompanyIsAskedToCertifyFirst() {
        StandInServer.User user = companyUser(standIn);
        // Emptying the user's organization list leaves them with no certified company, so the
        // held-meeting entry stops at a dialog.
        standin.AccountEndpoints.organizations(user).clear();
        VmMainActivity home = home();

        home.findViewById(R.id.linear_held).performClick();
        standIn.settle();

        assertEquals("您还没有进行企业认证，马上前往认证？", dialogMessage());
        // A null next activity shows the click opened no screen past the dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredAccountIsSentToRenewal() {
        StandInServer.User user = companyUser(standIn);
        user.data.put("confPurchaseAuthority", true);
        // The false flag seeds the account this test treats as expired, and the held-meeting entry
        // turns that into the renewal dialog asserted next.
        account(standIn, user, false);
        VmMainActivity home = home();

        home.findViewById(R.id.linear_held).performClick();
        standIn.settle();
        assertEquals("您的视频会议账号已过期，是否前往续费？", dialogMessage());
        confirmDialog();

        // With purchase authority granted, confirming the dialog opens the renewal screen.
        assertEquals(VmContinueActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountBusyInAnotherMeetingIsFreedBeforeStarting() {
        StandInServer.User user = companyUser(standIn);
        Map<String, Object> account = account(standIn, user, true);
        // Another screen joins the meeting first so the account is marked busy (occupyFlag 1)
        // before home tries to start a meeting with it.
        VmHeldmeetingActivity other = open(VmHeldmeetingActivity.class,
                new Intent().putExtra("accountId", (Long) account.get("accountId")));
        other.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();
        assertEquals(1, account.get("occupyFlag"));

        VmMainActivity home = home();
        home.findViewById(R.id.linear_held).performClick();
        standIn.settle();
        assertEquals(home.getString(R.string.meeting_occupy_dialog_hint), dialogMessage());
        confirmDialog();
        standIn.settle();

        // Confirming the busy dialog frees the account (occupyFlag back to 0) and drops the
        // running meeting row, and only then is the held-meeting screen started.
        assertEquals(0, account.get("occupyFlag"));
        assertTrue(standIn.server.store.table("conf.meetings").isEmpty());
        assertEquals(VmHeldmeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reservedMeetingIsStartedFromItsDetailsByTheAccountsBuyer() {
        StandInServer.User user = companyUser(standIn);
        user.data.put("confPurchaseAuthority", true);
        Map<String, Object> account = account(standIn, user, true);
        // The Object from the map is cast to Long and then unboxed to long, so the
        // putExtra(String, long) overload is used for the account id.
        Intent intent = new Intent().putExtra(VmMeetingdetailsActivity.ACCOUNT_ID, (long) (Long) account.get("accountId"))
                .putExtra(VmMeetingdetailsActivity.MEETING_THEME, "Budget review")
                .putExtra(VmMeetingdetailsActivity.MEETING_PWD, "77");
        VmMeetingdetailsActivity details = open(VmMeetingdetailsActivity.class, intent);

        details.findViewById(R.id.startMeetingBtn).performClick();
        standIn.settle();

        Map<String, Object> meeting = (Map<String, Object>) standIn.server.store.table("conf.meetings").get(0);
        assertEquals("Budget review", meeting.get("confName"));
        // The engine joins the very meeting the server created, and as host, because this user
        // bought the account.
        assertEquals(meeting.get("meetingNo"), MeetingEngine.get().getMeetingNo());
        assertTrue(MeetingEngine.get().isHost());
    }

    @Test
    public void busyAccountIsFreedBeforeTheReservedMeetingStartsFromItsDetails() {
        StandInServer.User user = companyUser(standIn);
        user.data.put("confPurchaseAuthority", true);
        Map<String, Object> account = account(standIn, user, true);
        // A meeting row with confId 42 is put in by hand and the account is marked busy in it, so
        // starting from the details screen takes the busy path.
        Map<String, Object> running = new java.util.LinkedHashMap<String, Object>();
        running.put("confId", 42L);
        running.put("accountId", account.get("accountId"));
        standIn.server.store.table("conf.meetings").add(running);
        account.put("occupyFlag", 1);
        account.put("confId", 42L);
        Intent intent = new Intent().putExtra(VmMeetingdetailsActivity.ACCOUNT_ID, (long) (Long) account.get("accountId"))
                .putExtra(VmMeetingdetailsActivity.MEETING_THEME, "Budget review");
        VmMeetingdetailsActivity details = open(VmMeetingdetailsActivity.class, intent);

        details.findViewById(R.id.startMeetingBtn).performClick();
        standIn.settle();
        // The second settle lets the request made by the confirmed dialog answer before the toast
        // and tables are read.
        confirmDialog();
        standIn.settle();

        assertEquals(details.getString(R.string.meeting_main_tips0), toastText());
        Map<String, Object> meeting = (Map<String, Object>) standIn.server.store.table("conf.meetings").get(0);
        // Only one row is left, and it carries the new theme, and the account's confId points at
        // it, so the busy meeting did not stay beside the new one.
        assertEquals(1, standIn.server.store.table("conf.meetings").size());
        assertEquals("Budget review", meeting.get("confName"));
        assertEquals(meeting.get("confId"), account.get("confId"));
    }

    @Test
    public void reservedMeetingIsStartedFromItsRow() {
        StandInServer.User user = companyUser(standIn);
        Map<String, Object> account = account(standIn, user, true);
        Intent intent = new Intent().putExtra("accountId", (Long) account.get("accountId"));
        // The reservation's host key 55 is expected to come back as the started meeting's
        // password.
        reservation(standIn, user, "Standup").put("confHostKey", "55");
        VmAppointmentActivity list = open(VmAppointmentActivity.class, intent);
        standIn.settle();

        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.list_appointment);
        // Robolectric does not lay out ListView rows by itself, and populateItems makes
        // getChildAt(0) return the first reservation's row.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.tv_add_appointmeeting).performClick();
        standIn.settle();

        Map<String, Object> meeting = (Map<String, Object>) standIn.server.store.table("conf.meetings").get(0);
        assertEquals("Standup", meeting.get("confName"));
        assertEquals("55", meeting.get("password"));
        assertEquals(meeting.get("meetingNo"), MeetingEngine.get().getMeetingNo());

        // Leaving the engine must also end the meeting on the server, shown by the empty
        // conf.meetings table.
        MeetingEngine.get().leave();
        standIn.settle();
        assertTrue(standIn.server.store.table("conf.meetings").isEmpty());
    }

    @Test
    public void renewalWithAnInvoiceNeedsAMailAddress() {
        StandInServer.User user = companyUser(standIn);
        account(standIn, user, true);
        VmContinueActivity renew = open(VmContinueActivity.class, new Intent());
        standIn.settle();
        android.widget.ListView accounts = (android.widget.ListView) renew.findViewById(R.id.listView);
        shadowOf(accounts).populateItems();
        // Picks the first account to renew before the invoice box is ticked.
        shadowOf(accounts).performItemClick(0);

        renew.findViewById(R.id.checkbox_invoice).performClick();
        // Ticking the invoice box shows the mail field, and buying with that field left empty is
        // refused.
        assertTrue(renew.findViewById(R.id.inputMail).isShown());
        renew.findViewById(R.id.tv_buy).performClick();
        standIn.settle();

        assertEquals(renew.getString(R.string.meeting_buyaccount_tips3), toastText());
        // No order row is written when the mail check fails.
        assertTrue(standIn.server.store.table("conf.orders").isEmpty());
    }

    @Test
    public void standAloneHomeClosesWhenTheUserHasLoggedOn() {
        StartScreens.grantPermissions();
        // Permissions are granted and a user is seeded so the log-on screen reached from the
        // standalone home can log on.
        StartScreens.seedUser(standIn.server);
        VmHomeActivity home = open(VmHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), VmHomeActivity.class));
        standIn.settle();

        home.findViewById(R.id.tv_login).performClick();
        LogonActivity logon = next(home, LogonActivity.class);
        shadowOf(logon).setCurrentFocus(logon.findViewById(R.id.et_password));
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);
        standIn.settle();

        // The standalone home finishes itself once the log-on completes.
        assertTrue(home.isFinishing());
    }

    @Test
    public void buyScreenOpensThePriceListPage() {
        companyUser(standIn);
        VmBuyaccountActivity buy = open(VmBuyaccountActivity.class, new Intent());
        standIn.settle();

        buy.findViewById(R.id.btn_showPrice).performClick();
        standIn.settle();

        Intent page = shadowOf(buy).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The price page URL is the server's base URL with the price path appended, passed to the
        // web view under UrlHandler.KEY_URL.
        assertEquals(standIn.server.getBaseUrl() + "/conf/telPrice.html", page.getStringExtra(UrlHandler.KEY_URL));
    }

    @Test
    public void userWithoutPurchaseAuthorityCannotBuy() {
        // companyUser alone gives no confPurchaseAuthority, so the buy entry is refused.
        companyUser(standIn);
        VmMainActivity home = home();

        home.findViewById(R.id.tv_main_buy).performClick();
        standIn.settle();

        assertEquals("您无此操作权限，请联系您所在企业的管理员购买账号。", dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void reservationMustStartInTheFutureAndEndAfterItStarts() {
        StandInServer.User user = companyUser(standIn);
        VmAddappointActivity add = open(VmAddappointActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.inputTheme)).setText("Retro");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, as onDateSet expects, so yesterday's date is passed
        // through unchanged.
        add.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.btn_confirm).performClick();
        // No settle comes before this check, so the past date is rejected on the screen before any
        // request is sent.
        assertEquals(add.getString(R.string.meeting_addappoint_tips1), toastText());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        add.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((android.widget.TextView) add.findViewById(R.id.showStartTime)).setText("10:00");
        ((android.widget.TextView) add.findViewById(R.id.showEndTime)).setText("09:30");
        add.findViewById(R.id.btn_confirm).performClick();
        standIn.settle();

        assertEquals(add.getString(R.string.meeting_addappoint_tips0), toastText());
        // Neither rejected attempt stores a reservation.
        assertTrue(standIn.server.store.table("conf.reservations").isEmpty());
    }

    @Test
    public void meetingNumberWithNoMeetingIsNotJoined() {
        companyUser(standIn);
        VmJoinmeetingActivity join = open(VmJoinmeetingActivity.class, new Intent());

        ((EditText) join.findViewById(R.id.input_phone)).setText("1000009999");
        join.findViewById(R.id.btn_join_meeting).performClick();
        standIn.settle();

        // Joining an unknown number leaves the engine with no meeting number.
        assertNull(MeetingEngine.get().getMeetingNo());
    }

    @Test
    public void standAloneHomeSendsALoggedOnUserToTheMeetingHome() {
        companyUser(standIn);
        VmHomeActivity home = open(VmHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), VmHomeActivity.class));

        // No settle is needed here, since a logged-on user is sent on to the meeting home while
        // the screen is opened.
        assertTrue(home.isFinishing());
        assertEquals(VmMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
