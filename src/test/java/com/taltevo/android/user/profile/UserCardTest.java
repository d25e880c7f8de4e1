/*
 * Checks another user's profile card from start to finish. A second user with an occupation is
 * seeded on the standIn server, and a plain host activity asks UserInfoActivity to open for that
 * user's id. The intent it started is built into the real card screen. Once the server's answers
 * are settled, the name and profession views are read, and the private-message button must start
 * ConversationActivity.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's card: their name and occupation from the stand-in, and a private message from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void cardShowsTheUserAndOpensAPrivateChat() {
        AccountSteps.loggedOnUser(standIn);
        StandInServer.User neighbour = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        neighbour.data.put("occupation", "Gardener");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.actionActivity(host, neighbour.id);
        // The intent is read from the host's shadow rather than built by hand, so the way
        // actionActivity packs the user id is exercised too.
        Intent intent = shadowOf(host).getNextStartedActivity();

        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // The name and profession come from the seeded user on the server, so they are read only
        // after the pending calls are settled.
        standIn.settle();

        assertEquals("Neighbour Bo", ((TextView) card.findViewById(R.id.user_info_tv_name)).getText().toString());
        assertEquals("Gardener", ((TextView) card.findViewById(R.id.user_info_tv_profession)).getText().toString());
        card.findViewById(R.id.btn_msg_private).performClick();
        assertEquals(ConversationActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
