/*
 * Exercises forum jobs end to end as one user logged on before each test. Topics and polls are
 * seeded straight into the server's tables through ForumTesting. Screens are reached the way the
 * app reaches them: ForumActivity.actionActivity, DispatchingController.forward for launchpad
 * actions, or ForumTesting.openPost. Each newly started screen is built with
 * ForumTesting.startNext. standIn.settle() waits for replies and standIn.until() waits for a
 * condition such as a list showing a text. Results are checked in views and in server tables such
 * as "forum.topics", "forum.polls" and "forum.reports", and in the calls list.
 */
package com.taltevo.android.forum;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.activity.PostTransferActivity;
import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.modual.report.ReportAcitvity;
import com.taltevo.android.sdk.widget.dialog.ShareActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffStatus;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum's jobs, each from the screen a user opens, against the stand-in: browse a forum, a
 * post's likes, comments, favourite and delete, write and send a post, vote, close a free-stuff
 * item, forward, report and search.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set before every test, so each test acts and seeds topics as this user; other users are
     * added per test where a post must not be the user's own.
     */
    private StandInServer.User user;

    @Before
    public void logOn() {
        // The phone number is the identifier this user is created and logged on with.
        user = ForumTesting.logOn(standIn, "13800000001");
    }

    @Test
    public void browsingAForumListsItsTopics() {
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Lift out of order", "The east lift stops at 3");
        // A topic in another forum (9) that must not show up in forum FORUM_ID's list.
        ForumTesting.seedTopic(standIn.server, user, 9L, "Elsewhere", "another forum");

        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        ListView list = forum.findViewById(R.id.list_shots);
        // The list fills after the reply arrives, so the test waits until the seeded subject is
        // shown instead of reading the list at once.
        standIn.until(() -> ForumTesting.texts(list).contains("Lift out of order"));

        assertFalse(ForumTesting.texts(list).contains("Elsewhere"));
        // The list must have come from the listTopics endpoint.
        assertTrue(standIn.server.calls().contains("/forum/listTopics"));
    }

    @Test
    public void tappingTheLoadingRowUnderAForumsTopicsOpensNothing() {
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Lift out of order", "The east lift stops at 3");
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        ListView list = forum.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(list).contains("Lift out of order"));

        // The last adapter position is taken as the loading row under the topics.
        int footer = list.getAdapter().getCount() - 1;
        // Clicking that row must neither close the forum nor start any screen; a null next start
        // shows nothing was opened.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);

        assertFalse(forum.isFinishing());
        assertEquals(null, shadowOf(forum).getNextStartedActivity());
    }

    @Test
    public void likingUnlikingAndCommentingOnAPostShowInItsDetail() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Garden party", "Saturday at 3");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        // Each click toggles the like: 0 to 1, then back to 0 on the second click, and to 1 again
        // on the third, which leaves the post liked before commenting.
        detail.findViewById(R.id.tv_post_like).performClick();
        standIn.settle();
        assertEquals(1L, ((Number) topic.get("likeCount")).longValue());
        // The like count on screen must follow the server's likeCount.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_post_like)).getText().toString());
        detail.findViewById(R.id.tv_post_like).performClick();
        standIn.settle();
        assertEquals(0L, ((Number) topic.get("likeCount")).longValue());
        detail.findViewById(R.id.tv_post_like).performClick();
        standIn.settle();

        EditText input = detail.findViewById(R.id.et_forum_input_content);
        input.setText("I will bring cake");
        // Sending the comment posts it; the comment area fills after the reply, hence the wait.
        detail.findViewById(R.id.btn_forum_input_send).performClick();
        standIn.until(() -> ForumTesting.texts(detail.findViewById(R.id.layout_comments)).contains("I will bring cake"));
        // The server's childCount for the topic counts the new comment.
        assertEquals(1L, ((Number) topic.get("childCount")).longValue());
    }

    @Test
    public void favouritingAPostIsConfirmed() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Lost keys", "Near the gate");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        shadowOf(detail).clickMenuItem(R.id.menu_post_favorite);
        standIn.settle();

        // the app's toasts show their text in their own view
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(detail.getString(R.string.favorite_done), toast.getText().toString());
        // Favourites are stored as "uid:topic:id" strings, so this checks that the user, the kind
        // and the topic id all went with the request.
        assertTrue(standIn.server.store.table("forum.favorites").contains(user.id + ":topic:" + topic.get("id")));
    }

    @Test
    public void deletingOwnPostRemovesItAndClosesTheDetail() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Old notice", "outdated");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        detail.findViewById(R.id.tv_post_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's positive button sends the delete; settle waits for the reply before
        // the table is read.
        standIn.settle();

        // The seeded map is no longer in the topics table.
        assertFalse(standIn.server.store.table("forum.topics").contains(topic));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deletingSomeoneElsesPostIsRefusedAndTheDetailStays() {
        StandInServer.User other = standIn.server.store.addUser("13800000002", "x", "Neighbour");
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, other, ForumTesting.FORUM_ID, "Their post", "not mine");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        // the delete control only shows on one's own posts
        assertEquals(View.GONE, detail.findViewById(R.id.tv_post_delete).getVisibility());
        assertTrue(standIn.server.store.table("forum.topics").contains(topic));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void writingAPostFromTheForumSendsItAndListsIt() {
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        // Lets the forum's first load finish before its menu is used.
        standIn.settle();

        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity editor = ForumTesting.startNext(standIn);
        assertTrue(editor instanceof PostEditorActivity);
        // typeInto fills the editor's field that matches the given string: the title here, the
        // content on the next line.
        ForumTesting.typeInto(editor, editor.getString(R.string.topic_content_title_general), "Bike shed");
        ForumTesting.typeInto(editor, editor.getString(R.string.forum_editor_describe_content), "Paint it green");
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        standIn.settle();

        List<Object> topics = standIn.server.store.table("forum.topics");
        assertEquals(1, topics.size());
        Map<?, ?> sent = (Map<?, ?>) topics.get(0);
        // The subject is checked with contains, so extra text the editor adds around the title
        // does not fail the test.
        assertTrue(String.valueOf(sent.get("subject")).contains("Bike shed"));
        assertEquals("Paint it green", sent.get("content"));
        // The post must be sent to the forum the editor was opened from.
        assertEquals(ForumTesting.FORUM_ID, ((Number) sent.get("forumId")).longValue());
        ListView list = forum.findViewById(R.id.list_shots);
        // After sending, the forum's list must show the new post.
        standIn.until(() -> ForumTesting.texts(list).contains("Paint it green"));
    }

    @Test
    public void votingInAThreeOptionPollFromTheForumShowsEachOptionOnceWithItsVote() {
        StandInServer.User other = standIn.server.store.addUser("13800000002", "x", "Neighbour");
        // The poll is seeded by another user, so the logged-on user has not voted and may vote.
        ForumTesting.seedPoll(standIn.server, other, "Party date", "Friday", "Saturday", "Sunday");
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        ListView list = forum.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(list).contains("Party date"));
        // Row 0 is the poll topic, the only topic seeded; clicking it opens its detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PostDetailActivity detail = (PostDetailActivity) ForumTesting.startNext(standIn);

        ViewGroup items = detail.findViewById(R.id.stub_object_data_vote_details_vote_item_layout);
        // Three options give three visible rows before voting.
        assertEquals(3, shownRows(items));
        // Child 1 is the second option; its check box selects it.
        items.getChildAt(1).findViewById(R.id.topic_editer_vote_item_check).performClick();
        detail.findViewById(R.id.stub_object_data_vote_details_submit).performClick();
        standIn.settle();

        Map<?, ?> poll = (Map<?, ?>) standIn.server.store.table("forum.polls").get(0);
        Map<?, ?> saturday = (Map<?, ?>) ((List<?>) poll.get("items")).get(1);
        // The second option's voteCount on the server is 1 after the submit.
        assertEquals(1, ((Number) saturday.get("voteCount")).intValue());
        // The detail redraws after voting; each option must still appear once, not twice.
        assertEquals(3, shownRows(items));
        TextView votes = items.getChildAt(1).findViewById(R.id.topic_editer_vote_item_number);
        // The expected text is the vote-count string resource formatted with the arguments 1 and
        // 100.
        assertEquals(detail.getString(R.string.forum_poll_vote_count, 1, 100), votes.getText().toString());
        // Once voted, the submit control is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.stub_object_data_vote_details_submit).getVisibility());
    }

    @Test
    public void aPollWithElevenOptionsShowsThemAll() {
        Map<String, Object> topic = ForumTesting.seedPoll(standIn.server, user, "Lunch place",
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        // All eleven options must be visible, not a capped number.
        assertEquals(11, shownRows((ViewGroup) detail.findViewById(R.id.stub_object_data_vote_details_vote_item_layout)));
    }

    /**
     * Counts only VISIBLE children, so rows kept in the layout but hidden do not count. For
     * example, 11 children of which 8 are visible give 8.
     */
    private static int shownRows(ViewGroup items) {
        int shown = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            shown += items.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void votingTwiceIsRefused() {
        Map<String, Object> topic = ForumTesting.seedPoll(standIn.server, user, "Party date", "Friday", "Saturday");
        // The poll is read back from the table so that its voters list can be changed before the
        // detail opens.
        Map<?, ?> poll = (Map<?, ?>) standIn.server.store.table("forum.polls").get(0);
        @SuppressWarnings("unchecked")
        List<Long> voters = (List<Long>) poll.get("voters");
        // Marking the user as a voter makes the poll look already voted when the detail loads.
        voters.add(user.id);
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        // the poll shows as voted, so no submit is offered
        assertEquals(View.GONE, detail.findViewById(R.id.stub_object_data_vote_details_submit).getVisibility());
    }

    @Test
    public void closingAndReopeningAFreeStuffItemFlipsItsStatus() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Free sofa", "Pick up by Sunday");
        // Embedded app 29 with status 1 makes this a free-stuff item in its open state; the first
        // click below closes it.
        topic.put("embeddedAppId", 29L);
        // The embedded JSON carries the topic's own id and the status the detail reads.
        topic.put("embeddedJson", "{\"id\":" + topic.get("id") + ",\"status\":1}");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        detail.findViewById(R.id.tv_onoff).performClick();
        standIn.settle();

        // The topic's stored JSON is rewritten with status 0 after the close.
        assertTrue(String.valueOf(topic.get("embeddedJson")).contains("\"status\":0"));
        // the owner is now offered to reopen it
        assertEquals(detail.getString(R.string.deal_reopen), ((TextView) detail.findViewById(R.id.tv_onoff)).getText().toString());

        detail.findViewById(R.id.tv_onoff).performClick();
        standIn.settle();
        // The second click reopens the item, so the stored status is back to 1.
        assertTrue(String.valueOf(topic.get("embeddedJson")).contains("\"status\":1"));
    }

    @Test
    public void theOwnerOfAnOpenLostAndFoundItemIsOfferedToCloseIt() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Found a wallet", "At the front desk");
        // Embedded app 30 with status 1 makes this an open lost-and-found item owned by the user.
        topic.put("embeddedAppId", 30L);
        topic.put("embeddedJson", "{\"id\":" + topic.get("id") + ",\"status\":1}");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        // The owner of an open item is offered the close control; after closing, the same control
        // offers to reopen.
        assertEquals(detail.getString(R.string.deal_close), ((TextView) detail.findViewById(R.id.tv_onoff)).getText().toString());
        detail.findViewById(R.id.tv_onoff).performClick();
        standIn.settle();
        assertTrue(String.valueOf(topic.get("embeddedJson")).contains("\"status\":0"));
        assertEquals(detail.getString(R.string.deal_reopen), ((TextView) detail.findViewById(R.id.tv_onoff)).getText().toString());
    }

    @Test
    public void aFreeStuffItemFromThePostActionIsStoredAsFreeStuff() {
        ForumTesting.workAtACompany();
        // The POST_NEW action carries the forum, content category, embedded app and display name
        // as JSON. Embedded app 29 makes the editor send a free-stuff item.
        DispatchingController.forward(ForumTesting.launcher(), ActionType.POST_NEW.getCode(), "Free stuff",
                "{\"forumId\":1,\"contentCategory\":1008,\"embedAppId\":29,\"displayName\":\"Free stuff\"}");
        // sendPost fills and sends the editor that the forward started.
        ForumTesting.sendPost(standIn, ForumTesting.startNext(standIn), "Free sofa", "Pick up by Sunday");

        Map<?, ?> sent = (Map<?, ?>) standIn.server.store.table("forum.topics").get(0);
        assertEquals(29L, ((Number) sent.get("embeddedAppId")).longValue());
        // The stored embedded JSON is parsed back into a FreeStuffCommand; a new item must be
        // stored as OPEN.
        FreeStuffCommand item = GsonHelper.fromJson((String) sent.get("embeddedJson"), FreeStuffCommand.class);
        assertEquals(FreeStuffStatus.OPEN.getCode(), item.getStatus().byteValue());
    }

    @Test
    public void forwardingAPostPostsItToTheChosenForum() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Yard sale", "Sunday 9am");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        shadowOf(detail).clickMenuItem(R.id.menu_post_forward);
        Activity share = ForumTesting.startNext(standIn);
        assertTrue(share instanceof ShareActivity);
        // The forum chooser is started through the application context, so its intent is read from
        // the application's shadow rather than from the share screen.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), chooser.getComponent().getClassName());
        // The chooser's answer names the chosen forum under "key_forum_id"; handing it back starts
        // the transfer screen.
        Intent chosen = new Intent().putExtra("key_forum_id", ForumTesting.FORUM_ID);
        shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, chosen);
        Activity transfer = ForumTesting.startNext(standIn);
        assertTrue(transfer instanceof PostTransferActivity);
        // The transfer menu item sends the forwarded post.
        shadowOf(transfer).clickMenuItem(R.id.menu_action_transfer);
        standIn.settle();

        Map<?, ?> forwarded = (Map<?, ?>) standIn.server.store.table("forum.topics").get(0);
        // The forwarded post is stored as a new topic with embedded app 22, and its embedded JSON
        // refers to the original topic's id.
        assertEquals(22L, ((Number) forwarded.get("embeddedAppId")).longValue());
        assertTrue(String.valueOf(forwarded.get("embeddedJson")).contains(String.valueOf(topic.get("id"))));
    }

    @Test
    public void reportingAPostSendsTheReason() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Spam", "buy now");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        shadowOf(detail).clickMenuItem(R.id.menu_post_report);
        Activity report = ForumTesting.startNext(standIn);
        assertTrue(report instanceof ReportAcitvity);
        ListView reasons = report.findViewById(R.id.report_lv);
        // Picks the fourth reason in the list; the server receives it as content category "14", as
        // the assertion below expects.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        ((EditText) report.findViewById(R.id.report_et_content)).setText("advertising");
        report.findViewById(R.id.report_button_confirm).performClick();
        standIn.settle();

        Map<?, ?> sent = (Map<?, ?>) standIn.server.store.table("forum.reports").get(0);
        // The target id and category arrive as strings, so they are compared as strings.
        assertEquals(String.valueOf(topic.get("id")), sent.get("targetId"));
        assertEquals("14", sent.get("contentCategory"));
        assertEquals("advertising", sent.get("content"));
    }

    @Test
    public void searchingFromTheForumFindsMatchingPosts() {
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Parking rules", "new rules from May");
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Garden", "roses");
        // Matches "rules" but lives in forum 9, so a search from forum FORUM_ID must leave it out.
        ForumTesting.seedTopic(standIn.server, user, 9L, "Pool rules", "no diving");
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        standIn.settle();

        shadowOf(forum).clickMenuItem(R.id.menu_forum_search);
        Activity search = ForumTesting.startNext(standIn);
        ((EditText) search.findViewById(R.id.txt_search)).setText("rules");
        ListView results = search.findViewById(R.id.list_shots);
        // The search runs on typing; the test waits until the first match shows before checking
        // the rest.
        standIn.until(() -> ForumTesting.texts(results).contains("Parking rules"));

        assertTrue(ForumTesting.texts(results).contains("new rules from May"));
        // The topic without "rules" must not be listed.
        assertFalse(ForumTesting.texts(results).contains("Garden"));
        assertFalse(ForumTesting.texts(results).contains("Pool rules"));
    }

    @Test
    public void aMessageOpenedInTheTextReviewShowsItsWebAddressAsALink() {
        // The text review screen is opened with a message containing a web address.
        TextReviewFragment.action(ForumTesting.launcher(), "Details at http://example.com/rules");
        TextView text = ForumTesting.startNext(standIn).findViewById(R.id.text);

        // Exactly one link is found, and it spans the whole address.
        assertEquals(1, text.getUrls().length);
        assertEquals("http://example.com/rules", text.getUrls()[0].getURL());
    }

    @Test
    public void aCategoryActionListsThatCategorysPostsAndOpensOne() {
        Map<String, Object> notice = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Water off", "Monday 9 to 12");
        // Only this topic gets content category 1003, so a 1003 category list must show it and not
        // the other topic.
        notice.put("contentCategory", 1003L);
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Bike shed", "green");

        // POST_BY_CATEGORY names forum 1 and category 1003 in its JSON, and opens a list limited
        // to that category.
        DispatchingController.forward(ForumTesting.launcher(), ActionType.POST_BY_CATEGORY.getCode(), "Notices",
                "{\"forumId\":1,\"contentCategory\":1003,\"entityTag\":\"USER\",\"displayName\":\"Notices\"}");
        Activity screen = ForumTesting.startNext(standIn);
        ListView list = screen.findViewById(R.id.list_shots);
        standIn.until(() -> ForumTesting.texts(list).contains("Water off"));
        assertFalse(ForumTesting.texts(list).contains("Bike shed"));

        // Row 0 is the category's only topic; clicking it must open the post detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(ForumTesting.startNext(standIn) instanceof PostDetailActivity);
    }

    @Test
    public void writingAPostWithPicturesUploadsThemAndSendsTheirUrisAndItsDetailShowsThem() throws Exception {
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity forum = ForumTesting.startNext(standIn);
        shadowOf(forum).clickMenuItem(R.id.menu_new);
        Activity editor = ForumTesting.startNext(standIn);
        ForumTesting.typeInto(editor, editor.getString(R.string.topic_content_title_general), "Found a cat");
        ForumTesting.typeInto(editor, editor.getString(R.string.forum_editor_describe_content), "Grey, near gate 2");

        // The media chooser is opened before the pictures are picked into the editor.
        editor.findViewById(R.id.media_type_chooser).performClick();
        ForumTesting.pickPictures(editor, ForumTesting.picture("cat1.jpg"), ForumTesting.picture("cat2.jpg"));
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        // Sending uploads the pictures first and then sends the post; the editor finishes only
        // after that, so the test waits for it.
        standIn.until(editor::isFinishing);

        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) standIn.server.store.table("forum.topics").get(0);
        List<?> attachments = (List<?>) sent.get("attachments");
        assertEquals(2, attachments.size());
        for (Object attachment : attachments) {
            String uri = (String) ((Map<?, ?>) attachment).get("contentUri");
            assertTrue(uri, uri.startsWith("cs://1/image/"));
            assertTrue(standIn.server.store.files.containsKey(Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1))));
        }

        // Opens the detail of the stored topic map itself, so the detail shows the sent
        // attachments.
        GridLayout grid = ForumTesting.openPost(standIn, sent).findViewById(R.id.forum_item_gl_images);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
            String uri = (String) ((Map<?, ?>) attachments.get(i)).get("contentUri");
            // Each picture is loaded from the server by its file id; the wait ends once
            // "/files/<id>" has been requested.
            standIn.until(() -> standIn.server.calls().contains("/files/" + uri.substring(uri.lastIndexOf('/') + 1)));
        }
        // The third image slot stays hidden because only two pictures were sent.
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
    }

    @Test
    public void aPollFromThePostActionIsSentWithItsUploadedCoverInOrder() throws Exception {
        ForumTesting.workAtACompany();
        DispatchingController.forward(ForumTesting.launcher(), ActionType.POST_NEW.getCode(), "Vote",
                "{\"forumId\":1,\"contentCategory\":1011,\"embedAppId\":14,\"displayName\":\"Vote\"}");
        Activity editor = ForumTesting.startNext(standIn);
        ForumTesting.typeInto(editor, editor.getString(R.string.topic_content_title_general), "Summer party");
        ForumTesting.typeInto(editor, editor.getString(R.string.forum_editor_describe_content), "Where shall we meet?");
        ((EditText) ForumTesting.nth(editor, R.id.topic_editer_vote_item_editer_text, 0)).setText("Roof garden");
        ((EditText) ForumTesting.nth(editor, R.id.topic_editer_vote_item_editer_text, 1)).setText("Lobby");
        // Only option 0 gets a cover picture, so only option 0 should be sent with a cover URL.
        ForumTesting.nth(editor, R.id.topic_editer_vote_item_editer_chooser, 0).performClick();
        ForumTesting.pickPictures(editor, ForumTesting.picture("roof.jpg"));
        editor.findViewById(R.id.editer_date_time_picker_content).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        // Waits for the cover upload and the send to finish, after which the editor closes.
        standIn.until(editor::isFinishing);

        Map<?, ?> poll = (Map<?, ?>) standIn.server.store.table("forum.polls").get(0);
        List<?> items = (List<?>) poll.get("items");
        // The options are stored in the order they were entered, and the cover URL is kept on the
        // option it was picked for.
        assertEquals("Roof garden", ((Map<?, ?>) items.get(0)).get("subject"));
        assertTrue(String.valueOf(((Map<?, ?>) items.get(0)).get("coverUrl")).startsWith("cs://1/image/"));
        assertEquals("Lobby", ((Map<?, ?>) items.get(1)).get("subject"));
        assertEquals(null, ((Map<?, ?>) items.get(1)).get("coverUrl"));
        Map<?, ?> topic = (Map<?, ?>) standIn.server.store.table("forum.topics").get(0);
        // The topic and the poll are linked through the same pollId.
        assertEquals(poll.get("pollId"), topic.get("pollId"));
    }

    @Test
    public void sharingAPostHandsItsTitleAndLinkToTheSystemShare() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Book swap", "Bring two books");
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        shadowOf(detail).clickMenuItem(R.id.menu_post_share);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = dialog.findViewById(R.id.share_grid);
        // Choosing the third entry of the share grid starts ShareActivity.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Activity share = ForumTesting.startNext(standIn);
        assertTrue(share instanceof ShareActivity);

        // ShareActivity passes the post on to the system share as an ACTION_SEND intent.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title followed by a space and ends with the topic id,
        // the link's last part.
        assertTrue(text, text.startsWith("Book swap "));
        assertTrue(text, text.endsWith(String.valueOf(topic.get("id"))));
    }

    @Test
    public void aMissingTopicLeavesTheDetailWithoutAPost() {
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Gone", "soon");
        // The topic is removed from the table before the detail opens, so the getTopic request
        // finds no topic.
        standIn.server.store.table("forum.topics").remove(topic);
        PostDetailActivity detail = ForumTesting.openPost(standIn, topic);

        assertTrue(standIn.server.calls().contains("/forum/getTopic"));
        // With no topic returned, the title view stays empty instead of showing stale data.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_post_title)).getText().toString());
    }
}
