/*
 * Drives the main screen, and the screens it starts, under Robolectric against the standIn server.
 * clickMenu taps a toolbar item, drains the main looper and returns the next started intent.
 * openSettings builds on it: it selects the fourth tab, then opens SettingsFragment in a
 * FragmentLaunch host. shownPage walks the fragment tree to find the pager page on show. The
 * info-flow tests call infoFlowWithFilters before opening InfoFlowFragment, because that screen
 * loads its filters and topics from the endpoints it seeds. Each test then checks what a screen
 * shows, what it starts, or which server calls it made.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.dialog.AccountDashBoardDialog;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.adapter.MainPagerHelper;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.main.fragment.LaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceTabFragment;
import com.taltevo.android.vendor.modual.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs and toolbar (search, scan, messages; settings on the "me" tab), the settings screen it opens
 * (log out) and the about screen (the user agreement), and the info flow of topics with its filters.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each test seeds and queries the server held by this rule's standIn, through the helpers
     * below.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Returns the intent from the activity's shadow, or else from the application's shadow; it is
     * null when the item started nothing.
     */
    private static Intent clickMenu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idling runs work the menu handler posted, so an activity started from a posted task is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return HomeSession.nextStarted(activity);
    }

    /**
     * FragmentLaunch is a shared host that takes the fragment class name from KEY_FRAGMENT_NAME.
     * Checking only the component would pass for any fragment.
     */
    private static void assertFragment(Class<?> fragment, Intent next) {
        assertEquals(FragmentLaunch.class.getName(), next.getComponent().getClassName());
        assertEquals(fragment.getName(), next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    /**
     * The settings item is reached from the "me" tab, which is child 3 (AccountFragment in the tab
     * test's pages array), so that tab is clicked and idled before the menu item is clicked.
     */
    private FragmentLaunch openSettings(MainActivity activity) {
        ((MainPagerHelper) activity.findViewById(R.id.left_main_tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = clickMenu(activity, R.id.menu_settings);
        assertFragment(SettingsFragment.class, next);
        FragmentLaunch settings = Robolectric.buildActivity(FragmentLaunch.class, next).setup().get();
        // Settling lets the settings screen's own server calls answer before a test reads or
        // clicks its views.
        standIn.settle();
        return settings;
    }

    /** The class of the pager page the user sees (the fragment the pager marks visible). */
    private static Class<?> shownPage(List<Fragment> fragments) {
        // Search is depth-first. Each fragment is tested before its children, and the first match
        // wins.
        for (Fragment fragment : fragments) {
            // getUserVisibleHint defaults to true, so without the parent check a top-level
            // fragment would match before the pages nested under it are reached.
            if (fragment.isAdded() && fragment.getUserVisibleHint() && fragment.getParentFragment() != null) {
                return fragment.getClass();
            }
            // Used when the fragment itself is not the page, so pages kept in a child fragment
            // manager are found.
            Class<?> inner = shownPage(fragment.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        // Null when no fragment at any depth matches, including when the list is empty.
        return null;
    }

    /** A user of the forum's community with a topic in its forum, and the info flow's filters: that forum (the default) and forum 2. */
    private StandInServer.User infoFlowWithFilters() {
        StandInServer.User user = ForumTesting.logOn(standIn, "13900000009");
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Lost cat", "A grey cat near gate 2");
        // Replaces the filters endpoint with two filters, in order. Filter 5 has defaultFlag 1 and
        // points at the forum holding the seeded topic, so the info flow opens on it. Filter 6
        // points at the feedback forum, which has no seeded topics.
        standIn.server.register("/ui/forum/getTopicQueryFilters", call -> {
            List<Object> filters = new ArrayList<Object>();
            filters.add(topicFilter(5L, "Park", "/forum/listTopics?forumId=" + ForumTesting.FORUM_ID, 1));
            filters.add(topicFilter(6L, "Feedback", "/forum/listTopics?forumId=" + ForumTesting.FEEDBACK_FORUM_ID, 0));
            return filters;
        });
        return user;
    }

    /**
     * Builds a filter in the shape the endpoint returns. The LinkedHashMap keeps the keys in
     * insertion order, and every filter gets leafFlag 1.
     */
    private static Map<String, Object> topicFilter(long id, String name, String actionUrl, int defaultFlag) {
        Map<String, Object> filter = new LinkedHashMap<String, Object>();
        filter.put("id", id);
        filter.put("name", name);
        filter.put("actionUrl", actionUrl);
        filter.put("defaultFlag", defaultFlag);
        filter.put("leafFlag", 1);
        return filter;
    }

    /**
     * The launch goes through ForumTesting's launcher, and startNext builds whatever screen that
     * launch started.
     */
    private Activity openInfoFlow() {
        FragmentLaunch.launch(ForumTesting.launcher(), InfoFlowFragment.class.getName(), null);
        return ForumTesting.startNext(standIn);
    }

    @Test
    public void theInfoFlowOpensAgainWithTheFiltersItKept() {
        infoFlowWithFilters();
        final Activity first = openInfoFlow();
        standIn.until(() -> ForumTesting.texts(first.findViewById(R.id.list_shots)).contains("Lost cat"));
        // The second opening begins only once the filter cache for the current scene token holds
        // filters. It therefore starts from the kept filters, and it must still reach the default
        // filter's topic.
        standIn.until(() -> !TopicQueryFilterCache.get(first, SceneHelper.getToken()).isEmpty());

        final Activity again = openInfoFlow();
        standIn.until(() -> ForumTesting.texts(again.findViewById(R.id.list_shots)).contains("Lost cat"));
    }

    @Test
    public void scrollingToTheEndOfTheInfoFlowsLastPageKeepsItsTopics() {
        // 20 notices plus the topic seeded by infoFlowWithFilters make 21 topics: at 20 a page,
        // one full page and a last page of one.
        StandInServer.User user = infoFlowWithFilters();
        for (int i = 1; i <= 20; i++) {
            ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Notice " + i, "text " + i);
        }
        Activity screen = openInfoFlow();
        final ListView posts = screen.findViewById(R.id.list_shots);
        // The trailing newline keeps "Notice 20" from matching, so the wait ends on the row
        // "Notice 2" itself.
        standIn.until(() -> ForumTesting.texts(posts).contains("Notice 2\n"));

        // the user drags the list to its end, and once more after the last page has come (20 posts a page)
        ForumTesting.dragToTheEnd(posts);
        // The seeded topic sits on the second page, so its appearance shows that the first drag
        // loaded the last page.
        standIn.until(() -> ForumTesting.texts(posts).contains("Lost cat"));
        ForumTesting.dragToTheEnd(posts);
        standIn.settle();

        // One call for the first page and one for the last: the second drag, made after the last
        // page has come, must not request another.
        assertEquals(2, Collections.frequency(standIn.server.calls(), "/forum/listTopics"));
        // 21 = 20 notices + the seeded topic. Header and footer rows are subtracted because the
        // adapter counts them.
        assertEquals(21, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
    }

    @Test
    public void anInfoFlowFilterWhoseTopicsFailToLoadShowsNoneOfTheFormerFiltersTopics() {
        infoFlowWithFilters();
        Activity screen = openInfoFlow();
        final ListView posts = screen.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(posts).contains("Lost cat"));

        // From here every topics request fails with a 500 Refusal, so the next filter's load
        // fails.
        standIn.server.register("/forum/listTopics", call -> {
            throw new StandInServer.Refusal(500, "服务器繁忙");
        });
        ((View) HomeSession.findText(screen, "Feedback").getParent()).performClick();
        // Passes only once the list no longer holds the first filter's topic after its own load
        // failed.
        standIn.until(() -> !ForumTesting.texts(posts).contains("Lost cat"));
    }

    @Test
    public void theTabsShowTheirScreensAndTheToolbarOpensSearchScanMessagesAndSettings() {
        MainActivity activity = HomeSession.startMain(standIn);
        MainPagerHelper tabs = activity.findViewById(R.id.left_main_tabs);
        Class<?>[] pages = {LaunchpadFragment.class, OfficialActivitesFragment.class, ServiceAllianceTabFragment.class,
                AccountFragment.class};
        // Tabs are clicked from the last to the first, so each click selects a page other than the
        // one just checked, ending with tab 0.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shownPage(activity.getSupportFragmentManager().getFragments()));
        }

        assertEquals(SearchActivity.class.getName(),
                clickMenu(activity, R.id.menu_action_search).getComponent().getClassName());
        assertEquals(CaptureActivity.class.getName(),
                clickMenu(activity, R.id.menu_action_qrcode).getComponent().getClassName());
        // Messages open as SessionFragment inside FragmentLaunch, while search and scan start
        // their own activities.
        assertFragment(SessionFragment.class, clickMenu(activity, R.id.menu_alert));
        // openSettings asserts that the settings fragment opens, so the fourth toolbar path is
        // checked here.
        openSettings(activity);
    }

    @Test
    public void theMeTabTakesATreasureAnswerWithoutItsResponse() {
        // The treasure endpoint answers with null. The test checks that the call was made and that
        // the "me" tab still shows AccountFragment.
        standIn.server.register("/user/listTreasure", call -> null);
        MainActivity activity = HomeSession.startMain(standIn);
        ((MainPagerHelper) activity.findViewById(R.id.left_main_tabs)).getChildAt(3).performClick();
        standIn.settle();

        assertTrue(standIn.server.calls().toString().contains("/user/listTreasure"));
        assertEquals(AccountFragment.class, shownPage(activity.getSupportFragmentManager().getFragments()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCommunityNameInTheToolbarSwitchesToAnotherOfTheUsersCommunities() {
        // The user is only logged on, not yet on the main screen, so the scene list can grow
        // before MainActivity loads it.
        LogonActivity logon = HomeSession.logOn(standIn);
        // Copies the first seeded scene into a new map, so the original keeps its token and name,
        // then gives the copy a new token and name and appends it.
        Map<String, Object> scene = new LinkedHashMap<String, Object>(
                (Map<String, Object>) ((List<Object>) standIn.server.store.users.get(StartScreens.PHONE).data.get("scenes")).get(0));
        scene.put("sceneToken", "scene-default-2");
        scene.put("name", "Second Park");
        ((List<Object>) standIn.server.store.users.get(StartScreens.PHONE).data.get("scenes")).add(scene);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, HomeSession.nextStarted(logon)).setup().get();
        standIn.settle();
        final TextView title = activity.findViewById(R.id.tv_current_account_info);
        // Before switching, the title shows the first scene's name.
        assertEquals("Stand-in Park", title.getText().toString());

        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dashboard = ShadowDialog.getLatestDialog();
        assertTrue(dashboard instanceof AccountDashBoardDialog);
        ListView scenes = dashboard.findViewById(R.id.list);
        View second = HomeSession.findText(scenes, "Second Park");
        // The label sits inside the row. Climbing to the list's direct child gives the row view
        // that getPositionForView and performItemClick expect.
        while (second.getParent() != scenes) {
            second = (View) second.getParent();
        }
        scenes.performItemClick(second, scenes.getPositionForView(second), 0);

        standIn.until(() -> "Second Park".equals(title.getText().toString()));
        // The switch must change the app's current scene token as well as the title.
        assertEquals("scene-default-2", SceneHelper.getToken());
    }

    @Test
    public void loggingOutInSettingsEndsTheSessionAndOpensTheLogOn() {
        FragmentLaunch settings = openSettings(HomeSession.startMain(standIn));

        settings.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit click opens a confirm dialog, and its button is found by the app's exit string.
        HomeSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.others_main_exit)).performClick();
        standIn.until(() -> standIn.server.calls().toString().contains("/user/logoff"));
        // Waiting for the logoff call alone would still leave its answer unhandled; settle lets
        // the app finish before the session is checked.
        standIn.settle();

        assertFalse(LocalPreferences.isLoggedIn(settings));
        assertTrue(settings.isFinishing());
        assertEquals(LogonActivity.class.getName(), HomeSession.nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheInSettingsSaysItIsDone() {
        final FragmentLaunch settings = openSettings(HomeSession.startMain(standIn));
        settings.findViewById(R.id.layout_clear_cache).performClick();

        // The text comes from the app's resources, so the check follows the string the app shows.
        final String done = settings.getString(R.string.toast_clear_catch_success);
        // the app's toasts carry their text in their own view (ToastManager); other screens may toast plainly
        standIn.until(() -> shadowOf(settings.getApplication()).getShownToasts().stream().anyMatch(toast ->
                toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null
                        && done.equals(((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString())));
    }

    @Test
    public void theAboutScreenOpensTheUserAgreement() {
        FragmentLaunch settings = openSettings(HomeSession.startMain(standIn));
        settings.findViewById(R.id.layout_about_us).performClick();
        Intent next = HomeSession.nextStarted(settings);
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        ((TextView) about.findViewById(R.id.tv_protocol)).performClick();
        // The agreement page opens after a server call, so the started intent is read only after
        // settling.
        standIn.settle();

        Intent page = HomeSession.nextStarted(about);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address is the server's base URL plus /files/agreement, carried in
        // UrlHandler.KEY_URL.
        assertEquals(standIn.server.getBaseUrl() + "/files/agreement", page.getStringExtra(UrlHandler.KEY_URL));
    }
}
