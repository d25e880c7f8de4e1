/*
 * Records one start by ActivityRouter: the url of the route that was opened and the activity class
 * the route table resolved it to.
 */
package com.taltevo.android.core.router.routerimpl.activity;

import android.app.Activity;

/**
 * One activity the ActivityRouter opened: its url and class.
 */
public class HistoryItem {

    private final String url;
    private final Class<? extends Activity> activityClass;

    public HistoryItem(String url, Class<? extends Activity> activityClass) {
        this.url = url;
        this.activityClass = activityClass;
    }

    public String getUrl() {
        return url;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }
}
