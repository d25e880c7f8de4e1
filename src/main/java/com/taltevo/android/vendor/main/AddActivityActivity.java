package com.taltevo.android.vendor.main;

import android.content.Context;

import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.activity.PostEditorActivity;

/**
 * Adding an activity: an activity is a post of content category 1010 with an embedded activity,
 * written in the post editor (PostEditorOfActivities: time, place, tag, sign-up options) and sent to
 * the community's default forum. The scope and the official flag are what the caller offers; the
 * activity command carries neither, so the server decides where the activity is listed.
 */
public class AddActivityActivity {

    public static void actionActivity(Context context, byte scope, boolean official) {
        context.startActivity(PostEditorActivity.buildIntent(context, PostCategory.ACTIVITY, 0L, ForumHelper.getDefaultForumId()));
    }
}
