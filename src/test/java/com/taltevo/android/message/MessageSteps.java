package com.taltevo.android.message;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.SceneType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the message tests share: a logged-on user whose session names the stand-in's content server (as
 * the log-on answer does); another user of the stand-in sending a text, as their own app would.
 */
public class MessageSteps {

    public static StandInServer.User loggedOnUser(StandIn standIn) {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        LocalPreferences.saveString(RuntimeEnvironment.getApplication(), Preferences.KEY_CONTENT_SERVER, standIn.server.getContentServer());
        return user;
    }

    /**
     * The user lives, approved, at apartment 101 of the building in community 1 (a resident's scene, as the
     * app keeps it after the scene list); the stand-in holds the family and the building's apartments 101, 102.
     */
    public static FamilyDTO livingAt(StandIn standIn, StandInServer.User user, String building) {
        AccountEndpoints.addApartment(standIn.server, 1L, building, "101");
        AccountEndpoints.addApartment(standIn.server, 1L, building, "102");
        Map<String, Object> family = familyAt(standIn, user, building, "101");
        FamilyDTO home = new FamilyDTO();
        home.setId((Long) family.get("id"));
        home.setAddressId((Long) family.get("addressId"));
        home.setCommunityId(1L);
        home.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        home.setCityId(1L);
        home.setBuildingName(building);
        home.setApartmentName("101");
        home.setAddress(building + "-101");
        home.setMembershipStatus(GroupMemberStatus.ACTIVE.getCode());
        StartScreens.enterScene("scene-family-" + home.getId(), SceneType.FAMILY, "family", home);
        return home;
    }

    /** The place of the apartment in the door plates' grid; -1 while it is not there. */
    public static int plateOf(GridView plates, String apartment) {
        for (int i = 0; plates.getAdapter() != null && i < plates.getAdapter().getCount(); i++) {
            Object item = plates.getItemAtPosition(i);
            if (item instanceof ApartmentDTO && apartment.equals(((ApartmentDTO) item).getApartmentName())) {
                return i;
            }
        }
        return -1;
    }
    /** The user's family in an apartment of community 1, as the stand-in keeps it. */
    public static Map<String, Object> familyAt(StandIn standIn, StandInServer.User user, String building, String apartment) {
        Map<String, Object> family = new LinkedHashMap<String, Object>();
        family.put("id", standIn.server.store.nextId());
        family.put("addressId", addressOf(standIn, building, apartment));
        family.put("communityId", 1L);
        AccountEndpoints.families(user).add(family);
        return family;
    }

    public static long addressOf(StandIn standIn, String building, String apartment) {
        for (Object a : standIn.server.store.table("account.apartments")) {
            Map<?, ?> apt = (Map<?, ?>) a;
            if (building.equals(apt.get("buildingName")) && apartment.equals(apt.get("apartmentName"))) {
                return ((Number) apt.get("addressId")).longValue();
            }
        }
        throw new IllegalArgumentException(building + "-" + apartment);
    }

    /** The sender's app posts /user/sendMessage to the stand-in: a text to the user. */
    public static void sendText(StandIn standIn, StandInServer.User sender, long toUid, String text) throws Exception {
        post(standIn, sender, "/user/sendMessage", "appId=1&deliveryOption=7&bodyType=TEXT&body=" + URLEncoder.encode(text, "UTF-8")
                + "&channels%5B0%5D.channelType=user&channels%5B0%5D.channelToken=" + toUid);
    }

    /** The app fetches its messages, waits for the one alert, and opens it from the session list: the alert's screen. */
    public static FragmentLaunch openTheAlert(StandIn standIn) {
        TaltevoApp.getMessageManual();
        standIn.until(() -> AlertCacheSupport.getAll(RuntimeEnvironment.getApplication(), false).size() == 1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch.launch(caller, SessionFragment.class);
        FragmentLaunch sessions = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        sessions.findViewById(R.id.layout_alert).performClick();
        return Robolectric.buildActivity(FragmentLaunch.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
    }

    /** The app fetches its messages and opens 消息, the session list, once it lists a chat: its list. */
    public static ListView openSessions(StandIn standIn) {
        TaltevoApp.getMessageManual();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch.launch(caller, SessionFragment.class);
        FragmentLaunch sessions = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = sessions.findViewById(R.id.fragment_main_note_listview);
        standIn.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** The chat's rows, laid out, until one shows the view of this id; that view. */
    public static View shownInChat(StandIn standIn, Activity chat, int id) {
        ListView list = (ListView) chat.findViewById(R.id.list_conversation);
        standIn.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.findViewById(id) != null && list.findViewById(id).getVisibility() == View.VISIBLE;
        });
        return list.findViewById(id);
    }

    /** Another user's app posts a form to the stand-in with that user's token. */
    public static void post(StandIn standIn, StandInServer.User user, String path, String form) throws Exception {
        form = "token=" + URLEncoder.encode(standIn.server.store.logon(user), "UTF-8") + "&" + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
