/*
 * Stand-in for the Baidu location SDK's LocationClient. It answers with the device's own location,
 * the last one Android's LocationManager knows (GPS first, then network): type 61 from GPS, 161
 * from the network, 62 when the device knows none, 167 without a location permission. Points are
 * handed on as the device gives them (no coordinate system conversion); the city comes from the
 * device's Geocoder when the option asks for an address. Answers come on the main thread.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @return 0 when a result will be sent, 1 when the client is not started
     */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new BDLocation(BDLocation.NOT_PERMITTED, 0, 0, null);
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        int type = BDLocation.GPS_FIX;
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            type = BDLocation.NETWORK_FIX;
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return new BDLocation(BDLocation.NO_FIX, 0, 0, null);
        }
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(),
                mOption.isNeedAddress ? cityOf(fix) : null);
    }

    private String cityOf(Location fix) {
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
