/*
 * Drives the property repair flow end to end on Robolectric screens against the StandIn server's
 * in-memory store. Setup logs a user on, enters a property-management scene for company 62, and
 * seeds one community, the user's task privileges and one open task. openTask walks from the
 * launchpad action through the community chooser and the to-do list to the task's details. Each
 * test then acts on the details screen and checks the stored task row. Every screen step is
 * followed by standIn.settle(), so the server's replies arrive before the next view lookup.
 */
package com.taltevo.android.plugin.propertyrepair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.plugin.propertyrepair.fragment.TodoFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Property repair from the launchpad item (the chooser with request code 0): the community is
 * chosen, its open task is opened from the to-do list, then closed with a reason or assigned to a person
 * of a department.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRepairTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The seeded task row. Tests read its status, taskLogs and targetId after acting, so they rely
     * on the server changing this same map.
     */
    private Map<String, Object> task;

    @Before
    public void propertyCompanyWithAnOpenTask() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // Company 62 with community 11 ties together the scene, the community row (organizationId
        // 62) and the task (ownerId 11).
        OrganizationDTO company = new OrganizationDTO();
        company.setId(62L);
        company.setName("物业公司");
        company.setCommunityId(11L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        company.setDefaultForumId(5L);
        company.setFeedbackForumId(6L);
        StartScreens.enterScene("scene-pm-62", SceneType.PM_ADMIN, "organization", company);

        standIn.server.store.table("communities").add(row("id", 11L, "name", "科技园一期", "organizationId", 62L));
        // The privilege list includes closetask and assigntask, the two actions the tests use on
        // the details screen.
        standIn.server.store.table("pmtask.privileges").add(row("uid", user.id, "organizationId", 62L,
                "privileges", Arrays.asList("assigntask", "closetask", "completetask")));
        // The task starts at status 1. The close test expects 4 afterwards, the assign test
        // expects 2, and the refused close expects 1 unchanged.
        task = row("id", 701L, "ownerType", "community", "ownerId", 11L, "status", 1, "parentCategoryName", "维修",
                "content", "3 号楼水管漏水", "address", "3 号楼", "createTime", System.currentTimeMillis());
        standIn.server.store.table("pmtask.tasks").add(task);
    }

    /**
     * Builds a map from alternating keys and values, kept in insertion order. For example,
     * row("id", 11L, "name", x) gives {id=11, name=x}. An odd count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1], a non-String key throws ClassCastException,
     * and a repeated key keeps its last value.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Clicks a list row, then advances the main looper by 300 ms, so work the click posts with a
     * delay up to that long runs before the caller continues.
     */
    private static void tapAndWait(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** From the launchpad's chooser to the details of the open task. */
    private TaskDetailsActivity openTask() {
        // A bare activity acts as the host that forward() starts the next screen from; that screen
        // is then read back from the host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchingController.forward(host, ActionType.PROPERTY_REPAIR.getCode(), "物业报修", null);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets the chooser's community request return; without it the list could still be empty
        // when row 0 is tapped.
        standIn.settle();
        // Row 0 is the only seeded community, 11.
        tapAndWait((ListView) choose.findViewById(R.id.list_shots), 0);
        TaskManageActivity tasks = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        standIn.settle();
        ListView todo = null;
        for (Fragment fragment : tasks.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == TodoFragment.class) {
                todo = (ListView) fragment.getView().findViewById(R.id.list_shots);
            }
        }
        // Exactly the one seeded task must be listed before row 0 is opened.
        assertEquals(1, todo.getAdapter().getCount());
        shadowOf(todo).performItemClick(0);
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen loads the task once it is built; the content check confirms it is
        // task 701.
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
        standIn.settle();
        assertEquals("3 号楼水管漏水", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        return details;
    }

    @Test
    public void anOpenTaskIsClosedWithAReason() {
        TaskDetailsActivity details = openTask();
        View close = details.findViewById(R.id.tv_close_task);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Opens the close dialog. The reason is typed into the dialog's text input before the
        // positive button sends it.
        close.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).getEditText().setText("重复报修");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper to run work the button posts, then settles so the close request's
        // reply arrives before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.settle();

        // After closing, the status moves from 1 to 4 and the reason is recorded in the task's
        // logs.
        assertEquals(4, ((Number) task.get("status")).intValue());
        assertTrue(String.valueOf(task.get("taskLogs")).contains("重复报修"));
    }

    @Test
    public void anOpenTaskIsAssignedToAPersonOfADepartment() {
        // Department 63 under company 62, with a single member 88, gives the assignment chooser
        // exactly one row at each level.
        standIn.server.store.table("organizations").add(row("id", 63L, "name", "工程部", "parentId", 62L));
        standIn.server.store.table("organization.members").add(row("organizationId", 63L, "targetId", 88L, "contactName", "李师傅"));
        TaskDetailsActivity details = openTask();
        details.findViewById(R.id.tv_assign).performClick();
        // Assign starts the chooser for a result, so its intent comes from the started-for-result
        // record rather than getNextStartedActivity.
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        standIn.settle();
        ListView list = (ListView) choose.findViewById(R.id.list_shots);
        // The first tap opens department 63. After settling, the same list shows its members, and
        // row 0 is the seeded person.
        tapAndWait(list, 0);
        standIn.settle();
        assertEquals("李师傅", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_category)).getText().toString());
        // The second tap picks that person. This finishes the chooser with RESULT_OK and assigns
        // the task: status 2, targetId 88.
        tapAndWait(list, 0);
        standIn.settle();

        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(2, ((Number) task.get("status")).intValue());
        assertEquals(88L, ((Number) task.get("targetId")).longValue());
    }

    @Test
    public void closingWithoutAReasonIsRefusedOnTheScreen() {
        TaskDetailsActivity details = openTask();
        // The positive button is pressed with the reason left empty.
        details.findViewById(R.id.tv_close_task).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        standIn.settle();

        assertEquals("关闭理由不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // The toast shows the empty-reason message, and the task keeps status 1.
        assertEquals(1, ((Number) task.get("status")).intValue());
    }
}
