/*
 * Tests drive ActionDispatcherActivity through Robolectric, using an intent built from an action
 * code and optional JSON data. Each then checks what the dispatcher did: which screen it started
 * next, which dialog it showed, or which toast it raised. HomeSession sets up the user against the
 * StandIn rule, either logging on or moving the user into an approved home, before the dispatch
 * that needs it. Starts that go through a FragmentLaunch are identified by the fragment name in
 * their extras rather than by their component.
 */
package com.taltevo.android.dispatcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.business.fragment.BusinessCategoryFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.launchpad.ActionType;

import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;
import com.taltevo.android.plugin.videoconfImpl.VmMainActivity;
import com.taltevo.android.vendor.main.fragment.ActivitiesFragment;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceListActivity;
import com.taltevo.android.vendor.modual.punch.PunchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification or QR action reaches ActionDispatcherActivity, which hands it to the action its code maps
 * to: a known action opens its screen, one that needs a log-on asks for it first, an unknown one says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    /**
     * JSON data for the more-button action, giving the item location and item group the dispatcher
     * passes on to the editor it opens.
     */
    private static final String MORE = "{\"itemLocation\":\"/home\",\"itemGroup\":\"Bizs\"}";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * getIntent packs the code and data the way the dispatcher expects, and setup() runs create,
     * start and resume. So by the time this returns, the dispatcher has already acted on the code
     * and any start, dialog or toast can be read.
     */
    private ActivityController<ActionDispatcherActivity> dispatch(byte type, String data) {
        Intent intent = ActionDispatcherActivity.getIntent(HomeSession.app(), type, data);
        return Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup();
    }

    @Test
    public void aLoggedOnUsersMoreActionOpensTheMoreEditorAndTheDispatcherCloses() {
        // Logging on first lets the more action go straight to its editor instead of the log-on
        // dialog checked in the next test.
        HomeSession.logOn(standIn);
        ActivityController<ActionDispatcherActivity> controller = dispatch(ActionType.MORE_BUTTON.getCode(), MORE);

        // The editor opens inside a FragmentLaunch, so the component alone says little; the
        // fragment class name in KEY_FRAGMENT_NAME tells which screen it is.
        Intent next = HomeSession.nextStarted(controller.get());
        assertEquals(FragmentLaunch.class.getName(), next.getComponent().getClassName());
        assertEquals(BusinessCategoryFragment.class.getName(), next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        // Finishing is only asserted after pause and stop: the dispatcher is expected to close
        // once another screen has replaced it, not at the moment it starts one.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aVisitorIsAskedToLogOnAndTheDialogStaysUp() {
        // No log-on here, so the same action meets a visitor and must ask for a log-on first.
        ActivityController<ActionDispatcherActivity> controller = dispatch(ActionType.MORE_BUTTON.getCode(), MORE);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the log-on dialog is showing, the dispatcher must still be alive.
        assertFalse(controller.get().isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click queued on the main looper, so the start of the log-on screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = HomeSession.nextStarted(controller.get());
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMembersOnlyActionSendsANonMemberToTheAddressesAndLetsAnApprovedResidentIn() {
        HomeSession.logOn(standIn);
        // Logged on but with no home yet, so the members-only PUNCH action is refused with the
        // need-an-address dialog; this action takes no data.
        ActivityController<ActionDispatcherActivity> controller = dispatch(ActionType.PUNCH.getCode(), null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text is looked up by its string resource anywhere in the dialog's view
        // tree, so layout changes inside the dialog do not matter.
        assertNotNull(HomeSession.findText(dialog.getWindow().getDecorView(),
                HomeSession.app().getString(R.string.access_need_address)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = HomeSession.nextStarted(controller.get());
        // Confirming the dialog sends the user to the addresses screen, which is a fragment in a
        // FragmentLaunch.
        assertEquals(AllAddressFragment.class.getName(), next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        // With an approved home, a fresh dispatch of the same code shows no dialog and starts
        // PunchActivity directly; the dispatcher's next start is read straight from its shadow.
        HomeSession.moveIntoApprovedHome(7L);
        next = shadowOf(dispatch(ActionType.PUNCH.getCode(), null).get()).getNextStartedActivity();
        assertEquals(PunchActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns the fragment name when the started intent carries one (FragmentLaunch screens),
     * otherwise the component class name, so one assertion covers both kinds of screen. For
     * example, ACTIVITIES yields ActivitiesFragment while FORUM yields ForumActivity.
     */
    private static String opened(ActionType type, String data) {
        Intent next = shadowOf(HomeSession.dispatch(type, data)).getNextStartedActivity();
        String fragment = next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME);
        return fragment != null ? fragment : next.getComponent().getClassName();
    }

    @Test
    public void theOtherPartsLaunchpadEntriesOpenTheirScreens() {
        // Logged on and in an approved home, so no entry below is stopped by a log-on or
        // membership dialog.
        HomeSession.logOn(standIn);
        HomeSession.moveIntoApprovedHome(7L);

        assertEquals(ForumActivity.class.getName(), opened(ActionType.FORUM, "{\"forumId\":1}"));
        assertEquals(ActivitiesFragment.class.getName(), opened(ActionType.ACTIVITIES, null));
        assertEquals(ServiceAllianceListActivity.class.getName(),
                opened(ActionType.SERVICE_ALLIANCE, "{\"type\":1,\"parentId\":0,\"displayType\":\"list\"}"));
        assertEquals(AccesscontrolActivity.class.getName(),
                opened(ActionType.ACCESS_CONTROL, "{\"isSupportQR\":1,\"isSupportSmart\":1}"));
        assertEquals(WebViewActivity.class.getName(), opened(ActionType.URL, "{\"url\":\"http://127.0.0.1/page.html\"}"));
        assertEquals(VmMainActivity.class.getName(), opened(ActionType.VIDEO_CONF, null));
    }

    @Test
    public void anUnknownActionIsReportedUnsupported() {
        HomeSession.logOn(standIn);
        // 99 is a code the dispatcher maps to no action.
        dispatch((byte) 99, null);

        // the app's toasts carry their text in their own view (ToastManager)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(HomeSession.app().getString(R.string.unsupprt), toast.getText().toString());
    }
}
