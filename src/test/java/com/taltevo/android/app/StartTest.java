package com.taltevo.android.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import standin.AccountEndpoints;
import standin.ActivitiesEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the app to the log-on screen (on the first start its guide), and a log-on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own StandIn.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        // Runs before each test, so the permissions are already held when the first screen is
        // built.
        StartScreens.grantPermissions();
    }

    @org.junit.After
    public void leave() {
        StartScreens.leaveTheApp();
    }

    @Test
    public void startShowsTheLogOnForm() {
        // TestTaltevoApp, the app class that Robolectric creates here, extends TaltevoApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaltevoApp);
        LogonActivity logon = StartScreens.startLogon(standIn);

        assertTrue(logon.findViewById(R.id.et_phone).isShown());
        assertTrue(logon.findViewById(R.id.et_password).isShown());
        assertTrue(logon.findViewById(R.id.btn_sign_in).isShown());
        // on the screen, not laid out below it
        assertTrue(logon.findViewById(R.id.btn_sign_in).getGlobalVisibleRect(new android.graphics.Rect()));
        // No other screen follows: TestTaltevoApp stores the first-open preference as false, so
        // the log-on screen shows its form rather than starting the guide.
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void logOnOpensTheMainScreen() {
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);

        assertTrue(LocalPreferences.isLoggedIn(logon));
        assertEquals(StartScreens.PHONE, LocalPreferences.getAccount(logon));
        // getNextStartedActivity removes the intent it returns from the recorded queue, so it is
        // read once and handed to openMain.
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = StartScreens.openMain(next);
        standIn.settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));
        // Only that each path was called is checked, not the order or the count.
        assertTrue(standIn.server.calls().containsAll(Arrays.asList("/user/logon",
                "/ui/user/listUserRelatedScenes", "/user/getUserInfo", "/namespace/getNamespaceDetail")));
    }

    @Test
    public void theFirstStartGuidesToTheLogOnForm() {
        StartScreens.seedUser(standIn.server);
        // Undoes the first-open flag that TestTaltevoApp stored, so the log-on screen starts the
        // guide.
        StartScreens.firstStart();
        LogonActivity launcher = StartScreens.startLogon(standIn);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppGuidanceActivity.class.getName(), next.getComponent().getClassName());
        AppGuidanceActivity guide = Robolectric.buildActivity(AppGuidanceActivity.class, next).setup().get();
        // The guide has three pages with the form on the last one, so et_phone is not shown until
        // the pager reaches it.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
        assertFalse(guide.findViewById(R.id.et_phone).isShown());

        StartScreens.toLastGuidePage(guide);
        assertTrue(guide.findViewById(R.id.et_phone).isShown());
        assertTrue(guide.findViewById(R.id.tv_regist).isShown());
        // The guide has its own log-on form, so the main screen is started from the guide.
        StartScreens.logOn(standIn, guide, StartScreens.PHONE, StartScreens.PASSWORD);

        assertTrue(LocalPreferences.isLoggedIn(guide));
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = StartScreens.openMain(next);
        standIn.settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));
    }

    @Test
    public void signingInAfterTheRegionPickerLogsOn() {
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        ((EditText) logon.findViewById(R.id.et_phone)).setText(StartScreens.PHONE);
        ((EditText) logon.findViewById(R.id.et_password)).setText(StartScreens.PASSWORD);
        // Opens the region code picker; the cancelled result below brings the screen back as a
        // user backing out would.
        logon.findViewById(R.id.layout_region_code).performClick();
        // back from the picker: the screen resumes with no field focused
        shadowOf(logon).receiveResult(shadowOf(logon).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);

        // The click comes after a resume with no field focused, and it still has to log on.
        logon.findViewById(R.id.btn_sign_in).performClick();
        standIn.settle();

        assertTrue(LocalPreferences.isLoggedIn(logon));
    }

    @Test
    public void signingInOnTheGuideWithNoFieldFocusedLogsOn() {
        StartScreens.seedUser(standIn.server);
        StartScreens.firstStart();
        LogonActivity launcher = StartScreens.startLogon(standIn);
        // The controller is kept so the guide's lifecycle can be driven further down.
        ActivityController<AppGuidanceActivity> controller = Robolectric.buildActivity(AppGuidanceActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        AppGuidanceActivity guide = controller.get();
        StartScreens.toLastGuidePage(guide);
        ((EditText) guide.findViewById(R.id.et_phone)).setText(StartScreens.PHONE);
        ((EditText) guide.findViewById(R.id.et_password)).setText(StartScreens.PASSWORD);
        controller.pause().resume(); // back on the form: onResume clears the fields' focus

        guide.findViewById(R.id.btn_sign_in).performClick();
        standIn.settle();

        assertTrue(LocalPreferences.isLoggedIn(guide));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, "not-the-password");

        assertTrue(standIn.server.calls().contains("/user/logon"));
        assertFalse(LocalPreferences.isLoggedIn(logon));
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void signingUpFromTheLogOnScreenClosesIt() {
        LogonActivity logon = StartScreens.startLogon(standIn);
        logon.findViewById(R.id.tv_regist).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                shadowOf(logon).getNextStartedActivity()).setup().get();
        ((EditText) signUp.findViewById(R.id.et_phone)).setText(StartScreens.PHONE);
        signUp.findViewById(R.id.btn_vcode_triggle).performClick();
        standIn.settle();
        ((EditText) signUp.findViewById(R.id.et_vcode)).setText(AccountEndpoints.lastCode(standIn.server.store, StartScreens.PHONE));
        ((EditText) signUp.findViewById(R.id.et_password)).setText(StartScreens.PASSWORD);
        // Baseline: the log-on screen is still open before sign-up, so the check after it shows
        // that sign-up closed it.
        assertFalse(logon.isFinishing());

        signUp.findViewById(R.id.btn_sign_up).performClick();
        standIn.settle();

        // Signing up also logs the user on.
        assertTrue(LocalPreferences.isLoggedIn(logon));
        assertTrue(logon.isFinishing());
    }

    @Test
    public void aLinkToAnActivityOpensItsDetail() {
        // Seeds an activity titled Chess evening for the user that AccountSteps.loggedOnUser
        // returns; its record gives the id for the link.
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server,
                AccountSteps.loggedOnUser(standIn), "Chess evening", false);
        Intent view = new Intent(Intent.ACTION_VIEW,
                Uri.parse(BuildConfig.SCHEME + "://activity/detail/" + activity.get("activityId")));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        // Runs what MainActivity posted to the main looper while it handled the link.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, next).setup().get();
        standIn.settle();
        assertEquals("Chess evening", detail.getSupportActionBar().getTitle().toString());
        // The title is checked at once, but the forum texts in the pager are polled with until,
        // until they contain the name.
        standIn.until(() -> ForumTesting.texts(detail.findViewById(R.id.view_pager)).contains("Chess evening"));
        assertTrue(standIn.server.calls().containsAll(Arrays.asList("/activity/findActivityDetails", "/forum/getTopic")));
        // Takes the main screen, built here rather than through StartScreens, through pause, stop
        // and destroy.
        main.pause().stop().destroy();
    }
}
