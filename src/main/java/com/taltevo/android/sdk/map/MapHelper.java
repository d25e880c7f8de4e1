/*
 * Owns one lazily created LocationClient and one listener slot. A single SDK listener saves
 * position fields to preferences and then forwards a LocationMsg. The map helpers act on the
 * BaiduMap inside a MyMapView: one marks a point and the other changes the zoom, each keeping the
 * other map setting as it is.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltevo.android.R;
import com.taltevo.android.manager.SharedPreferenceManager;

/*
 * Locating through the location SDK and showing points on a MyMapView. Each locate result goes to
 * the listener of the latest locate call as a LocationMsg; a result with a position is also kept as
 * the user's last known location (SharedPreferenceManager latitude / longitude), which screens fall
 * back on when locating fails.
 */
public class MapHelper implements LocateErrorCode {

    private final Context mContext;
    private LocationClient mLocationClient;
    private LocateResultListener mListener;
    /**
     * Read only when the client is first built, so a later setCoorType call does not change an
     * existing client.
     */
    private String mCoorType = "bd09ll";

    public MapHelper(Context context) {
        mContext = context;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /**
     * The client and its options are built on the first call only. Every call replaces the
     * listener, so an earlier caller stops getting results.
     */
    public void locate(LocateResultListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType(mCoorType);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(mLocationListener);
        }
        // A client that is already running is asked for a new fix; a stopped one is started, and
        // starting it produces a result.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Does nothing when locate was never called or the client is already stopped. The listener
     * stays set.
     */
    public void stopLocate() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * Clearing the listener makes any result that still arrives be dropped by the null check in
     * the SDK listener.
     */
    public void onStop() {
        stopLocate();
        mListener = null;
    }

    public void showPointOnMap(MyMapView mapView, double latitude, double longitude) {
        BaiduMap map = mapView.getMapView().getMap();
        LatLng point = new LatLng(latitude, longitude);
        // Removes every overlay first, so only this one marker remains on the map.
        map.clear();
        map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.sdk_ic_map_marker)));
        // Moves the map to the point and keeps the current zoom level.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, map.getMapStatus().zoom));
    }

    public void setMapScale(MyMapView mapView, float zoom) {
        BaiduMap map = mapView.getMapView().getMap();
        // Changes only the zoom and keeps the map's current center.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, zoom));
    }

    /**
     * For example, 61 (GPS) and 161 (network) return true, while 62, 63 and 167 return false.
     */
    private static boolean hasPosition(int locateType) {
        switch (locateType) {
            case LOCATE_GPS:
            case LOCATE_CACHE:
            case LOCATE_OFFLINE:
            case LOCATE_NETWORK_FAILED_CACHE:
            case LOCATE_NETWORK:
                return true;
            default:
                return false;
        }
    }

    private final BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, or a result arriving after onStop, is ignored, and nothing is
            // saved.
            if (location == null || mListener == null) {
                return;
            }
            // Only position-carrying codes update the stored last-known location, so a failed fix
            // never overwrites it.
            if (hasPosition(location.getLocType())) {
                SharedPreferenceManager.saveString(mContext, SharedPreferenceManager.KEY_USER_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPreferenceManager.saveString(mContext, SharedPreferenceManager.KEY_USER_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
            }
            // Failures are forwarded as well; the caller must check getLocateType before using the
            // coordinates.
            mListener.locateResult(new LocationMsg(location.getLocType(), location.getLatitude(), location.getLongitude(), location.getCity()));
        }
    };
}
