/*
 * Checks the "me" tab's list screens against the StandIn server under Robolectric.
 * PostAndActivityOfMineFragment is hosted by FragmentLaunch, and its action_type extra chooses
 * between my posts and my favourites. activitiesTab moves the screen's ViewPager to its second
 * page and returns the RecyclerView found there. Each test logs a user on, seeds activities or
 * table rows, opens the screen and checks that the expected list call reached the server. It then
 * waits for the list to hold its items plus the footer.
 */
package com.taltevo.android.modual.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.ActivitiesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "me" tab's lists: my posts and activities, my favourites, and the activities I signed up for.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The activity lists end in a loading footer. */
    private static final int FOOTER = 1;

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void myPostsAndActivitiesAreListed() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        ActivitiesEndpoints.seedActivity(standIn.server, user, "Picnic", false);
        FragmentLaunch mine = open(PostAndActivityOfMineFragment.ACTION_TYPE_MINE);

        // With the one seeded activity in the server, the first page's ListView holds one row
        // after settling.
        assertEquals(1, ((ListView) mine.findViewById(R.id.list_shots)).getAdapter().getCount());
        RecyclerView activities = activitiesTab(mine);
        assertTrue(standIn.server.calls().contains("/user/listPostedActivities"));
        // One seeded activity makes two adapter items: the activity row and the loading footer.
        standIn.until(() -> activities.getAdapter().getItemCount() == 1 + FOOTER);
    }

    @Test
    public void aFavouriteActivityIsListedAndUnfavoured() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> picnic = ActivitiesEndpoints.seedActivity(standIn.server, user, "Picnic", false);
        ActivitiesEndpoints.seedActivity(standIn.server, user, "Concert", false);
        // Only Picnic is favourited. The table entry is the string of user id, ":activity:" and
        // the activity's postId, so one of the two seeded activities is expected in the list.
        standIn.server.store.table("forum.favorites").add(user.id + ":activity:" + picnic.get("postId"));
        FragmentLaunch favourites = open(PostAndActivityOfMineFragment.ACTION_TYPE_FAVORITE);

        RecyclerView activities = activitiesTab(favourites);
        assertTrue(standIn.server.calls().contains("/user/listActivityFavorite"));
        standIn.until(() -> activities.getAdapter().getItemCount() == 1 + FOOTER);

        RecyclerView.Adapter adapter = activities.getAdapter();
        // The first row is created and bound by hand instead of waiting for layout, so that its
        // iv_fav button can be clicked.
        RecyclerView.ViewHolder row = adapter.createViewHolder(activities, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.iv_fav).performClick();
        // Unfavouring must remove the single favorites entry from the server's table.
        standIn.until(() -> standIn.server.store.table("forum.favorites").isEmpty());
    }

    @Test
    public void myEnrolmentsAreListed() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> picnic = ActivitiesEndpoints.seedActivity(standIn.server, user, "Picnic", false);
        ActivitiesEndpoints.seedActivity(standIn.server, user, "Concert", false);
        // Sign-ups use the same key shape, but with the activity's activityId rather than its
        // postId; only Picnic is signed up.
        standIn.server.store.table("activity.signups").add(user.id + ":activity:" + picnic.get("activityId"));

        // EnrollOfMineActivity is built directly, without an intent.
        EnrollOfMineActivity enrolments = Robolectric.buildActivity(EnrollOfMineActivity.class).setup().get();
        standIn.settle();

        assertTrue(standIn.server.calls().contains("/user/listSignupActivities"));
        RecyclerView list = enrolments.findViewById(R.id.recycler_view);
        standIn.until(() -> list.getAdapter().getItemCount() == 1 + FOOTER);
    }

    /**
     * Builds FragmentLaunch from an intent naming the fragment class and the action type, then
     * settles so the first page's server load has finished.
     */
    private FragmentLaunch open(int actionType) {
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, new Intent(RuntimeEnvironment.getApplication(), FragmentLaunch.class)
                .putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, PostAndActivityOfMineFragment.class.getName())
                .putExtra("action_type", actionType)).setup().get();
        standIn.settle();
        return screen;
    }

    /**
     * Page index 1 is the activities page; settling lets its load run before the screen's
     * recycler_view is looked up.
     */
    private RecyclerView activitiesTab(FragmentLaunch screen) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        standIn.settle();
        return screen.findViewById(R.id.recycler_view);
    }
}
