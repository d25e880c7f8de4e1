/*
 * Drives the task-management screens end to end against the StandIn server. The setup enters a
 * property-management scene for organization 62 and stores its community. Each test seeds one task
 * post and one privilege row through task(), then reaches that task's detail screen either through
 * the status tabs or through the grab menu. It presses one button of the post's options bar and
 * reads the server's changes back from the map task() returned. The helpers chain screens by
 * taking the Intent the previous screen last started, building it with Robolectric and settling,
 * so each lookup runs after the pending requests are answered.
 */
package com.taltevo.android.vendor.modual.taskmanage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskListFragment;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskProcessFragment;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskProcessValueChangeFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.ui.user.SceneType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A task opened from the launchpad's task management shows its options bar in the post: grab it from the
 * grab list, accept or refuse a task given to oneself, process it through the processing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlingTest {

    /**
     * Gives each test its own StandIn, whose server store the setup and task() seed and the
     * assertions read.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Used only as the starting point that taskManagement forwards the TASK_MANAGE action from.
     */
    private Activity host;
    /**
     * Logged-on account; its id is the uid of every privilege row and the processor of the accept
     * and refuse tasks.
     */
    private StandInServer.User user;

    @Before
    public void staffOfThePropertyCompany() {
        user = AccountSteps.loggedOnUser(standIn);
        OrganizationDTO company = new OrganizationDTO();
        company.setId(62L);
        company.setName("物业公司");
        company.setCommunityId(1L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        company.setDefaultForumId(5L);
        company.setFeedbackForumId(6L);
        // Makes the PM_ADMIN scene for organization 62 the current one, using the same token that
        // is kept in the user's scenes below.
        StartScreens.enterScene("scene-pm-62", SceneType.PM_ADMIN, "organization", company);
        Map<String, Object> kept = new LinkedHashMap<String, Object>();
        kept.put("sceneToken", "scene-pm-62");
        kept.put("entityType", "organization");
        kept.put("entityContent", GsonHelper.toJson(company));
        // putIfAbsent creates the scenes list only when the user has none, so any earlier entries
        // stay and this scene is appended.
        user.data.putIfAbsent("scenes", new ArrayList<Object>());
        ((List<Object>) user.data.get("scenes")).add(kept);
        // Community 11 belongs to organization 62 and is the community every seeded task post
        // names.
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", 11L);
        community.put("name", "科技园一期");
        community.put("organizationId", 62L);
        standIn.server.store.table("communities").add(community);
        // Built last, after all server data is in place, since every helper starts its navigation
        // from this activity.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Adds a privilege-entrance row for the task module with the given privilege, then a repairs
     * post in forum 5 and community 11 with the given status and processor, and returns that post
     * map. A null processor leaves the task unassigned, as in the grab tests.
     */
    private Map<String, Object> task(long id, Long processorUid, int status, String privilege) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("uid", user.id);
        row.put("module", "task");
        row.put("entrancePrivilege", privilege);
        standIn.server.store.table("privilege.entrances").add(row);
        Map<String, Object> task = new LinkedHashMap<String, Object>();
        task.put("id", id);
        task.put("forumId", 5L);
        task.put("subject", "门禁损坏");
        task.put("content", "东门门禁刷不开");
        task.put("contentType", "text");
        task.put("creatorUid", 7L);
        task.put("createTime", System.currentTimeMillis());
        task.put("communityId", 11L);
        task.put("taskStatus", status);
        task.put("taskType", "repairs");
        task.put("processorUid", processorUid);
        standIn.server.store.table("task.posts").add(task);
        return task;
    }

    private FragmentLaunch launched(Activity from) {
        // getNextStartedActivity consumes the start it returns, so each call moves on to the next
        // screen that was opened.
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(from).getNextStartedActivity()).setup().get();
        standIn.settle();
        return screen;
    }

    private FragmentLaunch taskManagement() {
        // Forwards the task-management action with module "task", then opens the first row of the
        // chooser screen and returns the screen that row starts.
        DispatchingController.forward(host, ActionType.TASK_MANAGE.getCode(), "任务管理", "{\"module\":\"task\"}");
        FragmentLaunch choose = launched(host);
        shadowOf((ListView) choose.findViewById(R.id.listview)).performItemClick(0);
        return launched(choose);
    }

    private PostDetailActivity detail(Intent post) {
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, post).setup().get();
        standIn.settle();
        return detail;
    }

    /** The task of the status tabs, opened as a post. */
    private PostDetailActivity fromTheTabs() {
        FragmentLaunch manage = taskManagement();
        List<ListView> lists = new ArrayList<ListView>();
        // Collects the list view of every TaskListFragment nested in the content fragment, since
        // the test does not know which tab will hold the seeded task.
        for (Fragment fragment : manage.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment) {
                lists.add((ListView) fragment.getView().findViewById(R.id.list_shots));
            }
        }
        // A one-element array lets the polling lambda hand back the list it found.
        ListView[] withTask = new ListView[1];
        standIn.until(() -> {
            for (ListView list : lists) {
                // A list holds a task row only when its adapter counts more than its footers; for
                // example, a count of 2 with 1 footer means one task.
                if (list.getAdapter().getCount() > list.getFooterViewsCount()) {
                    withTask[0] = list;
                    return true;
                }
            }
            return false;
        });
        shadowOf(withTask[0]).performItemClick(0);
        return detail(shadowOf(manage).getNextStartedActivity());
    }

    /**
     * Opens the grab list through the task-management menu and builds the post screen of its first
     * task row.
     */
    private PostDetailActivity fromTheGrabList() {
        FragmentLaunch manage = taskManagement();
        shadowOf(manage).clickMenuItem(R.id.menu_grab_task);
        FragmentLaunch grab = launched(manage);
        ListView list = (ListView) grab.findViewById(R.id.listview);
        // Both header and footer rows are excluded here; with 1 header and 1 footer, the wait ends
        // once the count reaches 3.
        standIn.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount() + list.getHeaderViewsCount());
        // Position headerCount is the first task row, because the header rows come before it.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        return detail(shadowOf(grab).getNextStartedActivity());
    }

    private void click(Activity screen, int button) {
        View view = screen.findViewById(button);
        // Fails when the button is hidden, so a test cannot pass by clicking a button the options
        // bar never showed.
        assertTrue(view.isShown());
        view.performClick();
        standIn.settle();
    }

    @Test
    public void aRepairmanGrabsAnOpenTask() {
        // An unassigned task with status 1, reachable only from the grab list.
        Map<String, Object> open = task(502L, null, 1, "task_guarantee_list");
        PostDetailActivity post = fromTheGrabList();
        click(post, R.id.btn_task_grab);
        // A grab assigns the current user and moves the status to 2; the button then disappears.
        assertEquals(user.id, ((Number) open.get("processorUid")).longValue());
        assertEquals(2, ((Number) open.get("taskStatus")).intValue());
        assertEquals(View.GONE, post.findViewById(R.id.btn_task_grab).getVisibility());
    }

    @Test
    public void aTaskGrabbedMeanwhileIsRefused() {
        Map<String, Object> open = task(502L, null, 1, "task_guarantee_list");
        PostDetailActivity post = fromTheGrabList();
        // The processor changes in the store after the post has loaded, so the screen still offers
        // the grab button while the server sees the task as taken.
        open.put("processorUid", 9L);
        click(post, R.id.btn_task_grab);
        assertEquals("任务已被他人抢单", ShadowToast.getTextOfLatestToast());
        assertEquals(9L, ((Number) open.get("processorUid")).longValue());
    }

    @Test
    public void aRepairmanAcceptsATaskGivenToHim() {
        // Processor is the current user with status 1, so the post shows accept and refuse.
        Map<String, Object> given = task(504L, user.id, 1, "task_guarantee_list");
        PostDetailActivity post = fromTheTabs();
        click(post, R.id.btn_task_accept);
        assertEquals(2, ((Number) given.get("taskStatus")).intValue());
        assertEquals(View.GONE, post.findViewById(R.id.btn_task_accept).getVisibility());
    }

    @Test
    public void aRepairmanRefusesATaskGivenToHim() {
        Map<String, Object> given = task(505L, user.id, 1, "task_guarantee_list");
        PostDetailActivity post = fromTheTabs();
        click(post, R.id.btn_task_refuse);
        // A refusal clears the processor rather than setting another one.
        assertNull(given.get("processorUid"));
        assertEquals(View.GONE, post.findViewById(R.id.btn_task_refuse).getVisibility());
    }

    @Test
    public void thePropertyStaffClosesATaskThroughTheProcessingScreen() {
        // Already processed by 9 with status 2, seen under the task_all_list privilege, so the
        // post offers the process button.
        Map<String, Object> given = task(506L, 9L, 2, "task_all_list");
        PostDetailActivity post = fromTheTabs();
        click(post, R.id.btn_task_process);
        FragmentLaunch process = launched(post);
        click(process, R.id.layout_status_change);
        Intent chooser = shadowOf(process).getNextStartedActivity();
        // Stands for the chooser's answer by returning a PROCESSED item directly, instead of
        // driving the chooser screen.
        Intent chosen = new Intent().putExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE,
                new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.PROCESSED.getCode(), "已完成"));
        shadowOf(process).receiveResult(chooser, Activity.RESULT_OK, chosen);
        shadowOf(process).clickMenuItem(R.id.menu_action_done);
        standIn.settle();
        // Saving moves the status to 3, keeps processor 9 and closes the processing screen.
        assertEquals(3, ((Number) given.get("taskStatus")).intValue());
        assertEquals(9L, ((Number) given.get("processorUid")).longValue());
        assertTrue(process.isFinishing());
    }
}
