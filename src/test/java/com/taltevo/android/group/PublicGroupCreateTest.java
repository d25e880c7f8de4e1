/*
 * Drives the public-group creation screen under Robolectric and checks the group row it leaves on
 * the StandIn server. The user's home is marked first. The screen is then built from the intent
 * that CreatePublicGroupFragment.actionActivity records on a bare caller. Each detail row is
 * answered by injecting a result into the editor or picker that it starts. The avatar goes through
 * the picture dialog and a JPEG written to the path that the picker asks for, before Done is
 * pressed and the groups table is polled.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a public group: its avatar picked and uploaded, its name, category, keywords and description
 * entered, and the group created on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupCreateTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Clicks a detail row and answers, with RESULT_OK and the given data, the activity that the
     * click started for a result. The click must start such an activity for the answer to land.
     */
    private static void answer(FragmentLaunch screen, int row, Intent result) {
        screen.findViewById(row).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void aPublicGroupIsCreatedWithItsAvatarAndDetails() throws Exception {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CreatePublicGroupFragment.actionActivity(caller); // the add-group screen's "new public group"
        FragmentLaunch create = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        create.findViewById(R.id.layout_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.item_layout)).getChildAt(0).performClick(); // album
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        // The picker is never run. A 40 by 40 JPEG is written to the path named by its
        // picker-out-path extra, and the OK result carries no data, so the image reaches the
        // screen only through that file.
        try (FileOutputStream out = new FileOutputStream(picker.intent.getStringExtra("picker-out-path"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        answer(create, R.id.layout_name, new Intent().putExtra("result", "Chess club"));
        // The category answer carries both an id and a name; the stored group must end up with the
        // id 7.
        answer(create, R.id.layout_category, new Intent().putExtra("key_category_id", 7L).putExtra("key_category_name", "Games"));
        answer(create, R.id.layout_keywords, new Intent().putExtra("result", "chess"));
        answer(create, R.id.layout_desc, new Intent().putExtra("result", "Thursdays at the club room"));
        create.findViewById(R.id.btn_done).performClick();
        // Pressing Done leads to the create request, so the groups table is polled until its
        // single row appears.
        standIn.until(() -> standIn.server.store.table("groups").size() == 1);

        Map<?, ?> group = (Map<?, ?>) standIn.server.store.table("groups").get(0);
        assertEquals("Chess club", group.get("name"));
        // A group made on this screen is stored with privateFlag 0.
        assertEquals(0, ((Number) group.get("privateFlag")).intValue());
        assertEquals(7L, ((Number) group.get("categoryId")).longValue());
        assertEquals(me.id, ((Number) group.get("creatorUid")).longValue());
        assertTrue(String.valueOf(group.get("avatar")).startsWith("cs://"));
    }

}
