package com.taltevo.android.forum;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.ListUserRelatedScenesRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the forum's tests start from: a user who lives in a community (default forum 1, feedback
 * forum 2) and has logged on through the app's own log-on and scene requests, and topics in the
 * stand-in.
 */
public class ForumTesting {

    public static final long FORUM_ID = 1L;
    public static final long FEEDBACK_FORUM_ID = 2L;

    public static StandInServer.User logOn(StandIn standIn, String phone) {
        StandInServer server = standIn.server;
        StandInServer.User user = server.store.addUser(phone, "secret", "User " + phone);
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", 1L);
        community.put("name", "Stand-in Park");
        community.put("cityId", 1L);
        community.put("cityName", "Stand-in City");
        // an office park: its forum is open to those who work there (a residential one asks for a home address first)
        community.put("communityType", 1);
        community.put("defaultForumId", FORUM_ID);
        community.put("feedbackForumId", FEEDBACK_FORUM_ID);
        server.store.table("communities").add(community);
        Map<String, Object> scene = new LinkedHashMap<String, Object>();
        scene.put("sceneToken", "scene-default-1");
        scene.put("sceneType", "default");
        scene.put("entityType", "community");
        scene.put("entityContent", server.gson.toJson(community));
        scene.put("name", community.get("name"));
        List<Object> scenes = new ArrayList<Object>();
        scenes.add(scene);
        user.data.put("scenes", scenes);

        Context app = RuntimeEnvironment.getApplication();
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(phone);
        cmd.setPassword(EncryptUtils.digestSHA256("secret"));
        cmd.setNamespaceId(999985);
        RestRequestManager.addRequest(new LogonRequest(app, cmd).call(), "forum-test");
        standIn.settle();
        // the scene the user lives in, as the app's data set-up keeps it after log-on
        ListUserRelatedScenesRequest scenesRequest = new ListUserRelatedScenesRequest(app);
        scenesRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                SceneHelper.update(((UserListUserRelatedScenesRestResponse) response).getResponse().get(0));
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });
        RestRequestManager.addRequest(scenesRequest.call(), "forum-test");
        standIn.settle();
        // and the user's info, as the app's data set-up keeps it after log-on
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), "forum-test");
        standIn.settle();
        return user;
    }

    /** Puts the user at a certified company of the community (its scene chosen), as the launchpad's service actions ask. */
    public static void workAtACompany() {
        OrganizationDTO company = new OrganizationDTO();
        company.setId(300L);
        company.setName("Stand-in Tech");
        company.setCommunityId(1L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        company.setDefaultForumId(FORUM_ID);
        company.setFeedbackForumId(FEEDBACK_FORUM_ID);
        StartScreens.enterScene("scene-enterprise-300", SceneType.ENTERPRISE, "organization", company);
    }

    /** A topic the user has posted in the forum, as the stand-in keeps it. */
    public static Map<String, Object> seedTopic(StandInServer server, StandInServer.User user, long forumId, String subject, String content) {
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        long now = System.currentTimeMillis();
        topic.put("id", server.store.nextId());
        topic.put("forumId", forumId);
        topic.put("creatorUid", user.id);
        topic.put("creatorNickName", user.nickName);
        topic.put("subject", subject);
        topic.put("content", content);
        topic.put("contentType", "text");
        topic.put("contentCategory", 1L);
        topic.put("attachments", new ArrayList<Object>());
        topic.put("mediaDisplayFlag", 1);
        topic.put("childCount", 0L);
        topic.put("likeCount", 0L);
        topic.put("viewCount", 0L);
        topic.put("createTime", now);
        topic.put("updateTime", now);
        server.store.table("forum.topics").add(0, topic);
        return topic;
    }

    /** A poll topic with these options, as the stand-in keeps it after the poll was posted. */
    public static Map<String, Object> seedPoll(StandInServer server, StandInServer.User user, String subject, String... options) {
        Map<String, Object> poll = new LinkedHashMap<String, Object>();
        poll.put("pollId", server.store.nextId());
        poll.put("anonymousFlag", 0);
        poll.put("multiChoiceFlag", 0);
        poll.put("pollCount", 0);
        poll.put("processStatus", 2);
        List<Object> items = new ArrayList<Object>();
        for (String option : options) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("itemId", server.store.nextId());
            item.put("subject", option);
            item.put("coverUrl", null);
            item.put("voteCount", 0);
            items.add(item);
        }
        poll.put("items", items);
        poll.put("voters", new ArrayList<Long>());
        server.store.table("forum.polls").add(poll);
        Map<String, Object> topic = seedTopic(server, user, FORUM_ID, subject, subject);
        topic.put("contentCategory", 1011L);
        topic.put("embeddedAppId", 14L);
        topic.put("pollId", poll.get("pollId"));
        return topic;
    }

    /** A started screen to start others from, as the app does (Android refuses starts from the application without a new task). */
    public static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity the app asked to start last, as the system would, and lets its requests be answered. */
    public static Activity startNext(StandIn standIn) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            standIn.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a post's detail as a post list does. */
    public static PostDetailActivity openPost(StandIn standIn, Map<String, Object> topic) {
        PostDetailActivity.actionActivity(launcher(), (Long) topic.get("forumId"), (Long) topic.get("id"));
        return (PostDetailActivity) startNext(standIn);
    }

    /** Types a post's title and text into the post editor, sends it and waits for the editor to close. */
    public static void sendPost(StandIn standIn, Activity editor, String subject, String content) {
        typeInto(editor, editor.getString(R.string.topic_content_title_general), subject);
        typeInto(editor, editor.getString(R.string.forum_editor_describe_content), content);
        shadowOf(editor).clickMenuItem(R.id.menu_forum_send);
        standIn.until(editor::isFinishing);
    }

    /** The user drags the list to its end: its scroll listener sees a touch and then the last row. */
    public static void dragToTheEnd(ListView list) {
        AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int rows = list.getAdapter().getCount();
        scrolling.onScroll(list, 0, rows, rows);
    }

    /** Every text a view shows, the rows of a list included. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), sb);
            }
        } else if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** A small JPEG picture in the app's cache, as the image chooser hands back. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // decoded once here first: the native decoder's first use from two of the app's threads at once hangs the VM
        BitmapFactory.decodeFile(file.getPath());
        return file.getPath();
    }

    /** Picks "album" in the picture dialog the screen shows and hands these pictures back from the image chooser. */
    public static void pickPictures(Activity activity, String... paths) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HomeSession.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.picture_album)).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        if (chooser == null || !ImageChooserActivity.class.getName().equals(chooser.intent.getComponent().getClassName())) {
            throw new AssertionError("the image chooser was not started");
        }
        Intent picked = new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index-th view with this id on the screen, in layout order. */
    public static View nth(Activity activity, int id, int index) {
        List<View> found = new ArrayList<View>();
        collectById(activity.getWindow().getDecorView(), id, found);
        return found.get(index);
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Types into the field of the screen that shows this hint. */
    public static void typeInto(Activity activity, String hint, String text) {
        EditText field = find(activity.getWindow().getDecorView(), hint);
        if (field == null) {
            throw new AssertionError("no field with hint " + hint);
        }
        field.setText(text);
    }

    private static EditText find(View view, String hint) {
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
