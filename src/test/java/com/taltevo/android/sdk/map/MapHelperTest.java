/*
 * Runs MapHelper under Robolectric with location permissions, a planted last known fix and a
 * collecting listener, then checks the reported LocationMsg and what is stored in shared
 * preferences. Each locate test grants permissions on the application's shadow, plants a fix with
 * giveFix, calls locate, and drains the main looper before asserting, so callbacks posted by
 * locate have run by then. JUnit makes a new instance for each test, so app and results never
 * carry over between tests. The last test instead centres a MyMapView through MapHelper and reads
 * the map's status back.
 */
package com.taltevo.android.sdk.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.MapStatus;
import com.taltevo.android.manager.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locating answers with the device's own fix (through the location SDK stand-in), and a point is shown
 * on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {

    private Application app;
    /**
     * Filled by listener, one entry per callback; the size checks rely on it starting empty in
     * each test instance.
     */
    private final List<LocationMsg> results = new ArrayList<>();
    private final LocateResultListener listener = new LocateResultListener() {
        @Override
        public void locateResult(LocationMsg msg) {
            results.add(msg);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Plants a fix for one provider in the shadow LocationManager, stamped with the current time;
     * a provider with no planted fix has no last known location.
     */
    private void giveFix(String provider, double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(provider, fix);
    }

    @Test
    public void locateReturnsTheDevicesGpsFixAndKeepsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        giveFix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        // This test passes an Activity to MapHelper while the others pass the application, so both
        // kinds of context are exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new MapHelper(activity).locate(listener);
        // Runs whatever locate posted to the main looper; without it results could still be empty
        // when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(LocateErrorCode.LOCATE_GPS, results.get(0).getLocateType());
        assertEquals(31.2304, results.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, results.get(0).getLongitude(), 1e-9);
        // The fix is stored as strings, so 31.2304 has to come back as "31.2304", with no padding
        // or rounding of the digits.
        assertEquals("31.2304", SharedPreferenceManager.getString(app, SharedPreferenceManager.KEY_USER_LOCATION_LATITUDE, ""));
        assertEquals("121.4737", SharedPreferenceManager.getString(app, SharedPreferenceManager.KEY_USER_LOCATION_LONGITUDE, ""));
    }

    @Test
    public void networkFixWhenThereIsNoGpsFix() {
        // Only coarse permission and only a network fix are given, so the result is expected to
        // come from the network provider with the planted latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        giveFix(LocationManager.NETWORK_PROVIDER, 22.5431, 114.0579);

        new MapHelper(app).locate(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocateErrorCode.LOCATE_NETWORK, results.get(0).getLocateType());
        assertEquals(22.5431, results.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void noFixIsAFailureAndNotKept() {
        // Permission is granted but no fix is planted: the result is LOCATE_FAILED and nothing is
        // stored, so the read falls back to its "" default.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        new MapHelper(app).locate(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocateErrorCode.LOCATE_FAILED, results.get(0).getLocateType());
        assertEquals("", SharedPreferenceManager.getString(app, SharedPreferenceManager.KEY_USER_LOCATION_LATITUDE, ""));
    }

    @Test
    public void withoutPermissionLocatingIsRefused() {
        // A GPS fix exists but no permission is granted; the refusal is reported with the
        // LOCATE_SERVER_ERROR type.
        giveFix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        new MapHelper(app).locate(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocateErrorCode.LOCATE_SERVER_ERROR, results.get(0).getLocateType());
    }

    @Test
    public void stoppedHelperReportsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        giveFix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        MapHelper helper = new MapHelper(app);

        helper.locate(listener);
        // onStop comes before the looper is drained, so a result that locate posted must be
        // dropped and the listener never called.
        helper.onStop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, results.size());
    }

    @Test
    public void showPointOnMapCentresTheMapOnThePointAtTheScale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The map view is put into the activity's content before MapHelper moves it.
        MyMapView mapView = new MyMapView(activity);
        activity.setContentView(mapView);
        MapHelper helper = new MapHelper(activity);

        helper.showPointOnMap(mapView, 39.9042, 116.4074);
        helper.setMapScale(mapView, 15f);

        // Centre and zoom are read back from the map's own status; the zoom is compared with zero
        // tolerance because 15 is expected to pass through unchanged.
        MapStatus status = mapView.getMapView().getMap().getMapStatus();
        assertEquals(39.9042, status.target.latitude, 1e-9);
        assertEquals(116.4074, status.target.longitude, 1e-9);
        assertEquals(15f, status.zoom, 0f);
    }
}
