/* Stand-in for the Baidu location SDK's BDLocation: one locate result (type code, point, city). */
package com.baidu.location;

public class BDLocation {

    /** a GPS fix */
    static final int GPS_FIX = 61;
    /** no fix could be had */
    static final int NO_FIX = 62;
    /** a fix from the network */
    static final int NETWORK_FIX = 161;
    /** the app may not locate (no location permission) */
    static final int NOT_PERMITTED = 167;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;

    BDLocation(int locType, double latitude, double longitude, String city) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }
}
