/*
 * Covers choosing a community in two ways. In the first, CommunityChooseActivity is searched by
 * name and the first result is returned to the caller as an OK result. In the second, a logged-on
 * user has no scenes in their server data; MainActivity starts the chooser for a result and builds
 * the current scene from the community sent back. Both tests seed "Garden Court" on the StandIn
 * server before any screen opens.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a community: found by name in the chooser, and, for a user with no community yet, made the
 * current scene by the data set-up that follows the log-on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityChooseTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void searchedCommunityIsReturned() {
        AccountSteps.loggedOnUser(standIn);
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        CommunityChooseActivity activity = Robolectric.buildActivity(CommunityChooseActivity.class).setup().get();
        standIn.settle();

        ((EditText) activity.findViewById(R.id.txt_search)).setText("Garden");
        standIn.settle();
        ListView results = activity.findViewById(R.id.list_search_result);
        shadowOf(results).performItemClick(0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen community's id comes back as a long under key_community_id, read with 0 when
        // the extra is absent.
        assertEquals(((Number) garden.get("id")).longValue(),
                shadowOf(activity).getResultIntent().getLongExtra("key_community_id", 0));
    }

    @Test
    public void aUserWithoutCommunityChoosesOneAfterLogOn() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // Removing scenes from the user's server data leaves the user without a community, so
        // MainActivity, once settled, must start CommunityChooseActivity for a result.
        user.data.remove("scenes");
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        standIn.settle();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommunityChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // The chooser's result is fed back to MainActivity by hand. After settling, the scene must
        // be valid and display the community's name, and the set-up must have called both
        // getUserInfo and getNamespaceDetail.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_community_id", ((Number) garden.get("id")).longValue()));
        standIn.settle();

        assertTrue(SceneHelper.isValid());
        assertEquals("Garden Court", SceneHelper.getDisplay());
        assertTrue(standIn.server.calls().contains("/user/getUserInfo"));
        assertTrue(standIn.server.calls().contains("/namespace/getNamespaceDetail"));
    }
}
