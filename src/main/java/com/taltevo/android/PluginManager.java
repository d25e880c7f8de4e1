/*
 * Builds app-scoped action strings: initialize stores an application id in a static field, and
 * localAction joins it with an action as "<id>.localaction.<action>". So initialize must run
 * first.
 */
package com.taltevo.android;

public class PluginManager {
    private static PluginManager sInstance;
    private static PluginManager getInstance() {
        if(sInstance==null){
            synchronized (PluginManager.class){
                if(sInstance==null){
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }
    private PluginManager(){

    }
    private static String mApplicationId;
    public static void initialize(String applicationId){
        getInstance();
        mApplicationId = applicationId;
    }
    public static String localAction(String action){
        getInstance();
        // If initialize has not run, mApplicationId is null, and the StringBuilder constructor
        // throws a NullPointerException when given null.
        StringBuilder builder = new StringBuilder(mApplicationId);
        builder.append(".localaction.");
        builder.append(action);
        return builder.toString();
    }
}
