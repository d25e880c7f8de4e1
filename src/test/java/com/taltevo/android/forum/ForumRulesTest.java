package com.taltevo.android.forum;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostSearchFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the forum's jobs rest on: a category's list pages on as it is scrolled; a post is not sent with a blank poll option or with a picture that cannot be uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {

    /**
     * Its contentCategory 1003 is the same value the first test puts on each topic it seeds.
     */
    private static final String NOTICES = "{\"forumId\":1,\"contentCategory\":1003,\"entityTag\":\"USER\",\"displayName\":\"Notices\"}";

    /**
     * JUnit builds a new test object for each test, so each test gets its own StandIn and server
     * store.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private StandInServer.User user;

    @Before
    public void logOn() {
        // The returned user is the creator of every topic the tests seed.
        user = ForumTesting.logOn(standIn, "13800000011");
    }

    @Test
    public void scrollingToTheEndOfACategoryLoadsItsNextPage() {
        // seedTopic inserts at the head of the table, so Notice 9 comes first and Notice 1 last;
        // with 8 a page, Notice 1 is only on the second page.
        for (int i = 1; i <= 9; i++) {
            ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Notice " + i, "text " + i).put("contentCategory", 1003L);
        }
        DispatchingController.forward(ForumTesting.launcher(), ActionType.POST_BY_CATEGORY.getCode(), "Notices", NOTICES);
        Activity screen = ForumTesting.startNext(standIn);
        ListView list = screen.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(list).contains("Notice 2"));
        // The trailing newline matches Notice 1 as a whole row text, since texts ends each text
        // view with one.
        assertFalse(ForumTesting.texts(list).contains("Notice 1\n"));

        // the user drags the list to its end (8 posts a page)
        assertNotNull(shadowOf(list).getOnScrollListener());
        // The listener gets a touch scroll and then a window whose visible count equals the row
        // count, so the last row counts as shown.
        ForumTesting.dragToTheEnd(list);
        standIn.until(() -> ForumTesting.texts(list).contains("Notice 1\n"));
    }

    @Test
    public void scrollingToTheEndOfAForumsLastPageKeepsItsTopics() {
        for (int i = 1; i <= 21; i++) {
            ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Topic " + i, "text " + i);
        }
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        ListView list = forum.findViewById(R.id.list_shots);
        // With the newline, Topic 20 and Topic 21 cannot satisfy this. With 20 a page, Topics 21
        // down to 2 fill page one.
        standIn.until(() -> ForumTesting.texts(list).contains("Topic 2\n"));

        // the user drags the list to its end, and once more after the last page has come (20 posts a page)
        ForumTesting.dragToTheEnd(list);
        // Likewise Topic 10 to Topic 19 cannot match here; only the second page brings Topic 1.
        standIn.until(() -> ForumTesting.texts(list).contains("Topic 1\n"));
        ForumTesting.dragToTheEnd(list);
        standIn.settle();

        // There is one call for each of the two pages; the drag after the last page must send
        // none.
        assertEquals(2, Collections.frequency(standIn.server.calls(), "/forum/listTopics"));
        // The footer rows are taken off the adapter's count, so 21 means no topic was dropped or
        // added twice.
        assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void scrollingToTheEndAgainWhileTheNextSearchPageLoadsAddsThatPageOnce() {
        for (int i = 1; i <= 21; i++) {
            ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Rule " + i, "text " + i);
        }
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.txt_search)).setText("Rule");
        ListView results = search.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(results).contains("Rule 2\n"));

        // the user drags the list to its end twice before the next page has come (20 posts a page)
        ForumTesting.dragToTheEnd(results);
        // The second drag comes before any settle, while the second page is still pending.
        ForumTesting.dragToTheEnd(results);
        standIn.settle();

        assertTrue(ForumTesting.texts(results).contains("Rule 1\n"));
        // A second page added twice would give 22 rows here.
        assertEquals(21, results.getAdapter().getCount() - results.getFooterViewsCount());
    }

    @Test
    public void resultsOfAnEarlierKeywordDoNotShowWhileTheCurrentKeywordIsSearched() throws Exception {
        // Only this topic matches "rules"; only the next one matches "Garden".
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Parking rules", "new rules from May");
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Garden", "roses");
        CountDownLatch answer = new CountDownLatch(1);
        // The original handler is kept so the wrapper below can still hand back its real answer.
        StandInServer.Handler search = standIn.server.handler("/ui/forum/searchByScene");
        standIn.server.register("/ui/forum/searchByScene", call -> {
            if ("rules".equals(call.param("queryString"))) {
                try {
                    // Only the "rules" reply is held, until the latch opens or StandIn.TIMEOUT
                    // passes; the "Garden" reply is not held back.
                    answer.await(StandIn.TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the interruption is not lost.
                    Thread.currentThread().interrupt();
                }
            }
            return search.handle(call);
        });
        Activity screen = openSearch();
        EditText field = screen.findViewById(R.id.txt_search);
        ListView results = screen.findViewById(R.id.list_shots);

        // the user goes on typing before the first keyword's reply has come
        field.setText("Garden");
        field.setText("rules");
        standIn.until(() -> Collections.frequency(standIn.server.calls(), "/ui/forum/searchByScene") == 2);
        // The Garden topic's text must not show while the current keyword's reply is held.
        assertFalse(ForumTesting.texts(results).contains("roses"));

        // Releases the held "rules" reply.
        answer.countDown();
        standIn.until(() -> ForumTesting.texts(results).contains("Parking rules"));
        assertFalse(ForumTesting.texts(results).contains("roses"));
    }

    private Activity openSearch() {
        // Opens the local post search of forum 1.
        PostSearchFragment.actionActivity(ForumTesting.launcher(), PostSearchFragment.ACTION_TYPE_LOCAL, ForumTesting.FORUM_ID);
        return ForumTesting.startNext(standIn);
    }

    @Test
    public void aPollWithABlankOptionIsNotSent() {
        ForumTesting.workAtACompany();
        // The values 1011 and 14 are the same pair seedPoll puts on poll topics, so this editor is
        // the poll editor.
        DispatchingController.forward(ForumTesting.launcher(), ActionType.POST_NEW.getCode(), "Vote",
                "{\"forumId\":1,\"contentCategory\":1011,\"embedAppId\":14,\"displayName\":\"Vote\"}");
        Activity editor = ForumTesting.startNext(standIn);
        ForumTesting.typeInto(editor, editor.getString(R.string.topic_content_title_general), "Summer party");
        // This is the first option field in layout order; the second is left blank.
        EditText first = (EditText) ForumTesting.nth(editor, R.id.topic_editer_vote_item_editer_text, 0);
        first.setText("Roof garden");

        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        standIn.settle();

        EditText blank = (EditText) ForumTesting.nth(editor, R.id.topic_editer_vote_item_editer_text, 1);
        // The error must sit on the blank second option.
        assertEquals(editor.getString(R.string.forum_editor_vote_invalid), String.valueOf(blank.getError()));
        assertTrue(standIn.server.store.table("forum.topics").isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeUploadedKeepsThePostInTheEditor() throws Exception {
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity editor = ForumTesting.startNext(standIn);
        ForumTesting.typeInto(editor, editor.getString(R.string.forum_editor_describe_content), "Photo of the fence");
        // pickPictures works on the latest dialog, so this click is what has to show it.
        editor.findViewById(R.id.media_type_chooser).performClick();
        String picture = ForumTesting.picture("fence.jpg");
        ForumTesting.pickPictures(editor, picture);
        // the picture is gone from the phone before the post is sent
        assertTrue(new File(picture).delete());

        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        standIn.until(() -> ShadowToast.getLatestToast() != null);

        // The toast's text is read from its own view's toast_text field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(editor.getString(R.string.upload_failed), toast.getText().toString());
        assertTrue(standIn.server.store.table("forum.topics").isEmpty());
        assertFalse(editor.isFinishing());
    }
}
