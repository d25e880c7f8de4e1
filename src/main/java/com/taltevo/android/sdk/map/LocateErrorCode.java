package com.taltevo.android.sdk.map;

/*
 * The locate type codes a LocationMsg carries (those of the location SDK): 61, 65, 66, 68 and 161
 * carry a position, the others tell why there is none.
 */
public interface LocateErrorCode {

    int LOCATE_GPS = 61;
    int LOCATE_FAILED = 62;
    int LOCATE_NETWORK_EXCEPTION = 63;
    int LOCATE_CACHE = 65;
    int LOCATE_OFFLINE = 66;
    int LOCATE_NETWORK_FAILED_CACHE = 68;
    int LOCATE_NETWORK = 161;
    int LOCATE_SERVER_ERROR = 167;
}
