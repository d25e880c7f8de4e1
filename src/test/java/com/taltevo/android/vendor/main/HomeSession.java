package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.ui.user.SceneType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home part's tests: the seeded user logged on through the log-on screen, the main screen it opens,
 * and ways to find what a screen shows.
 */
public class HomeSession {

    /** Logs the seeded user on through the log-on form; the session stays in the app's preferences. */
    public static LogonActivity logOn(StandIn standIn) {
        StartScreens.grantPermissions();
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        // the form hides the keyboard from the focused field; Robolectric's activity keeps its own current focus
        shadowOf(logon).setCurrentFocus(logon.findViewById(R.id.et_password));
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);
        return logon;
    }

    /** Logs on and opens the main screen the log-on screen starts, with its data and tabs loaded. */
    public static MainActivity startMain(StandIn standIn) {
        LogonActivity logon = logOn(standIn);
        Intent next = nextStarted(logon);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = new Intent(app(), MainActivity.class);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        standIn.settle();
        return activity;
    }

    /** Makes the logged-on user's current scene an approved home (family) in community 1, as a member's is. */
    public static void moveIntoApprovedHome(long familyId) {
        FamilyDTO home = new FamilyDTO();
        home.setId(familyId);
        home.setCommunityId(1L);
        home.setCityId(1L);
        home.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        home.setMembershipStatus(GroupMemberStatus.ACTIVE.getCode());
        StartScreens.enterScene("scene-family-" + familyId, SceneType.FAMILY, "family", home);
    }

    /** Hands an action to the dispatcher, as a launchpad item, notification or QR code does. */
    public static ActionDispatcherActivity dispatch(ActionType type, String data) {
        Intent intent = ActionDispatcherActivity.getIntent(app(), type.getCode(), data);
        return Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup().get();
    }

    /** Starts the screen the dispatcher opened for the action (a FragmentLaunch host or an activity). */
    public static Activity open(StandIn standIn, ActionType type, String data) {
        Intent next = nextStarted(dispatch(type, data));
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            standIn.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The shown view whose text is this, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText() != null
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the app asked to start, from this activity or from the application. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
