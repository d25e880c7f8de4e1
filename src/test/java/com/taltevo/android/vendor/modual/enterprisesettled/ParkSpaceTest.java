/*
 * Tests the park-space screens reached through DispatchingController.forward. The user's current
 * scene is an active membership of an organization in a commercial community. The @Before sets
 * that scene and puts the user's nickname in the user cache, which the application form then
 * sends. next reads the intent a screen started, checks its class, builds it and settles.
 * submitted fills the area, submits, and returns the single stored application row. Each test
 * seeds the server tables before forwarding, because the screens load from them when they start.
 */
package com.taltevo.android.vendor.modual.enterprisesettled;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.sdk.map.MyMapView;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallActivity;
import com.taltevo.android.vendor.modual.communityenterprise.CommunityEnterprisesActivity;
import com.taltevo.android.vendor.modual.communityenterprise.EnterpriseDetailsActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ListForRentsFragment;
import com.taltevo.android.vendor.modual.hackerspace.HackerSpaceActivity;
import com.taltevo.android.vendor.modual.settle.SettleApplyActivity;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;
import com.taltevo.rest.user.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ActivitiesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The park's spaces from the launchpad, for a member of a settled enterprise: renewing and expanding its
 * lease, the park's enterprise directory with a point on the map, the hacker space and the communication hall.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkSpaceTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A plain activity used as the context that forwards launchpad actions; the first screen is
     * read from its shadow.
     */
    private Activity host;
    private StandInServer.User user;

    @Before
    public void memberOfASettledEnterprise() {
        // The logged-on user, whose id goes into the user cache and into seeded activities.
        user = AccountSteps.loggedOnUser(standIn);
        OrganizationDTO company = new OrganizationDTO();
        company.setId(61L);
        company.setName("星河科技");
        company.setCommunityId(1L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        company.setDefaultForumId(1L);
        company.setFeedbackForumId(2L);
        // The scene is set before any screen is built, so every screen opens in this enterprise's
        // community 1.
        StartScreens.enterScene("scene-enterprise-61", SceneType.ENTERPRISE, "organization", company);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo me = new UserInfo();
        me.setId(user.id);
        me.setNickName("张三");
        // The nickname cached here is what the form sends as applyUserName, which submitted
        // asserts.
        UserCacheSupport.update(host, me);
    }

    /**
     * Asserting the class first makes a different started screen fail there, not later on a
     * missing view.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        standIn.settle();
        return activity;
    }

    /**
     * Expects exactly one stored application. The area is stored as a number, so ".0" is removed
     * before comparing: 200 stored as 200.0 becomes "200".
     */
    private Map<?, ?> submitted(SettleApplyActivity form, String area) {
        ((EditText) form.findViewById(R.id.et_area_needs)).setText(area);
        form.findViewById(R.id.btn_submit).performClick();
        standIn.settle();
        assertEquals(1, standIn.server.store.table("entry.applications").size());
        Map<?, ?> application = (Map<?, ?>) standIn.server.store.table("entry.applications").get(0);
        assertEquals("张三", application.get("applyUserName"));
        assertEquals(area, application.get("areaSize").toString().replace(".0", ""));
        return application;
    }

    @Test
    public void aSettledEnterpriseRenewsItsLease() {
        DispatchingController.forward(host, ActionType.ENTERPRISE_SETTLE.getCode(), "园区入驻", "{\"rentType\":\"1\"}");
        EnterprisesettledActivity settle = next(host, EnterprisesettledActivity.class);
        shadowOf(settle).clickMenuItem(R.id.action_settle_relet);
        // The renew menu item opens the form, and the renewal is stored with applyType "3".
        Map<?, ?> application = submitted(next(settle, SettleApplyActivity.class), "200");
        assertEquals("3", application.get("applyType"));
    }

    @Test
    public void aSettledEnterpriseExpandsIntoABuilding() {
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("id", 71L);
        building.put("name", "A座");
        building.put("communityId", 1L);
        // One building in community 1 gives the buildings list a row at position 0.
        standIn.server.store.table("community.buildings").add(building);
        DispatchingController.forward(host, ActionType.ENTERPRISE_SETTLE.getCode(), "园区入驻", "{\"rentType\":\"1\"}");
        EnterprisesettledActivity settle = next(host, EnterprisesettledActivity.class);
        ListView buildings = (ListView) settle.findViewById(R.id.list_shots);
        // getView with a null convertView builds a fresh row for position 0; its option button is
        // wired to that building.
        buildings.getAdapter().getView(0, null, buildings).findViewById(R.id.tv_option).performClick();
        Map<?, ?> application = submitted(next(settle, SettleApplyActivity.class), "80");
        assertEquals("2", application.get("applyType"));
        // Expansion is stored with applyType "2" and the chosen building's id, 71, as sourceId.
        assertEquals("71", application.get("sourceId"));
    }

    @Test
    public void aSpaceRowReusedForAnotherSpaceAppliesForTheSpaceItShows() {
        // Two spaces, 71 and 72, so one row can be rebound from the first to the second.
        for (long id = 71; id <= 72; id++) {
            Map<String, Object> space = new LinkedHashMap<String, Object>();
            space.put("id", id);
            space.put("buildingId", id);
            space.put("subject", id == 71 ? "A座 501" : "B座 302");
            space.put("rentType", "1");
            standIn.server.store.table("entry.forRents").add(space);
        }
        DispatchingController.forward(host, ActionType.ENTERPRISE_SETTLE.getCode(), "园区入驻", "{\"rentType\":\"1\"}");
        EnterprisesettledActivity settle = next(host, EnterprisesettledActivity.class);
        ListView spaces = null;
        // Keeps the last ListForRentsFragment the manager holds, since its list shows the spaces.
        for (Fragment fragment : settle.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListForRentsFragment) {
                spaces = (ListView) fragment.getView().findViewById(R.id.list_shots);
            }
        }
        View row = spaces.getAdapter().getView(0, null, spaces);
        // The row built for position 0 is passed back as convertView for position 1, the way a
        // scrolling list reuses rows; the adapter rebinds it to space 72.
        spaces.getAdapter().getView(1, row, spaces);
        row.findViewById(R.id.tv_option).performClick();
        Map<?, ?> application = submitted(next(settle, SettleApplyActivity.class), "60");
        // The reused row must apply for 72, the space it now shows, not 71, the space it was first
        // built for.
        assertEquals("72", application.get("sourceId"));
    }

    @Test
    public void scrollingPastTheLastSpaceAddsNoRows() {
        Map<String, Object> space = new LinkedHashMap<String, Object>();
        space.put("id", 71L);
        space.put("buildingId", 71L);
        space.put("subject", "A座 501");
        space.put("rentType", "1");
        standIn.server.store.table("entry.forRents").add(space);
        DispatchingController.forward(host, ActionType.ENTERPRISE_SETTLE.getCode(), "园区入驻", "{\"rentType\":\"1\"}");
        EnterprisesettledActivity settle = next(host, EnterprisesettledActivity.class);
        ListForRentsFragment rents = null;
        for (Fragment fragment : settle.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListForRentsFragment) {
                rents = (ListForRentsFragment) fragment;
            }
        }
        ListView spaces = (ListView) rents.getView().findViewById(R.id.list_shots);
        // A touch scroll state comes before the scroll event, as it does when the user drags the
        // list.
        rents.onScrollStateChanged(spaces, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 0, 2 visible, 2 in total: the last item is on screen with only the one
        // seeded space loaded.
        rents.onScroll(spaces, 0, 2, 2);
        standIn.settle();
        // With one space and no more to load, the list still holds one row apart from its footer.
        assertEquals(1, spaces.getAdapter().getCount() - spaces.getFooterViewsCount());
    }

    @Test
    public void theDirectoryShowsAnEnterpriseAndItsPlaceOnTheMap() {
        Map<String, Object> enterprise = new LinkedHashMap<String, Object>();
        enterprise.put("id", 81L);
        enterprise.put("enterpriseName", "云帆网络");
        enterprise.put("description", "做云服务");
        enterprise.put("address", "A座 5 楼");
        enterprise.put("latitude", 22.54);
        enterprise.put("longitude", 113.95);
        enterprise.put("buildingName", "A座");
        standIn.server.store.table("entry.enterprises").add(enterprise);
        DispatchingController.forward(host, ActionType.COMMUNITY_ENTERPRISE.getCode(), "园区企业", null);
        CommunityEnterprisesActivity directory = next(host, CommunityEnterprisesActivity.class);
        ListView list = (ListView) directory.findViewById(R.id.list);
        // Clicking row 0 opens the one seeded enterprise's detail.
        shadowOf(list).performItemClick(0);
        EnterpriseDetailsActivity detail = next(directory, EnterpriseDetailsActivity.class);
        assertEquals("做云服务", ((TextView) detail.findViewById(R.id.showBuildingInfo)).getText().toString());

        detail.findViewById(R.id.showBuildingAddress).performClick();
        ShowLocationActivity map = next(detail, ShowLocationActivity.class);
        MyMapView mapView = (MyMapView) map.findViewById(R.id.map_view);
        // The map centres on the enterprise's seeded coordinates. The 1e-9 tolerance allows for
        // floating-point rounding.
        assertEquals(22.54, mapView.getMapView().getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(113.95, mapView.getMapView().getMap().getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void theHackerSpaceShowsItsTopic() {
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("id", 91L);
        // Type 5 matches the type in the action's data below, so the hacker space loads this
        // topic.
        topic.put("type", 5);
        topic.put("description", "创客空间 24 小时开放");
        topic.put("address", "B座 1 楼");
        topic.put("latitude", 22.55);
        topic.put("longitude", 113.94);
        standIn.server.store.table("yellowPage.topics").add(topic);
        DispatchingController.forward(host, ActionType.HACKER_STUDIO.getCode(), "创客空间",
                "{\"type\":5,\"forumId\":1,\"tag\":\"创客\"}");
        HackerSpaceActivity space = next(host, HackerSpaceActivity.class);
        assertEquals("创客空间 24 小时开放", ((TextView) space.findViewById(R.id.showBuildingInfo)).getText().toString());
    }

    @Test
    public void theCommunicationHallListsTheActivitiesOfItsTag() {
        // Two activities with different tags; only the one whose tag matches the hall's tag may be
        // listed.
        Map<String, Object> roadshow = ActivitiesEndpoints.seedActivity(standIn.server, user, "项目路演", false);
        roadshow.put("tag", "路演");
        ActivitiesEndpoints.seedActivity(standIn.server, user, "篮球赛", false).put("tag", "运动");
        DispatchingController.forward(host, ActionType.COMMUNICATION_HALL.getCode(), "交流大厅", "{\"tag\":\"路演\"}");
        CommunicationHallActivity hall = next(host, CommunicationHallActivity.class);
        ListView list = (ListView) hall.findViewById(R.id.list_activities);
        // Footer rows are subtracted, so 1 means exactly the matching activity.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theCommunicationHallSaysSoWhenItsTagHasNoActivities() {
        ActivitiesEndpoints.seedActivity(standIn.server, user, "篮球赛", false).put("tag", "运动");
        DispatchingController.forward(host, ActionType.COMMUNICATION_HALL.getCode(), "交流大厅", "{\"tag\":\"路演\"}");
        CommunicationHallActivity hall = next(host, CommunicationHallActivity.class);
        ListView list = (ListView) hall.findViewById(R.id.list_activities);
        // Zero rows apart from the footer: the only seeded activity has another tag.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // With nothing to show, the list is hidden and the empty hint shown in the root frame
        // takes its place.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(ForumTesting.texts(hall.findViewById(R.id.frame_root)).contains(hall.getString(R.string.nearby_activity_empty_hint)));
    }
}
