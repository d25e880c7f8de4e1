package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.forum.fragment.PostSearchFragment;

/**
 * One forum's post list. The list itself, with its post handler, empty check and refresh receiver,
 * is ForumFragment; this screen hosts it, gives it a title and opens the search of its posts.
 */
public class ForumActivity extends BaseFragmentActivity {

    private static final String KEY_FORUM_ID = "key_forum_id";
    private static final String KEY_COMMUNITY_ID = "key_community_id";
    private static final String KEY_CASE = "key_case";
    private static final String KEY_TITLE = "key_title";

    public enum DefinedForumCase {
        SYSTEM, PUBLIC_GROUP, PUBLIC_GROUP_VIEW_ONLY, FEEDBACK
    }

    private ForumFragment forumFragment;
    private long forumId;

    public static void actionActivity(Context context, long forumId, DefinedForumCase definedForumCase) {
        actionActivity(context, forumId, 0L, definedForumCase);
    }

    public static void actionActivity(Context context, long forumId, long communityId, DefinedForumCase definedForumCase) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_CASE, definedForumCase.name());
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, long forumId, String title) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_CASE, DefinedForumCase.SYSTEM.name());
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forumId = getIntent().getLongExtra(KEY_FORUM_ID, 0);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (title == null) {
            title = DefinedForumCase.FEEDBACK.name().equals(getIntent().getStringExtra(KEY_CASE))
                    ? getString(R.string.forum_feedback) : getString(R.string.forum_title);
        }
        setTitle(title);

        if (savedInstanceState == null) {
            forumFragment = ForumFragment.newInstance(forumId);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, forumFragment).commit();
        } else {
            forumFragment = (ForumFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_forum_search) {
            PostSearchFragment.actionActivity(this, PostSearchFragment.ACTION_TYPE_LOCAL, forumId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
