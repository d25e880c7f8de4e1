/*
 * Seeds two recommended users into the StandIn server's recommend.users table and opens the
 * launchpad screen as a logged-on user. It then clicks the ignore button in Ann's row. Afterward
 * it checks that only Ann left the list and that the server received /recommend/ignoreRecommend.
 */
package com.taltevo.android.modual.recommend;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Recommended users, opened by their launchpad action: the stand-in's recommendations are listed, and one the
 * user ignores leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendUsersTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The same name is stored as nickName and userName, so whichever field the row shows, findText
     * can locate the row by that name.
     */
    private void recommend(long id, String name) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", id);
        user.put("nickName", name);
        user.put("userName", name);
        user.put("communityName", "Stand-in Park");
        user.put("userSourceType", 1);
        standIn.server.store.table("recommend.users").add(user);
    }

    @Test
    public void theRecommendedUsersAreListedAndAnIgnoredOneLeaves() {
        HomeSession.logOn(standIn);
        recommend(501L, "Ann");
        recommend(502L, "Bob");

        final Activity screen = HomeSession.open(standIn, ActionType.RECOMMEND_USERS, null);
        standIn.until(() -> HomeSession.findText(screen, "Ann") != null && HomeSession.findText(screen, "Bob") != null);

        ((View) HomeSession.findText(screen, "Ann").getParent().getParent()).findViewById(R.id.btn_recommend_ignore).performClick();
        standIn.until(() -> HomeSession.findText(screen, "Ann") == null);
        // settle lets the remaining work finish, so Bob's presence is checked only after the list
        // has stopped changing.
        standIn.settle();
        assertNotNull(HomeSession.findText(screen, "Bob"));
        assertTrue(standIn.server.calls().contains("/recommend/ignoreRecommend"));
    }
}
