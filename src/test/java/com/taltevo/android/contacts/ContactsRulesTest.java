package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.address.ApartmentDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the contacts rest on: a community without hotlines shows the empty hint instead of a list; a note
 * left at an apartment needs some text.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsRulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    private FragmentLaunch open(Runnable start, Activity caller) {
        start.run();
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        standIn.settle();
        return host;
    }

    @Test
    public void aCommunityWithoutHotlinesShowsTheEmptyHint() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch hotlines = open(() -> HotlinesFragment.actionActivity(caller), caller);

        // both show until the list's loader has answered after the server's (empty) answer
        standIn.until(() -> hotlines.findViewById(R.id.list_shots).getVisibility() == View.GONE);
        // Once the list is gone, the empty layout must be the one showing.
        assertEquals(View.VISIBLE, hotlines.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void aNoteWithoutTextIsNotSent() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch apartments = open(() -> ApartmentListFragment.actionActivity(caller), caller);
        GridView grid = apartments.findViewById(R.id.gridview);
        // Apartments load asynchronously, so the grid is polled until at least two are present
        // before searching for "102".
        standIn.until(() -> grid.getAdapter().getCount() >= 2);
        // Every position whose apartment name is "102" is clicked; if none matches, no dialog
        // opens and the next step fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("102".equals(((ApartmentDTO) grid.getItemAtPosition(i)).getApartmentName())) {
                grid.performItemClick(null, i, i);
            }
        }

        Dialog knock = ShadowDialog.getLatestDialog();
        // OK is pressed while the dialog's text field is still empty.
        knock.findViewById(R.id.tv_ok).performClick();
        standIn.settle();

        assertTrue(knock.isShowing());
        assertTrue(standIn.server.store.table("address.notes").isEmpty());
    }
}
