package com.taltevo.android.user.account;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Completing the account after the first log-on: a user with no nickname is asked for one by the data
 * set-up, and the main screen follows once it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoCompleteTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aNewUserNamesThemselvesBeforeTheMainScreen() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        user.nickName = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        // Robolectric records but does not run activities started for a result, so the request is
        // read off the shadow and replayed below.
        ShadowActivity.IntentForResult complete = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountInfoCompleteActivity.class.getName(), complete.intent.getComponent().getClassName());

        AccountInfoCompleteActivity form = Robolectric.buildActivity(AccountInfoCompleteActivity.class, complete.intent).setup().get();
        ((EditText) form.findViewById(R.id.et_alias)).setText("Mei");
        ((RadioGroup) form.findViewById(R.id.radio_group)).check(R.id.rbtn_female);
        shadowOf(form).clickMenuItem(R.id.menu_action_done);
        standIn.settle();
        // Hands the form's own result code and intent back as if the form had returned, so the
        // main screen can carry on to its fragment.
        shadowOf(main).receiveResult(complete.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        standIn.settle();

        assertEquals("Mei", user.nickName);
        assertEquals(2, ((Number) user.data.get("gender")).intValue());
        assertEquals("Mei", UserCacheSupport.get(main).getNickName());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));
    }

    @Test
    public void aNicknameIsRequired() {
        AccountSteps.loggedOnUser(standIn);
        AccountInfoCompleteActivity form = Robolectric.buildActivity(AccountInfoCompleteActivity.class).setup().get();

        shadowOf(form).clickMenuItem(R.id.menu_action_done);
        standIn.settle();

        assertFalse(form.isFinishing());
        assertFalse(standIn.server.calls().contains("/user/setUserInfo"));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
