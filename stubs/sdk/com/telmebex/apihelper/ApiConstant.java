/*
 * Stand-in for the live SDK's constants (com.telmebex.apihelper.ApiConstant). The live video service cannot be
 * had here: its address is the app's stand-in server on loopback, which answers what it knows of it.
 */
package com.telmebex.apihelper;

public final class ApiConstant {
    public static String SERVER = "http://127.0.0.1:8780/live";
    public static String VALUE_COUNTRY_CODE = "86";

    private ApiConstant() {
    }
}
