package com.taltevo.android.user.account;

import android.content.Context;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;
import standin.StandInServer;

import static com.taltevo.android.user.account.AccountSteps.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up with an SMS code: the sign-up screen asks the stand-in for a code, sends it back with the
 * password, and the new user is logged on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    private SignUpActivity askForCode() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        activity.findViewById(R.id.btn_vcode_triggle).performClick();
        standIn.settle();
        return activity;
    }

    private void signUp(SignUpActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_vcode)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret-3");
        activity.findViewById(R.id.btn_sign_up).performClick();
        standIn.settle();
    }

    @Test
    public void theSmsCodeSignsUpAndLogsOnTheNewUser() {
        SignUpActivity activity = askForCode();
        String code = AccountEndpoints.lastCode(standIn.server.store, PHONE);
        assertNotNull(code);

        signUp(activity, code);

        StandInServer.User user = standIn.server.store.users.get(PHONE);
        assertNotNull(user);
        assertEquals(StandInServer.sha256("secret-3"), user.passwordSha256);
        assertTrue(LocalPreferences.isLoggedIn(app));
        assertEquals(user.id, LocalPreferences.getUid(app));
        // The shadow only records started activities, so the next one is read to see that sign-up
        // leads to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCorrectedNumberGetsItsOwnCode() {
        SignUpActivity activity = askForCode();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000003");
        activity.findViewById(R.id.btn_vcode_triggle).performClick();
        standIn.settle();
        String code = AccountEndpoints.lastCode(standIn.server.store, "13900000003");
        assertNotNull(code);

        signUp(activity, code);

        assertNotNull(standIn.server.store.users.get("13900000003"));
        // Nothing is registered under the first phone, even though a code was issued for it.
        assertNull(standIn.server.store.users.get(PHONE));
    }

    @Test
    public void aWrongCodeIsRefused() {
        SignUpActivity activity = askForCode();

        signUp(activity, "wrong");

        assertNull(standIn.server.store.users.get(PHONE));
        assertFalse(LocalPreferences.isLoggedIn(app));
        // The screen staying open shows the refusal did not end the sign-up.
        assertFalse(activity.isFinishing());
    }
}
