package com.taltevo.android.community;

import android.app.Dialog;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching community from the main screen's toolbar: the user's communities listed, the one tapped made
 * the current scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCommunityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theCommunityTappedBecomesCurrent() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // Without the user's default scenes, only the two communities added below exist, so the
        // list holds exactly 2.
        user.data.remove("scenes");
        AccountEndpoints.addScene(user, AccountEndpoints.addCommunity(standIn.server, "Tech Park", "Shenzhen"));
        AccountEndpoints.addScene(user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        assertEquals("Tech Park", SceneHelper.getDisplay());

        main.findViewById(R.id.tv_current_account_info).performClick();
        Dialog dashboard = ShadowDialog.getLatestDialog();
        ListView communities = dashboard.findViewById(R.id.list);
        assertEquals(2, communities.getAdapter().getCount());
        // Position 1 is the row the assertion below expects to be "Garden Court".
        shadowOf(communities).performItemClick(1);
        // Settling lets the switch's server round trips finish before SceneHelper is read.
        standIn.settle();

        assertEquals("Garden Court", SceneHelper.getDisplay());
    }
}
