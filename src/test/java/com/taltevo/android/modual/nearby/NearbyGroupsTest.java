/*
 * Opens the NEARBY_GROUPS launchpad action under Robolectric after seeding the StandIn server's
 * groups and categories tables. openNearby logs on, adds two groups in categories 11 and 12, and
 * waits until both names are drawn. The filter test opens the category picker from the menu for a
 * result and clicks one row. It passes the picker's result back to the groups screen through
 * receiveResult and expects the other category's group to drop out of the list.
 */
package com.taltevo.android.modual.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nearby interest groups, opened by their launchpad action, and the interest-category picker its filter opens:
 * the groups are listed, and a picked category leaves only that category's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyGroupsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Adds a group row with a fresh id from the store, privateFlag 0, discriminator "group", a
     * fixed creator uid and the given categoryId, which matches a category row's id when the
     * filter picks that category.
     */
    private void group(String name, long categoryId) {
        Map<String, Object> group = new LinkedHashMap<String, Object>();
        group.put("id", standIn.server.store.nextId());
        group.put("name", name);
        group.put("privateFlag", 0);
        group.put("discriminator", "group");
        group.put("creatorUid", 9000L);
        group.put("categoryId", categoryId);
        standIn.server.store.table("groups").add(group);
    }

    /**
     * Adds a top-level category (parentId 0) whose defaultOrder decides its place in the picker
     * list.
     */
    private void category(long id, String name, int order) {
        Map<String, Object> category = new LinkedHashMap<String, Object>();
        category.put("id", id);
        category.put("parentId", 0L);
        category.put("name", name);
        category.put("defaultOrder", order);
        standIn.server.store.table("categories").add(category);
    }

    private Activity openNearby() {
        HomeSession.logOn(standIn);
        group("Hiking Club", 11L);
        group("Chess Club", 12L);
        final Activity screen = HomeSession.open(standIn, ActionType.NEARBY_GROUPS, null);
        // Waits for both groups, so that each test starts from the full, unfiltered list.
        standIn.until(() -> HomeSession.findText(screen, "Hiking Club") != null
                && HomeSession.findText(screen, "Chess Club") != null);
        return screen;
    }

    @Test
    public void theNearbyGroupsAreListed() {
        Activity screen = openNearby();

        // The list's public_uc_around text is shown once the groups have loaded.
        assertNotNull(HomeSession.findText(screen, screen.getString(R.string.public_uc_around)));
    }

    @Test
    public void withNoGroupsNearbyTheScreenInvitesTheUserToCreateOne() {
        // No groups are seeded here, so the server's nearby list comes back empty.
        HomeSession.logOn(standIn);
        Activity screen = HomeSession.open(standIn, ActionType.NEARBY_GROUPS, null);
        standIn.settle();

        assertNotNull(HomeSession.findText(screen, screen.getString(R.string.nearby_public_groups_empty_hint)));
        // Clicking the nearby_new_public_group text starts FragmentLaunch for
        // CreatePublicGroupFragment.
        HomeSession.findText(screen, screen.getString(R.string.nearby_new_public_group)).performClick();
        assertEquals(CreatePublicGroupFragment.class.getName(),
                HomeSession.nextStarted(screen).getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    @Test
    public void aCategoryPickedInTheFilterLeavesOnlyItsGroups() {
        // Seeded before openNearby so the picker can find them: 户外 (id 11, order 2) holds Hiking
        // Club, and 棋牌 (id 12, order 1) holds Chess Club.
        category(11L, "户外", 2);
        category(12L, "棋牌", 1);
        final Activity screen = openNearby();

        // The filter menu item starts the picker for a result, and the request's intent is used to
        // build the picker screen.
        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<FragmentLaunch> picker = Robolectric.buildActivity(FragmentLaunch.class, request.intent).setup();
        final FragmentLaunch pickerScreen = picker.get();
        standIn.until(() -> HomeSession.findText(pickerScreen, "户外") != null && HomeSession.findText(pickerScreen, "棋牌") != null);

        ListView list = pickerScreen.findViewById(R.id.list_categories);
        // "全部" (all) first, then the categories, highest order first
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Idles the main looper so the picker has set its result before the result intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picked = shadowOf(pickerScreen).getResultIntent();
        // Delivers the picker's result to the groups screen with the original request intent.
        shadowOf(screen).receiveResult(request.intent, shadowOf(pickerScreen).getResultCode(), picked);

        // Chess Club, in category 12, leaves the list, while Hiking Club, in category 11, stays.
        standIn.until(() -> HomeSession.findText(screen, "Chess Club") == null);
        assertNotNull(HomeSession.findText(screen, "Hiking Club"));
    }
}
