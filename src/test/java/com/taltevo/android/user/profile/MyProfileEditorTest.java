package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing my profile: a new nickname from the text editor is sent to the stand-in, kept in the user
 * table and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileEditorTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer.User user;

    @Before
    public void loggedOnWithMyInfo() {
        user = AccountSteps.loggedOnUser(standIn);
        // Loading the user info fills the cache; the refused-update test expects the name loaded
        // here, equal to AccountSteps.PHONE.
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), this);
        standIn.settle();
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        MyProfileEditorActivity activity = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        activity.findViewById(R.id.info_name).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The text editor is not run; its answer is given directly, with the new name under the
        // extra key result.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("result", "Neighbour Ann"));
        standIn.settle();

        assertEquals("Neighbour Ann", user.nickName);
        assertEquals("Neighbour Ann", UserCacheSupport.get(app).getNickName());
        // The name view shows the new value once the answer is handled.
        assertEquals("Neighbour Ann", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aNewUserChoosesASex() {
        MyProfileEditorActivity activity = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        activity.findViewById(R.id.info_sex).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is built from the exact intent the editor started, so it gets whatever
        // extras the editor passed.
        UserInfoSexActivity sexActivity = Robolectric.buildActivity(UserInfoSexActivity.class, chooser.intent).setup().get();
        sexActivity.findViewById(R.id.sex_female).performClick();
        // The chooser's own result code and intent go back to the editor, so the value the chooser
        // sets is what gets sent.
        shadowOf(activity).receiveResult(chooser.intent, shadowOf(sexActivity).getResultCode(), shadowOf(sexActivity).getResultIntent());
        standIn.settle();

        // The server keeps the chooser's KEY_FEMALE value as gender.
        assertEquals(UserInfoSexActivity.KEY_FEMALE, user.data.get("gender"));
    }

    @Test
    public void aUserWithNoCachedProfileChoosesASex() {
        app.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_USER_URI, null, null);
        MyProfileEditorActivity activity = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        activity.findViewById(R.id.info_sex).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        UserInfoSexActivity sexActivity = Robolectric.buildActivity(UserInfoSexActivity.class, chooser.intent).setup().get();
        sexActivity.findViewById(R.id.sex_male).performClick();
        shadowOf(activity).receiveResult(chooser.intent, shadowOf(sexActivity).getResultCode(), shadowOf(sexActivity).getResultIntent());
        standIn.settle();

        assertEquals(UserInfoSexActivity.KEY_MALE, user.data.get("gender"));
    }

    @Test
    public void aRefusedUpdateKeepsTheCachedName() {
        // setUserInfo is replaced by a handler that throws a Refusal with status 500, so every
        // update in this test fails.
        standIn.server.register("/user/setUserInfo", call -> {
            throw new StandInServer.Refusal(500, "busy");
        });
        MyProfileEditorActivity activity = Robolectric.buildActivity(MyProfileEditorActivity.class).setup().get();

        activity.findViewById(R.id.info_name).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("result", "Neighbour Ann"));
        standIn.settle();

        // After the failed update the cache still holds the name loaded in @Before, and not the
        // new one.
        assertEquals(AccountSteps.PHONE, UserCacheSupport.get(app).getNickName());
    }
}
