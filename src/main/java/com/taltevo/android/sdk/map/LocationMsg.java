/*
 * Immutable value object filled by MapHelper from the location SDK's result and handed to a
 * LocateResultListener.
 */
package com.taltevo.android.sdk.map;

/*
 * One locate result: the locate type (LocateErrorCode), the point and the city.
 */
public class LocationMsg {

    /**
     * Latitude and longitude mean a position only for the position codes listed in
     * LocateErrorCode.
     */
    private int locateType;
    private double latitude;
    private double longitude;
    private String city;

    public LocationMsg(int locateType, double latitude, double longitude, String city) {
        this.locateType = locateType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getLocateType() {
        return locateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
