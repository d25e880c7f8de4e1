/*
 * Exercises the activity and news screens under Robolectric against the standIn server. Before
 * each test, logOn signs a user on, and each test seeds what it needs into the server's store
 * tables. Screens are started through their static actionActivity or DispatchingController.forward
 * calls, and ForumTesting.startNext builds the activity that was started. Assertions read the
 * rendered texts, the list item counts, the endpoint paths recorded by server.calls(), or the
 * seeded maps and tables, which the server updates in place. Paging lists are checked by
 * pagesOnScrolling, and the check-in service is run directly by startCheckIn.
 */
package com.taltevo.android.modual.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltevo.android.PluginManager;
import com.taltevo.android.R;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.modual.activity.services.CheckInActivityService;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.ActivityCommentActivity;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.ActivityMapActivity;
import com.taltevo.android.vendor.main.adapter.NeighbourAdapter2;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsListActivity;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.ActivitiesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of activities and news, each from the screen a user opens, against the stand-in: the
 * official activities, an activity's detail, signing up, cancelling and checking in, and the news
 * list, a news item and its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {

    /**
     * Each test gets its own standIn rule, so store tables start empty and a table's get(0) is the
     * first row a test seeded.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * This is the logged-on user, set before every test and used as the default poster of seeded
     * activities.
     */
    private StandInServer.User user;

    @Before
    public void logOn() {
        user = ForumTesting.logOn(standIn, "13900000001");
    }

    @Test
    public void theOfficialTabListsOfficialActivities() {
        // The last argument to seedActivity is true for the activity the official tab must list
        // and false for the one it must leave out, as the assertions below require.
        ActivitiesEndpoints.seedActivity(standIn.server, user, "New year gala", true);
        ActivitiesEndpoints.seedActivity(standIn.server, user, "Neighbours' picnic", false);

        OfficialActivitesFragment.actionActivity(ForumTesting.launcher(), "Activities");
        Activity screen = ForumTesting.startNext(standIn);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waiting for more than one item means at least one activity plus the list's footer has
        // been bound.
        standIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        String shown = ForumTesting.texts(list);
        assertTrue(shown.contains("New year gala"));
        assertFalse(shown.contains("picnic"));
    }

    @Test
    public void scrollingToTheEndOfTheOfficialActivitiesLoadsTheirNextPage() {
        // Seeding PAGE_SIZE + 1 activities leaves exactly one for the second page, so the growth
        // after scrolling is a count of one.
        for (int i = 1; i <= ActivitiesEndpoints.PAGE_SIZE + 1; i++) {
            ActivitiesEndpoints.seedActivity(standIn.server, user, "Gala " + i, true);
        }

        OfficialActivitesFragment.actionActivity(ForumTesting.launcher(), "Activities");
        RecyclerView list = ForumTesting.startNext(standIn).findViewById(R.id.recycler_view);
        pagesOnScrolling(list);
    }

    @Test
    public void anActivityMarkedFavouriteInTheListShowsItsMark() {
        ActivitiesEndpoints.seedActivity(standIn.server, user, "New year gala", true);
        OfficialActivitesFragment.actionActivity(ForumTesting.launcher(), "Activities");
        RecyclerView list = ForumTesting.startNext(standIn).findViewById(R.id.recycler_view);
        // Two items are the single activity and the footer. Position 0 is therefore the activity
        // whose favourite state is changed next.
        standIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((NeighbourAdapter2) list.getAdapter()).changeFavStatus(0, FavoriteFlagType.FAVORITE.getCode());
        // The check compares the resource the heart's drawable was created from, and the holder
        // may be rebound after the change, so the check polls.
        standIn.until(() -> list.findViewHolderForAdapterPosition(0) != null && R.drawable.ic_activity_like_checked == shadowOf(
                ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId());
    }

    /** A list of one page and one activity more: the first page, then the second once the user scrolls to the end. */
    private void pagesOnScrolling(RecyclerView list) {
        // a page and the list's footer
        standIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == ActivitiesEndpoints.PAGE_SIZE + 1);
        // The count before scrolling is a full page plus the footer. For a page size of N it goes
        // from N + 1 to N + 2 once the last activity and the footer are both listed.
        scrollToTheEnd(list);
        standIn.until(() -> list.getAdapter().getItemCount() == ActivitiesEndpoints.PAGE_SIZE + 2);
    }

    /** The user flings the list to its end, where it comes to rest. */
    private static void scrollToTheEnd(RecyclerView list) {
        // Smooth scrolling is animated, so nothing reaches the end until the main looper runs.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper for five seconds of simulated time lets the fling finish and any
        // scroll listener see the end of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** An activity posted in the forum of a new community of the given city. */
    @SuppressWarnings("unchecked")
    private void activityInCommunity(String title, long id, String name, long cityId, long forumId) {
        // These are the community fields this helper sets: its id, its name, its city, and the
        // forum whose topics belong to it.
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", id);
        community.put("name", name);
        community.put("cityId", cityId);
        community.put("defaultForumId", forumId);
        standIn.server.store.table("communities").add(community);
        // The activity is seeded like any other and is then moved to the new community's forum
        // through its topic's forumId.
        ActivitiesEndpoints.seedActivity(standIn.server, user, title, false);
        ((Map<String, Object>) standIn.server.store.table("forum.topics").get(0)).put("forumId", forumId);
    }

    @Test
    public void theActivitiesActionListsTheCommunitysActivities() {
        ActivitiesEndpoints.seedActivity(standIn.server, user, "Neighbours' picnic", false);
        activityInCommunity("River cruise", 2L, "Far Park", 2L, 7L); // a community of another city

        // The null data argument makes this the plain activities action, which the assertion ties
        // to the nearby endpoint.
        DispatchingController.forward(ForumTesting.launcher(), ActionType.ACTIVITIES.getCode(), "Nearby", null);
        Activity screen = ForumTesting.startNext(standIn);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        standIn.until(() -> ForumTesting.texts(list).contains("Neighbours' picnic"));

        // The recorded call shows which endpoint served the list. The next check shows that a
        // community of another city is left out.
        assertTrue(standIn.server.calls().contains("/ui/activity/listNearbyActivitiesByScene"));
        assertFalse(ForumTesting.texts(list).contains("River cruise"));
    }

    @Test
    public void scrollingToTheEndOfTheCommunitysActivitiesLoadsTheirNextPage() {
        for (int i = 1; i <= ActivitiesEndpoints.PAGE_SIZE + 1; i++) {
            ActivitiesEndpoints.seedActivity(standIn.server, user, "Picnic " + i, false);
        }

        DispatchingController.forward(ForumTesting.launcher(), ActionType.ACTIVITIES.getCode(), "Nearby", null);
        RecyclerView list = ForumTesting.startNext(standIn).findViewById(R.id.recycler_view);
        pagesOnScrolling(list);
    }

    @Test
    public void theCityWideItemListsTheActivitiesOfTheUsersCity() {
        activityInCommunity("City fair", 3L, "East Park", 1L, 8L); // another community of the user's city
        activityInCommunity("River cruise", 2L, "Far Park", 2L, 7L); // a community of another city

        // the launchpad item 同城活动
        DispatchingController.forward(ForumTesting.launcher(), ActionType.ACTIVITIES.getCode(), "同城活动", "{\"scope\":1}");
        Activity screen = ForumTesting.startNext(standIn);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        standIn.until(() -> ForumTesting.texts(list).contains("City fair"));

        assertFalse(ForumTesting.texts(list).contains("River cruise"));
    }

    @Test
    public void anActivitysDetailShowsItsIntro() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Chess evening", false);

        // The seeded activity map is passed as JSON from the server's own Gson, so the detail
        // receives the same field names the server uses.
        ActivityDetailActivity.actionActivity(ForumTesting.launcher(), standIn.server.gson.toJson(activity));
        Activity detail = ForumTesting.startNext(standIn);

        // The detail asks the server for the activity's topic, and the intro is awaited on the
        // view pager's pages.
        assertTrue(standIn.server.calls().contains("/forum/getTopic"));
        standIn.until(() -> ForumTesting.texts(detail.findViewById(R.id.view_pager)).contains("Chess evening"));
    }

    @Test
    public void anActivityWithAPlaceShowsItOnTheMap() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Boat trip", false);
        @SuppressWarnings("unchecked")
        Map<String, Object> topic = (Map<String, Object>) standIn.server.store.table("forum.topics").get(0);
        // The coordinates go on the activity's topic before the detail opens, so the detail loads
        // them and passes them on to the map.
        topic.put("latitude", 31.23);
        topic.put("longitude", 121.47);

        ActivityDetailActivity.actionActivity(ForumTesting.launcher(), standIn.server.gson.toJson(activity));
        Activity detail = ForumTesting.startNext(standIn);
        // The detail is left to settle first so the map menu item exists. clickMenuItem returns
        // true only when the item was handled.
        standIn.settle();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_activity_map));

        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityMapActivity.class.getName(), map.getComponent().getClassName());
        // Doubles are compared within 1e-9, and the default of 0 makes a missing extra fail.
        assertEquals(31.23, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.47, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void aLiveBroadcastGoingOnAirFromAnActivitysDetailIsKeptAsItsVideo() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Concert", false);
        ActivityDetailActivity.actionActivity(ForumTesting.launcher(), standIn.server.gson.toJson(activity));
        Activity detail = ForumTesting.startNext(standIn);

        // what the live plugin's LiveActivity reports once the live SDK has started the broadcast
        Intent onAir = new Intent(PluginManager.localAction("live.success")).putExtra("vid", "v-77").putExtra("roomId", "room-5");
        // The broadcast is sent through the detail's LocalBroadcastManager, the same channel the
        // live plugin uses.
        LocalBroadcastManager.getInstance(detail).sendBroadcast(onAir);
        standIn.settle();

        assertTrue(standIn.server.calls().contains("/activity/setActivityVideoInfo"));
        // The server writes the video id and room into the seeded map itself, which is why the map
        // returned by seedActivity can be asserted on.
        assertEquals("v-77", activity.get("videoUrl"));
        assertEquals("room-5", activity.get("roomId"));
    }

    @Test
    public void signingUpAndCancellingChangesTheEnrolment() {
        // an activity someone else organises (its organiser is offered its detail, not the sign-up)
        StandInServer.User organiser = standIn.server.store.addUser("13900000002", "x", "Organiser");
        // Another user organises the activity, so the logged-on user is offered sign-up instead of
        // the organiser's detail.
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, organiser, "Yoga class", false);
        PostDetailActivity detail = openActivityPost(activity);

        // The first tap opens the enrolment dialog, and its confirm button sends the sign-up.
        detail.findViewById(R.id.layout_options).performClick();
        Dialog enroll = ShadowDialog.getLatestDialog();
        enroll.findViewById(R.id.get_count_dialog_prompt_confirm).performClick();
        standIn.settle();
        assertEquals(1, ((Number) activity.get("enrollUserCount")).intValue());
        // Sign-ups are stored as strings of the user id, ":activity:" and the activity id.
        assertTrue(standIn.server.store.table("activity.signups").contains(user.id + ":activity:" + activity.get("activityId")));

        // The second tap on the same control cancels directly, with no dialog, bringing the
        // enrolment count back from 1 to 0.
        detail.findViewById(R.id.layout_options).performClick();
        standIn.settle();
        assertEquals(0, ((Number) activity.get("enrollUserCount")).intValue());
    }

    @Test
    public void checkingInFromAnActionCountsTheCheckIn() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Run club", false);
        // A sign-up string in the store's format is added directly, which lets this user check in.
        standIn.server.store.table("activity.signups").add(user.id + ":activity:" + activity.get("activityId"));

        Intent start = startCheckIn(activity);
        standIn.settle();

        assertEquals(CheckInActivityService.class.getName(), start.getComponent().getClassName());
        // The check-in service was the one started, and the server raised the count from 0 to 1.
        assertEquals(1, ((Number) activity.get("checkinUserCount")).intValue());
    }

    @Test
    public void checkingInWithoutSigningUpIsRefused() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Run club", false);

        startCheckIn(activity);
        standIn.settle();

        // The check-in request is still sent. Only the unchanged count of 0 shows that the server
        // refused it.
        assertTrue(standIn.server.calls().contains("/activity/checkin"));
        assertEquals(0, ((Number) activity.get("checkinUserCount")).intValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNewsListOpensANewsItemWhereAReaderComments() {
        ActivitiesEndpoints.seedNews(standIn.server, "Water off on Monday", "Maintenance from 9 to 12.");
        ActivitiesEndpoints.seedNews(standIn.server, "Football final", "Tonight at 8.");
        // the notices are category 3, the sports news category 4
        ((Map<String, Object>) standIn.server.store.table("news.items").get(0)).put("categoryId", 3L);
        ((Map<String, Object>) standIn.server.store.table("news.items").get(1)).put("categoryId", 4L);

        // The list opens on category 3, so only the first news item may appear in it.
        NewsListActivity.actionActivity(ForumTesting.launcher(), "News", 3L, "");
        Activity list = ForumTesting.startNext(standIn);
        ListView items = list.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(items).contains("Water off on Monday"));
        assertFalse(ForumTesting.texts(items).contains("Football final"));
        // The row view is built from the adapter, since the list has not been laid out and has no
        // child views to pass.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        NewsInDetailActivity news = (NewsInDetailActivity) ForumTesting.startNext(standIn);
        standIn.until(() -> ForumTesting.texts(news.findViewById(R.id.list_shots)).contains("Maintenance from 9 to 12."));

        ((EditText) news.findViewById(R.id.et_comment)).setText("Thanks for the notice");
        news.findViewById(R.id.btn_send).performClick();
        standIn.until(() -> ForumTesting.texts(news.findViewById(R.id.list_shots)).contains("Thanks for the notice"));
        // Exactly one comment row in the store shows that the send created a single comment.
        assertEquals(1, standIn.server.store.table("news.comments").size());
    }

    @Test
    public void commentingOnAnActivityShowsTheCommentOnItsCommentsPage() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Chess evening", false);

        ActivityDetailActivity.actionActivity(ForumTesting.launcher(), standIn.server.gson.toJson(activity));
        Activity detail = ForumTesting.startNext(standIn);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second page of the view pager holds the comment input. Settling lets it attach
        // before it is looked up.
        standIn.settle();
        EditText input = detail.findViewById(R.id.et_comment);
        input.setText("Count me in");
        // The input is given focus as a user's tap would, before the send action is fired from the
        // keyboard.
        shadowOf(detail).setCurrentFocus(input);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        standIn.until(() -> ForumTesting.texts(detail.findViewById(R.id.layout_comments)).contains("Count me in"));

        Map<?, ?> comment = (Map<?, ?>) standIn.server.store.table("forum.topics").get(0);
        // A comment is stored as a forum topic whose parentPostId is the activity's post.
        assertEquals(activity.get("postId"), comment.get("parentPostId"));
    }

    @Test
    public void anActivitysCommentsPageListsEveryComment() {
        Map<String, Object> activity = ActivitiesEndpoints.seedActivity(standIn.server, user, "Chess evening", false);
        @SuppressWarnings("unchecked")
        Map<String, Object> topic = (Map<String, Object>) standIn.server.store.table("forum.topics").get(0);
        for (int i = 1; i <= 6; i++) {
            // Each comment is a topic whose parentPostId points at the activity's topic, and
            // childCount is then set to match the six comments.
            ForumTesting.seedTopic(standIn.server, user, 1L, "", "Comment " + i).put("parentPostId", topic.get("id"));
        }
        topic.put("childCount", 6L);

        ActivityDetailActivity.actionActivity(ForumTesting.launcher(), standIn.server.gson.toJson(activity));
        Activity detail = ForumTesting.startNext(standIn);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        standIn.settle();
        // The hint starts the comments page for a result. Its intent is taken from the shadow and
        // built into the real ActivityCommentActivity.
        detail.findViewById(R.id.tv_comment_hint).performClick();
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity comments = Robolectric.buildActivity(ActivityCommentActivity.class, next).setup().get();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        // all six comments and the list's footer
        standIn.until(() -> list.getAdapter().getItemCount() == 7);
        standIn.until(() -> ForumTesting.texts(list).contains("Comment 1"));
    }

    private PostDetailActivity openActivityPost(Map<String, Object> activity) {
        // The post detail opens with forum id 1 and the activity's post id.
        PostDetailActivity.actionActivity(ForumTesting.launcher(), 1L, (Long) activity.get("postId"));
        return (PostDetailActivity) ForumTesting.startNext(standIn);
    }

    /** Starts the check-in service as a check-in action does, and runs it. */
    private Intent startCheckIn(Map<String, Object> activity) {
        CheckInActivityService.startService(RuntimeEnvironment.getApplication(), 1L, (Long) activity.get("postId"), (Long) activity.get("activityId"));
        // Robolectric only records started services. The loop skips services the app starts for
        // itself until it finds the check-in's intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the app starts its own services too (the push service): take the check-in's
        while (start != null && !CheckInActivityService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The recorded intent is then run through a built IntentService, with flags 0 and start id
        // 1.
        Robolectric.buildIntentService(CheckInActivityService.class, start).create().startCommand(0, 1);
        return start;
    }
}
