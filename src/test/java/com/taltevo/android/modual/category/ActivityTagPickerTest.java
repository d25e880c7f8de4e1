/*
 * Runs the add-activity editor end to end under Robolectric: two tags are put in the StandIn
 * server's activity.categories table, and the editor is built from the intent that
 * AddActivityActivity.actionActivity starts. A click on the editor's tag row starts the picker for
 * a result. The picker is built from that request and one of its rows is clicked. The picker's
 * result code and intent are then handed to the editor through receiveResult, because the two
 * activities are built separately and the editor sees the result only that way.
 */
package com.taltevo.android.modual.category;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.AddActivityActivity;
import com.taltevo.android.vendor.main.HomeSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity-tag picker of the add-activity editor: it lists the server's activity tags, and the picked tag
 * shows in the editor's tag row.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTagPickerTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Adds one row with an id and a name to the server's activity.categories table; the
     * LinkedHashMap keeps the keys in insertion order.
     */
    private void tag(long id, String name) {
        Map<String, Object> tag = new LinkedHashMap<String, Object>();
        tag.put("id", id);
        tag.put("name", name);
        standIn.server.store.table("activity.categories").add(tag);
    }

    @Test
    public void thePickedActivityTagShowsInTheEditor() {
        HomeSession.logOn(standIn);
        tag(21L, "亲子");
        tag(22L, "运动");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain launcher activity only serves as the context whose next started intent carries
        // the editor's extras.
        AddActivityActivity.actionActivity(launcher, (byte) 1, false);
        PostEditorActivity editor = Robolectric.buildActivity(PostEditorActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        standIn.settle();

        // The tag row is the parent of the label showing R.string.forum_post_tag, and the click
        // goes to that row, not to the label itself.
        View row = (View) HomeSession.findText(editor, editor.getString(R.string.forum_post_tag)).getParent();
        row.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        final FragmentLaunch picker = Robolectric.buildActivity(FragmentLaunch.class, request.intent).setup().get();
        // The tags load from the server after the picker is set up, so this waits until the seeded
        // tag 运动 has been drawn.
        standIn.until(() -> HomeSession.findText(picker, "运动") != null);
        ListView list = picker.findViewById(R.id.list_shots);
        View sport = (View) HomeSession.findText(picker, "运动");
        // performItemClick needs the ListView's direct child, so this climbs from the matched text
        // view up to the row the list holds; getPositionForView then gives that row's adapter
        // position.
        while (sport.getParent() != list) {
            sport = (View) sport.getParent();
        }
        int position = list.getPositionForView(sport);
        list.performItemClick(sport, position, position);
        // Runs the click's posted work so that the picker has set its result before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the picker's result to the editor with the original request intent, as if the
        // picker had finished.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The editer_sub_menu_content text inside the same row now holds the picked tag's name.
        assertEquals("运动", ((TextView) row.findViewById(R.id.editer_sub_menu_content)).getText().toString());
    }
}
