package com.taltevo.android.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.HomeSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MessagesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background services, started as the app starts them and run as the system runs an
 * IntentService (on its own thread): the cache sync that the group list asks for, and the device report
 * that the log-on screen sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void groupListSyncsMyGroupsIntoTheCacheAndShowsThem() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> group = new LinkedHashMap<String, Object>();
        group.put("id", standIn.server.store.nextId());
        group.put("name", "Gate 3 Walkers");
        group.put("privateFlag", 1);
        group.put("discriminator", "group");
        standIn.server.store.table("groups").add(group);
        MessagesEndpoints.join(standIn.server.store, (Long) group.get("id"), me).put("memberStatus", 3);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateGroupListFragment.actionActivity(caller, 1);
        FragmentLaunch list = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertNull(HomeSession.findText(list, "Gate 3 Walkers"));

        run(DataSync.class, startedService("com.taltevo.android.officeasy.localaction.data_sync"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list reloads 200 ms after the cache changed
        assertNotNull(HomeSession.findText(list, "Gate 3 Walkers"));
    }

    @Test
    public void logonScreenReportsTheDevice() {
        StartScreens.grantPermissions();
        StartScreens.startLogon(standIn);

        run(SyncActivitiesService.class, startedService("com.taltevo.android.officeasy.localaction.sync_activities"));

        List<Object> reports = standIn.server.store.table("user.syncActivity");
        assertEquals(1, reports.size());
        Map<?, ?> report = (Map<?, ?>) reports.get(0);
        assertEquals("logon", report.get("activityType"));
        assertEquals(Build.MODEL, report.get("deviceType"));
        assertEquals("Android", report.get("osType"));
    }

    private static Intent startedService(String action) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** Runs the service on its own thread, as IntentService does, while the main looper delivers answers. */
    private void run(Class<? extends IntentService> service, Intent intent) {
        IntentService started = Robolectric.buildIntentService(service, intent).create().get();
        Thread worker = new Thread(() -> {
            if (started instanceof DataSync) {
                ((DataSync) started).onHandleIntent(intent);
            } else {
                ((SyncActivitiesService) started).onHandleIntent(intent);
            }
        });
        worker.start();
        standIn.until(() -> !worker.isAlive());
    }
}
