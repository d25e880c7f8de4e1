/*
 * Shared steps for the video meeting tests. companyUser logs a user on, enters an enterprise scene
 * for company 300 and loads the user's info. account and reservation seed rows in the StandIn
 * store. open, next and caller build screens through Robolectric and record their controllers in
 * one static list, which closeAll tears down; a test class should therefore call closeAll after
 * each test. The dialog and toast helpers read the latest one shown and return null when there is
 * none.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MeetingsEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video meeting tests' user: logged on, working at a certified company (its scene chosen), with its
 * user info loaded; and ways to go from screen to screen.
 */
public class MeetingSteps {

    /**
     * The company id used for the scene, the user's organization and every account seeded through
     * account().
     */
    public static final long COMPANY = 300L;
    /**
     * The number of milliseconds in 365 days: 365 × 24 × 3600 × 1000 = 31,536,000,000. The 365L
     * keeps the product in long, since the result is far above Integer.MAX_VALUE.
     */
    public static final long YEAR = 365L * 24 * 3600 * 1000;

    public static StandInServer.User companyUser(StandIn standIn) {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        OrganizationDTO company = new OrganizationDTO();
        company.setId(COMPANY);
        company.setName("Stand-in Tech");
        company.setCommunityId(1L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        company.setDefaultForumId(1L);
        company.setFeedbackForumId(2L);
        StartScreens.enterScene("scene-enterprise-300", SceneType.ENTERPRISE, "organization", company);
        // The same company is also listed among the user's organizations on the server side.
        Map<String, Object> organization = new LinkedHashMap<String, Object>();
        organization.put("id", COMPANY);
        organization.put("name", "Stand-in Tech");
        standin.AccountEndpoints.organizations(user).add(organization);
        // Queues the user-info request under this class's tag and settles, so the info is loaded
        // before the user is returned.
        RestRequestManager.addRequest(new GetUserInfoRequest(RuntimeEnvironment.getApplication()).call(), MeetingSteps.class);
        standIn.settle();
        return user;
    }

    /** A meeting account of the company given to the user, valid for a year (or expired a year ago). */
    public static Map<String, Object> account(StandIn standIn, StandInServer.User owner, boolean valid) {
        // The expiry is now plus or minus YEAR, so valid=false gives an account that expired 365
        // days ago.
        return MeetingsEndpoints.seedAccount(standIn.server, COMPANY, owner,
                System.currentTimeMillis() + (valid ? YEAR : -YEAR));
    }

    /** A reservation of the user's, kept by the stand-in as /conf/reserveVideoConf keeps it. */
    public static Map<String, Object> reservation(StandIn standIn, StandInServer.User user, String subject) {
        Map<String, Object> reservation = new LinkedHashMap<String, Object>();
        // The id is drawn from the store's own counter.
        reservation.put("id", standIn.server.store.nextId());
        reservation.put("uid", user.id);
        reservation.put("subject", subject);
        reservation.put("description", "weekly");
        reservation.put("timeZone", "GMT+8:00");
        reservation.put("confHostKey", "");
        // 10:00 two days on: the edit form takes the end on the start's day, so a late hour would end before it starts
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        reservation.put("startTime", start.getTimeInMillis());
        // Sixty minutes; the calendar test expects the event to end 60 × 60000 ms after startTime.
        reservation.put("duration", 60);
        standIn.server.store.table("conf.reservations").add(reservation);
        return reservation;
    }

    /**
     * Static, so it outlives a single test until closeAll empties it.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, with its views shown, before
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test opened, so their receivers do not outlive it. */
    public static void closeAll() {
        for (ActivityController<?> controller : sOpened) {
            // Each screen was resumed by setup(), so pause, then stop, then destroy follows the
            // order its lifecycle allows.
            controller.pause().stop().destroy();
        }
        sOpened.clear();
    }

    /** The screen the activity started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When nothing was started, the comparison is against null, so the assertion fails naming
        // the expected class instead of throwing NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(expected, intent);
    }

    public static Activity caller() {
        // A plain activity with no intent, used to act as an outside caller.
        return open(Activity.class, null);
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the dialog has no android.R.id.message view.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails. It then idles the main looper so work the click posts runs.
     */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String toastText() {
        // Returns null when no toast has been shown; otherwise returns the text from the app's own
        // toast layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
