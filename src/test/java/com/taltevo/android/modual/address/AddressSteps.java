package com.taltevo.android.modual.address;

import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the address tests share: a home of the user's on the stand-in, and "my addresses" opened. */
public class AddressSteps {

    /** A home of the user's on the server, with the given membership status. */
    public static Map<String, Object> home(StandIn standIn, StandInServer.User user, Map<String, Object> community,
                                    String building, String apartment, int status) {
        Map<String, Object> home = new LinkedHashMap<String, Object>();
        home.put("id", standIn.server.store.nextId());
        home.put("addressId", standIn.server.store.nextId());
        home.put("communityId", community.get("id"));
        home.put("communityName", community.get("name"));
        home.put("cityId", community.get("cityId"));
        home.put("cityName", community.get("cityName"));
        home.put("buildingName", building);
        home.put("apartmentName", apartment);
        home.put("address", building + "-" + apartment);
        home.put("displayName", community.get("name") + " " + building + "-" + apartment);
        home.put("membershipStatus", status);
        AccountEndpoints.families(user).add(home);
        return home;
    }

    /** Opens "my addresses" as the "me" tab does, and runs the address sync it asks the system for. */
    public static FragmentLaunch openMyAddresses(StandIn standIn, StandInServer.User user) {
        forgetEarlierTestsObservers();
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentLaunch.class).putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, AllAddressFragment.class.getName())).setup().get();
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (sync.getIntExtra(DataSync.KEY_DS_ACTION, 0) != DataSync.DS_SYNC_ADDRESSES);
        Robolectric.buildService(DataSync.class, sync).create().startCommand(0, 1);
        int homes = AccountEndpoints.families(user).size();
        int companies = AccountEndpoints.organizations(user).size();
        standIn.until(() -> standIn.server.calls().contains("/ui/user/getUserRelatedAddresses"));
        standIn.until(() -> ((ListView) screen.findViewById(R.id.list_family_addr)).getAdapter().getCount() == homes
                && ((ListView) screen.findViewById(R.id.list_org_addr)).getAdapter().getCount() == companies);
        return screen;
    }

    /** Opens "my addresses" and, from its one home, the screen that verifies the home with a photo. */
    public static FragmentLaunch openVerification(StandIn standIn, StandInServer.User user) {
        FragmentLaunch screen = openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_verify).performClick();
        return Robolectric.buildActivity(FragmentLaunch.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Robolectric gives each test a new application and content resolver, but ChangeNotifier's process-wide
     * map still holds the observers that screens of earlier tests registered (with the resolvers of those
     * tests) and so would register none with this test's.
     */
    private static void forgetEarlierTestsObservers() {
        try {
            Field notifiers = ChangeNotifier.class.getDeclaredField("sNotifierMap");
            notifiers.setAccessible(true);
            ((Map<?, ?>) notifiers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
