package com.taltevo.android.vendor.modual.taskmanage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskListFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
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
 * The property company's work from the launchpad: its tasks by community and status, opened as posts,
 * and its bulletins; without the entrance privilege the task screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationWorkTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Starting context for forward; its started intent is built into the first FragmentLaunch.
     */
    private Activity host;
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
        StartScreens.enterScene("scene-pm-62", SceneType.PM_ADMIN, "organization", company);
        // the stand-in keeps the scenes it handed out at log-on
        Map<String, Object> kept = new LinkedHashMap<String, Object>();
        kept.put("sceneToken", "scene-pm-62");
        kept.put("entityType", "organization");
        kept.put("entityContent", GsonHelper.toJson(company));
        // putIfAbsent keeps any scene list already there, so log-on scenes stay and this one is
        // appended.
        user.data.putIfAbsent("scenes", new ArrayList<Object>());
        ((List<Object>) user.data.get("scenes")).add(kept);
        // Community 11 belongs to organization 62; the chooser is expected to list exactly this
        // one.
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", 11L);
        community.put("name", "科技园一期");
        community.put("organizationId", 62L);
        standIn.server.store.table("communities").add(community);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Grants the user a named entrance to the task module; without such a row the task screen
     * shows the authority-limit layout.
     */
    private void privilege(String entrance) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("uid", user.id);
        row.put("module", "task");
        row.put("entrancePrivilege", entrance);
        standIn.server.store.table("privilege.entrances").add(row);
    }

    private FragmentLaunch launched(Activity from) {
        // getNextStartedActivity removes the intent it returns, so call this once for each screen
        // started.
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(from).getNextStartedActivity()).setup().get();
        standIn.settle();
        return screen;
    }

    @Test
    public void aRepairTaskOfTheChosenCommunityOpensAsAPost() {
        privilege("task_all_list");
        // Task 501 sits in community 11 and forum 5, with status 1 and type repairs.
        Map<String, Object> task = new LinkedHashMap<String, Object>();
        task.put("id", 501L);
        task.put("forumId", 5L);
        task.put("subject", "电梯故障");
        task.put("content", "3 号电梯停在 5 楼");
        task.put("contentType", "text");
        task.put("creatorUid", 7L);
        task.put("createTime", System.currentTimeMillis());
        task.put("communityId", 11L);
        task.put("taskStatus", 1);
        task.put("taskType", "repairs");
        standIn.server.store.table("task.posts").add(task);

        DispatchingController.forward(host, ActionType.TASK_MANAGE.getCode(), "任务管理", "{\"module\":\"task\"}");
        FragmentLaunch choose = launched(host);
        ListView communities = (ListView) choose.findViewById(R.id.listview);
        assertEquals(1, communities.getAdapter().getCount());
        // Choosing the only community starts the task manager.
        shadowOf(communities).performItemClick(0);
        FragmentLaunch manage = launched(choose);

        List<ListView> lists = new ArrayList<ListView>();
        // The task manager's fragment in android.R.id.content holds the TaskListFragment children,
        // four of them.
        for (Fragment fragment : manage.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment) {
                lists.add((ListView) fragment.getView().findViewById(R.id.list_shots));
            }
        }
        assertEquals(4, lists.size());
        // A one-element array, because the lambda below may not assign a captured local variable.
        ListView[] withTask = new ListView[1];
        standIn.until(() -> {
            for (ListView list : lists) {
                // A list has a task once its adapter holds more rows than its footer rows.
                if (list.getAdapter().getCount() > list.getFooterViewsCount()) {
                    withTask[0] = list;
                    return true;
                }
            }
            return false;
        });
        // Exactly one task shows, in whichever of the four lists it landed.
        assertEquals(1, withTask[0].getAdapter().getCount() - withTask[0].getFooterViewsCount());
        shadowOf(withTask[0]).performItemClick(0);
        Intent post = shadowOf(manage).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the task's id under key_topic_id.
        assertEquals(501L, post.getLongExtra("key_topic_id", 0L));
    }

    @Test
    public void withoutTheEntrancePrivilegeTheTaskScreenSaysSo() {
        // No privilege row is seeded here.
        DispatchingController.forward(host, ActionType.TASK_MANAGE.getCode(), "任务管理", "{\"module\":\"task\"}");
        FragmentLaunch choose = launched(host);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.layout_authority_limit).getVisibility());
    }

    @Test
    public void theBulletinsOfTheCompanyAreListedAndANewOneIsWritten() {
        // Bulletin 601 in forum 5 with content category 1003, written by the user.
        Map<String, Object> bulletin = new LinkedHashMap<String, Object>();
        bulletin.put("id", 601L);
        bulletin.put("forumId", 5L);
        bulletin.put("subject", "停水通知");
        bulletin.put("content", "周六 9:00-12:00 停水");
        bulletin.put("contentType", "text");
        bulletin.put("contentCategory", 1003L);
        bulletin.put("creatorUid", user.id);
        bulletin.put("createTime", System.currentTimeMillis());
        standIn.server.store.table("forum.topics").add(bulletin);

        DispatchingController.forward(host, ActionType.BULLETIN_MANAGE.getCode(), "公告管理", null);
        FragmentLaunch bulletins = launched(host);
        ListView list = (ListView) bulletins.findViewById(R.id.listview);
        standIn.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        // The first position after the header rows is the first bulletin.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent post = shadowOf(bulletins).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());

        // The new-post menu must start the post editor.
        shadowOf(bulletins).clickMenuItem(R.id.menu_new);
        Intent editor = shadowOf(bulletins).getNextStartedActivity();
        assertTrue(editor.getComponent().getClassName().equals(PostEditorActivity.class.getName()));
        // the new bulletin, sent to the scope the editor is offered, shows in the company's list
        Activity writing = Robolectric.buildActivity(PostEditorActivity.class, editor).setup().get();
        standIn.settle();
        // Fields are found by their labels, so the subject and the body go into the right inputs.
        ForumTesting.typeInto(writing, writing.getString(R.string.topic_content_title_general), "停电通知");
        ForumTesting.typeInto(writing, writing.getString(R.string.forum_editor_describe_content), "周日 8:00-10:00 停电");
        shadowOf(writing).clickMenuItem(R.id.menu_forum_send);
        standIn.settle();
        // Hands the editor's OK result back to the bulletin screen, which must then reload and
        // show the new subject.
        shadowOf(bulletins).receiveResult(editor, Activity.RESULT_OK, null);
        standIn.until(() -> ForumTesting.texts(list).contains("停电通知"));
    }

    @Test
    public void aRepairmanSeesTheTasksLeftToGrab() {
        privilege("task_guarantee_list");
        // Task 502 is open; its copy 503 differs only by id and by processorUid 9.
        Map<String, Object> open = new LinkedHashMap<String, Object>();
        open.put("id", 502L);
        open.put("forumId", 5L);
        open.put("subject", "门禁损坏");
        open.put("content", "东门门禁刷不开");
        open.put("contentType", "text");
        open.put("creatorUid", 7L);
        open.put("createTime", System.currentTimeMillis());
        open.put("communityId", 11L);
        open.put("taskStatus", 1);
        open.put("taskType", "repairs");
        standIn.server.store.table("task.posts").add(open);
        Map<String, Object> taken = new LinkedHashMap<String, Object>(open);
        taken.put("id", 503L);
        taken.put("processorUid", 9L);
        // Only 502 should show as left to grab, because 503 already has a processor.
        standIn.server.store.table("task.posts").add(taken);

        DispatchingController.forward(host, ActionType.TASK_MANAGE.getCode(), "任务管理", "{\"module\":\"task\"}");
        FragmentLaunch choose = launched(host);
        shadowOf((ListView) choose.findViewById(R.id.listview)).performItemClick(0);
        FragmentLaunch manage = launched(choose);
        // The grab menu starts the list of tasks left to grab.
        shadowOf(manage).clickMenuItem(R.id.menu_grab_task);
        FragmentLaunch grab = launched(manage);
        ListView list = (ListView) grab.findViewById(R.id.listview);
        // Waits until rows exist beyond the headers and footers.
        standIn.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount() + list.getHeaderViewsCount());
        // Exactly one task to grab, 502.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(502L, shadowOf(grab).getNextStartedActivity().getLongExtra("key_topic_id", 0L));
    }

    @Test
    public void aTapOnTheLoadingRowOfTheTasksToGrabOpensNothing() {
        // No task is seeded, so the list holds no task rows.
        privilege("task_guarantee_list");
        DispatchingController.forward(host, ActionType.TASK_MANAGE.getCode(), "任务管理", "{\"module\":\"task\"}");
        FragmentLaunch choose = launched(host);
        shadowOf((ListView) choose.findViewById(R.id.listview)).performItemClick(0);
        FragmentLaunch manage = launched(choose);
        shadowOf(manage).clickMenuItem(R.id.menu_grab_task);
        FragmentLaunch grab = launched(manage);
        ListView list = (ListView) grab.findViewById(R.id.listview);
        // The last adapter position is the loading row; a tap on it must start nothing.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertNull(shadowOf(grab).getNextStartedActivity());
    }
}
