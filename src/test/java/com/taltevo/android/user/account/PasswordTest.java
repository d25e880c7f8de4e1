package com.taltevo.android.user.account;

import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;
import standin.StandInServer;

import static com.taltevo.android.user.account.AccountSteps.PASSWORD;
import static com.taltevo.android.user.account.AccountSteps.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten password reset with an SMS code, and a password changed from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public StandIn standIn = new StandIn();

    private PasswordForgottenActivity checkCode(String code) {
        PasswordForgottenActivity activity = Robolectric.buildActivity(PasswordForgottenActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        activity.findViewById(R.id.btn_vcode_triggle).performClick();
        standIn.settle();
        ((EditText) activity.findViewById(R.id.et_vcode))
                .setText(code == null ? AccountEndpoints.lastCode(standIn.server.store, PHONE) : code);
        activity.findViewById(R.id.btn_next_step).performClick();
        standIn.settle();
        return activity;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // The user is only added to the store, not logged on, because the reset flow starts
        // without a session.
        StandInServer.User user = standIn.server.store.addUser(PHONE, PASSWORD, "Tester");
        PasswordForgottenActivity activity = checkCode(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_second_step).getVisibility());

        ((EditText) activity.findViewById(R.id.et_password)).setText("renewed-1");
        ((EditText) activity.findViewById(R.id.et_password_cfm)).setText("renewed-1");
        activity.findViewById(R.id.btn_done).performClick();
        standIn.settle();

        assertEquals(StandInServer.sha256("renewed-1"), user.passwordSha256);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeKeepsTheFirstStep() {
        StandInServer.User user = standIn.server.store.addUser(PHONE, PASSWORD, "Tester");

        PasswordForgottenActivity activity = checkCode("wrong");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_first_step).getVisibility());
        // An unchanged hash shows the wrong code reset nothing.
        assertEquals(StandInServer.sha256(PASSWORD), user.passwordSha256);
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        // The change screen works for a logged-on user, so the session is set before it opens.
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        PasswordModifyActivity activity = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_passwd)).setText(PASSWORD);
        ((EditText) activity.findViewById(R.id.et_passwd_new)).setText("changed-1");
        ((EditText) activity.findViewById(R.id.et_passwd_new_cfm)).setText("changed-1");

        // The confirm menu item sends the old and new passwords; settle waits for the answer.
        shadowOf(activity).clickMenuItem(R.id.menu_user_modify_ok);
        standIn.settle();

        assertEquals(StandInServer.sha256("changed-1"), user.passwordSha256);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        PasswordModifyActivity activity = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("not-mine-1");
        ((EditText) activity.findViewById(R.id.et_passwd_new)).setText("changed-1");
        ((EditText) activity.findViewById(R.id.et_passwd_new_cfm)).setText("changed-1");

        shadowOf(activity).clickMenuItem(R.id.menu_user_modify_ok);
        standIn.settle();

        assertEquals(StandInServer.sha256(PASSWORD), user.passwordSha256);
        // The screen staying open together with the unchanged hash shows the refusal was not
        // treated as success.
        assertFalse(activity.isFinishing());
    }
}
