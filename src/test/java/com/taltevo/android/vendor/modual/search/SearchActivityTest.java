package com.taltevo.android.vendor.modual.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ActivitiesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the main screen's toolbar: results come grouped by type, three a type, with a "more" strip on a
 * type that has more, which opens that type's full list; a post written in the forum is found and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void resultsAreGroupedByTypeAndMoreOpensTheTypesList() {
        // Logs on first, so that the user stored under StartScreens.PHONE exists to author the
        // seeded topics.
        HomeSession.logOn(standIn);
        StandInServer.User user = standIn.server.store.users.get(StartScreens.PHONE);
        // Four topics whose titles end in 1 to 4 all contain the keyword; with three shown per
        // type, one must be left for the "more" list.
        for (int i = 1; i <= 4; i++) {
            ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "停车位转让" + i, "停车位转让的详情");
        }
        // One news title contains the keyword and one does not.
        ActivitiesEndpoints.seedNews(standIn.server, "停车场升级", "停车场升级的详情");
        ActivitiesEndpoints.seedNews(standIn.server, "游泳馆开放", "游泳馆开放的详情");

        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText("停车");
        activity.findViewById(R.id.btn_search).performClick();
        // Waits for the news hit, by which time the page holds all the groups.
        standIn.until(() -> HomeSession.findText(activity, "停车场升级") != null);

        assertNotNull(HomeSession.findText(activity, "话题"));
        assertNotNull(HomeSession.findText(activity, "停车位转让2"));
        // Topic 1 is the one left out of the three shown, and the non-matching news item must not
        // appear.
        assertNull(HomeSession.findText(activity, "停车位转让1"));
        assertNull(HomeSession.findText(activity, "游泳馆开放"));

        ((View) HomeSession.findText(activity, activity.getString(R.string.search_more)).getParent()).performClick();
        Intent next = HomeSession.nextStarted(activity);
        assertEquals(SearchDetailsListActivity.class.getName(), next.getComponent().getClassName());

        final SearchDetailsListActivity list = Robolectric.buildActivity(SearchDetailsListActivity.class, next).setup().get();
        standIn.until(() -> HomeSession.findText(list, "停车位转让1") != null);
        // The details list holds only topics, so the news hit is absent even though it matches.
        assertNull(HomeSession.findText(list, "停车场升级"));
    }

    @Test
    public void aPostWrittenInTheForumIsFoundByAWordOfItsTextAndOpens() {
        MainActivity main = HomeSession.startMain(standIn);
        // The post editor needs the user in an approved home, here home 1.
        HomeSession.moveIntoApprovedHome(1L);
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        // The new-post menu starts the editor, which sendPost fills in with a subject and a body
        // and sends.
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        ForumTesting.sendPost(standIn, ForumTesting.startNext(standIn), "自行车棚", "车棚周六刷成绿色");

        shadowOf(main).clickMenuItem(R.id.menu_action_search);
        // Runs the main looper so that the search screen's start is recorded before startNext
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity search = (SearchActivity) ForumTesting.startNext(standIn);
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("绿色");
        search.findViewById(R.id.btn_search).performClick();
        ListView results = search.findViewById(R.id.list_search_result);
        // The keyword appears only in the post's body, not in its subject.
        standIn.until(() -> ForumTesting.texts(results).contains("车棚周六刷成绿色"));

        // performItemClick needs a row view, which the adapter builds for position 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        PostDetailActivity detail = (PostDetailActivity) ForumTesting.startNext(standIn);
        standIn.until(() -> ForumTesting.texts(detail.getWindow().getDecorView()).contains("车棚周六刷成绿色"));
        // The detail shows the post's subject as well as its body.
        assertTrue(ForumTesting.texts(detail.getWindow().getDecorView()).contains("自行车棚"));
    }
}
