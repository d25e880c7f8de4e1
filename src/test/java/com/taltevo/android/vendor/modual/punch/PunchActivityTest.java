/*
 * Checks the punch-clock button of PunchActivity against rules seeded into punch.rules. Before
 * each test the device reports a Wi-Fi connection with BSSID OFFICE_MAC, and punch() builds the
 * screen, settles, clicks the button and settles again. A rule listing that MAC gives a success
 * tip, a disabled button and one punch.days row. A rule with another MAC but a nearby point needs
 * the location permission and a last known GPS fix, and the test waits for a second punchClock
 * call. With no rule, the tip reads punch_exception_rule_unset and nothing is stored.
 */
package com.taltevo.android.vendor.modual.punch;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Punching the clock from the punch screen: on the company Wi-Fi, away from it (located and punched
 * again after error 13000), and refused when no attendance rule is set.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchActivityTest {

    /**
     * The BSSID the shadow Wi-Fi reports, and the only MAC a rule allows unless a test replaces
     * it.
     */
    private static final String OFFICE_MAC = "aa:bb:cc:dd:ee:ff";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWifi() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(OFFICE_MAC);
        // Installs the Wi-Fi info on the shadow WifiManager so the screen reads OFFICE_MAC as the
        // current connection.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Adds a rule row allowing OFFICE_MAC and returns the map, which the away-from-Wi-Fi test
     * edits after adding it.
     */
    private Map<String, Object> rule() {
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("wifiMacs", Collections.singletonList(OFFICE_MAC));
        standIn.server.store.table("punch.rules").add(rule);
        return rule;
    }

    private PunchActivity punch() {
        PunchActivity activity = Robolectric.buildActivity(PunchActivity.class).setup().get();
        standIn.settle();
        // Settling before the click lets the screen finish loading before the punch is attempted.
        activity.findViewById(R.id.btn_punch_clock).performClick();
        standIn.settle();
        return activity;
    }

    private String tip(PunchActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_punch_tips)).getText().toString();
    }

    @Test
    public void punchOnTheCompanyWifiIsRecorded() {
        rule();
        PunchActivity activity = punch();

        assertTrue(tip(activity), tip(activity).startsWith("打卡成功"));
        // A successful punch disables the button, so the same punch cannot be sent again from this
        // screen.
        assertFalse(((Button) activity.findViewById(R.id.btn_punch_clock)).isEnabled());
        assertEquals(1, standIn.server.store.table("punch.days").size());
    }

    @Test
    public void punchAwayFromTheWifiLocatesAndPunchesAgain() {
        Map<String, Object> rule = rule();
        // The rule's MAC no longer matches the connection, so the Wi-Fi punch cannot pass. The fix
        // at 22.541, 113.951 is about 0.001° in each direction from the rule point, roughly 150 m
        // away, inside distance 500.
        rule.put("wifiMacs", Collections.singletonList("00:00:00:00:00:01"));
        rule.put("latitude", 22.54);
        rule.put("longitude", 113.95);
        rule.put("distance", 500);
        // Granting fine location lets the screen read the last known GPS fix set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.541);
        fix.setLongitude(113.951);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        PunchActivity activity = punch();
        // Waits until punchClock has been called twice, the first attempt and the retry after
        // locating, then settles so the tip shows the second result.
        standIn.until(() -> standIn.server.calls().stream().filter("/techpark/punch/punchClock"::equals).count() == 2);
        standIn.settle();

        assertTrue(tip(activity), tip(activity).startsWith("打卡成功"));
        assertEquals(1, standIn.server.store.table("punch.days").size());
    }

    @Test
    public void punchWithoutARuleIsRefused() {
        PunchActivity activity = punch();

        assertEquals(app.getString(R.string.punch_exception_rule_unset), tip(activity));
        // A refused punch leaves the button enabled, so the user can try again.
        assertTrue(activity.findViewById(R.id.btn_punch_clock).isEnabled());
        // Arrays.asList() is an empty list, so the table must hold no rows.
        assertEquals(Arrays.asList(), standIn.server.store.table("punch.days"));
    }
}
