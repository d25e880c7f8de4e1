package com.taltevo.android.cache;

import android.app.Activity;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * The offline caches over CacheProvider: what a screen fetched is kept, and the screen shows it again
 * when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void forumShowsCachedTopicsWhenTheServerIsGone() {
        StandInServer.User user = ForumTesting.logOn(standIn, "13800000001");
        ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Lift out of order", "The east lift stops at 3");
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity online = ForumTesting.startNext(standIn);
        standIn.until(() -> ForumTesting.texts(online.findViewById(R.id.list_shots)).contains("Lift out of order"));
        online.finish();

        standIn.server.stop();
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity offline = ForumTesting.startNext(standIn);
        ListView list = offline.findViewById(R.id.list_shots);

        assertTrue(ForumTesting.texts(list).contains("Lift out of order"));
    }
}
