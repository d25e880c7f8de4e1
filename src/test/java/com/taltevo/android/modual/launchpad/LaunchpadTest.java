/*
 * Drives MainActivity's tab bar and launchpad grid under Robolectric against the StandIn server's
 * default layout. The helpers find the visible DragAndDropGridView by a depth-first walk of the
 * view tree, locate a cell by its label, and click or long-press it at its adapter position before
 * idling the main looper. The delete-and-restore test spans two screens. A deletion on the main
 * launchpad is sent to the server, and the more editor, built from the intent the more item
 * starts, adds the item back. Destroying that editor makes the launchpad reload its items.
 */
package com.taltevo.android.modual.launchpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.business.fragment.BusinessCategoryFragment;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainPagerHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs and its server-driven launchpad (the stand-in's default layout: a banner and a grid
 * of "在线服务", "物业公告", "更多"): a tap dispatches the item's action, a long press deletes an item, and the
 * "more" editor adds it back.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchpadTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Waits until the server's launchpad items have been drawn before a test touches the grid;
     * 在线服务 is one of the default layout's labels.
     */
    private MainActivity start() {
        final MainActivity activity = HomeSession.startMain(standIn);
        standIn.until(() -> HomeSession.findText(activity, "在线服务") != null);
        return activity;
    }

    /**
     * Searches depth-first and returns the first DragAndDropGridView that is shown; the isShown
     * check passes over grids that are not visible, and null means no visible grid was found.
     */
    private static DragAndDropGridView grid(View root) {
        if (root instanceof DragAndDropGridView && root.isShown()) {
            return (DragAndDropGridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DragAndDropGridView found = grid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans only the grid's current children, so a cell has to be laid out to be found; the method
     * returns null when no child shows the label.
     */
    private static View item(GridView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (HomeSession.findText(grid.getChildAt(i), label) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clicks the cell with its adapter position as both position and id, then runs the posted work
     * so any activity or dialog it starts exists afterwards.
     */
    private static void tap(GridView grid, String label) {
        View view = item(grid, label);
        int position = grid.getPositionForView(view);
        grid.performItemClick(view, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(GridView grid, String label) {
        View view = item(grid, label);
        int position = grid.getPositionForView(view);
        // Calls the long-click listener directly, with the same grid, cell and position arguments
        // the grid would pass on a real long press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, view, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreenShowsFourTabsAndTheServersLaunchpad() {
        MainActivity activity = start();

        MainPagerHelper tabs = activity.findViewById(R.id.left_main_tabs);
        // The tab bar has four children, and the pager starts on page 0.
        assertEquals(4, tabs.getChildCount());
        ViewPager pager = activity.findViewById(R.id.left_main_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(HomeSession.findText(activity, "物业公告"));
        assertNotNull(HomeSession.findText(activity, "更多"));

        // Clicking the fourth tab, index 3, must move the pager to page 3.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void tappingTheMoreItemOpensTheMoreEditor() {
        MainActivity activity = start();

        tap(grid(activity.getWindow().getDecorView()), "更多");

        Intent next = HomeSession.nextStarted(activity);
        // The more item opens FragmentLaunch hosting BusinessCategoryFragment, which is named by
        // its class name in the KEY_FRAGMENT_NAME extra.
        assertEquals(FragmentLaunch.class.getName(), next.getComponent().getClassName());
        assertEquals(BusinessCategoryFragment.class.getName(), next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    @Test
    public void aDeletedItemLeavesTheLaunchpadAndTheMoreEditorPutsItBack() {
        final MainActivity activity = start();
        DragAndDropGridView grid = grid(activity.getWindow().getDecorView());

        // The long press makes the item's tv_nav_delete badge clickable, and its click opens an
        // AlertDialog whose positive button confirms the deletion.
        longPress(grid, "在线服务");
        item(grid, "在线服务").findViewById(R.id.tv_nav_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper's clock by three seconds so delayed work after the confirmation
        // runs, then waits until the server has logged the delete call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        standIn.until(() -> standIn.server.calls().toString().contains("/ui/launchpad/deleteLaunchPadItemByScene"));
        standIn.settle();
        // After settling, the label no longer appears anywhere in the activity's views.
        assertNull(HomeSession.findText(activity, "在线服务"));

        // "物业公告" can still be deleted, so the launchpad stays in its edit mode: the first tap ends it
        tap(grid, "更多");
        // The second tap then reaches the more item's own action and starts the editor.
        tap(grid, "更多");
        // The controller is kept so the editor can be paused, stopped and destroyed later on.
        ActivityController<FragmentLaunch> editor =
                Robolectric.buildActivity(FragmentLaunch.class, HomeSession.nextStarted(activity)).setup();
        final FragmentLaunch screen = editor.get();
        // The deleted item shows up in the editor's grid once the editor's server load has
        // finished.
        standIn.until(() -> HomeSession.findText(screen, "在线服务") != null);
        DragAndDropGridView editorGrid = grid(screen.getWindow().getDecorView());
        // The same long press brings up the tv_nav_add badge on the editor's cell.
        longPress(editorGrid, "在线服务");
        item(editorGrid, "在线服务").findViewById(R.id.tv_nav_add).performClick();
        // Once the item has been added, it leaves the editor's grid.
        standIn.until(() -> HomeSession.findText(screen, "在线服务") == null);

        // leaving the editor tells the launchpad to reload its items
        editor.pause().stop().destroy();
        // The launchpad shows the item again, and the server's call log holds the add request.
        standIn.until(() -> HomeSession.findText(activity, "在线服务") != null);
        assertTrue(standIn.server.calls().toString().contains("/ui/launchpad/addLaunchPadItemByScene"));
    }
}
