/*
 * Maps a raw location error code to one of six coarse categories for the page.
 */
package com.taltevo.android.browser;

public class JsLocateErrorCode {
    public static int UNKNOWN = 0;
    public static int NETWORK_ERROR = 1;
    public static int KEY_ERROR = 2;
    public static int PARAMS_ERROR = 3;
    public static int PERMISSION_ERROR = 4;
    public static int DATA_PARSE_ERROR = 5;

    public static int generateErrorCode(int errorCode){
        int errCode = JsLocateErrorCode.UNKNOWN;
        // For example, 505 maps to KEY_ERROR. None of the switch cases falls in 501–700, so the
        // switch never overrides a key-range result, and an unmatched code such as 100 stays
        // UNKNOWN.
        if(errorCode >= 501 && errorCode <= 700){
            errCode = JsLocateErrorCode.KEY_ERROR;
        }

        switch (errorCode){
            case 62:
            case 63:
                errCode = JsLocateErrorCode.NETWORK_ERROR;
                break;
            case 162:
                errCode = JsLocateErrorCode.DATA_PARSE_ERROR;
                break;
            case 167:
                errCode = JsLocateErrorCode.PERMISSION_ERROR;
                break;
        }
        return errCode;
    }
}
