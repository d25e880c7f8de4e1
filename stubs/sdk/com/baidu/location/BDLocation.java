/* Stand-in for the Baidu location SDK's BDLocation: one locate result (type code, point, city). */
package com.baidu.location;

public class BDLocation {

    /** a GPS fix */
    public static final int TypeGpsLocation = 61;
    /** no fix could be had */
    public static final int TypeCriteriaException = 62;
    /** a fix from the network */
    public static final int TypeNetWorkLocation = 161;
    /** the app may not locate (no location permission) */
    public static final int TypeServerError = 167;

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
