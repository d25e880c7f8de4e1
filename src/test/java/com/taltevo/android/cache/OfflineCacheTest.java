/*
 * Checks that cached data comes back. The forum screen, once it has shown a topic, shows it again
 * after standIn.server is stopped. BulletinFilterCache returns saved communities with their
 * fields, and AlertCacheSupport keeps an alert's read flag. The forum test needs the server up for
 * the first visit and down for the second. The other two write through the cache classes and read
 * straight back.
 */
package com.taltevo.android.cache;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.message.Alert;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.messaging.MessageDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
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
        // The first visit must show the seeded topic online, which fills the cache, before the
        // screen is closed.
        standIn.until(() -> ForumTesting.texts(online.findViewById(R.id.list_shots)).contains("Lift out of order"));
        online.finish();

        // With the server stopped, the second visit can only show what the first one cached.
        standIn.server.stop();
        ForumActivity.actionActivity(ForumTesting.launcher(), ForumTesting.FORUM_ID, ForumActivity.DefinedForumCase.SYSTEM);
        Activity offline = ForumTesting.startNext(standIn);
        ListView list = offline.findViewById(R.id.list_shots);

        // This is checked at once, without until, so the cached topics must already be in the list
        // when the screen has started.
        assertTrue(ForumTesting.texts(list).contains("Lift out of order"));
    }

    @Test
    public void bulletinFiltersComeBackAsTheCommunitiesSaved() {
        MessageSteps.loggedOnUser(standIn);
        Context context = RuntimeEnvironment.getApplication();
        CommunityDTO community = new CommunityDTO();
        // 4000000001 is above the int maximum of 2147483647, so a cache that narrowed ids to int
        // would return a different id.
        community.setId(4000000001L);
        community.setName("Park East");
        community.setCityName("Shenzhen");
        community.setDefaultForumId(77L);
        BulletinFilterCache.updateAll(context, "filters", Collections.singletonList(
                new FilterView.FilterItem(community.getName(), community.getId(), community)));

        // The list is read back as CommunityDTO, and the test checks that the id and the
        // community's fields survive the round trip.
        FilterView.FilterItem item = BulletinFilterCache.get(context, "filters", CommunityDTO.class).get(0);

        assertEquals(4000000001L, item.id);
        assertEquals("Shenzhen", ((CommunityDTO) item.data).getCityName());
        assertEquals(Long.valueOf(77L), ((CommunityDTO) item.data).getDefaultForumId());
    }

    @Test
    public void anAlertOfATypeTheAppDoesNotKnowIsMarkedRead() {
        MessageSteps.loggedOnUser(standIn);
        Context context = RuntimeEnvironment.getApplication();
        MessageDTO message = new MessageDTO();
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("metaAppId", "9");
        // The meta and body make a message whose alert type the test treats as unknown to the app.
        meta.put("meta-object", "{\"resourceId\":5}");
        message.setMeta(meta);
        message.setBody("A notice of a newer kind");
        message.setCreateTime(System.currentTimeMillis());
        AlertCacheSupport.saveAlert(context, AlertCacheSupport.toContentValues(message, "alerts"));
        Alert alert = AlertCacheSupport.getAll(context, true).get(0);

        // The alert read back is marked read and saved again; getByKey must then return it as
        // read, even for this type.
        alert.setIsRead(true);
        AlertCacheSupport.saveAlert(context, alert);

        assertTrue(AlertCacheSupport.getByKey(context, alert.getKey()).isRead());
    }
}
