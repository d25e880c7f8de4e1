/*
 * Holds one fixed request to start an activity of the route table, assembled step by step by the
 * nested Builder and read by ActivityRouter.open. The builder gathers string extras, OR-ed intent
 * flags and an optional activity and request code for a start for a result. build copies these
 * fields into the route, which has no setters.
 */
package com.taltevo.android.core.router.routerimpl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.core.router.route.IRoute;

/**
 * A route to an activity of the route table ("activity://..."), with its extras, intent flags and
 * whether it is started for a result.
 */
public class ActivityRoute implements IRoute {

    private final Context context;
    private final String url;
    private final Bundle params;
    private final int flags;
    private final Activity resultActivity;
    private final int requestCode;

    private ActivityRoute(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.params = builder.params;
        this.flags = builder.flags;
        this.resultActivity = builder.resultActivity;
        this.requestCode = builder.requestCode;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getParams() {
        return params;
    }

    public int getFlags() {
        return flags;
    }

    /** The activity that starts this route for a result, or null for a plain start. */
    public Activity getResultActivity() {
        return resultActivity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder {
        private final Context context;
        private String url;
        /**
         * The route keeps this same Bundle rather than a copy, so routes built from one builder
         * share their extras.
         */
        private final Bundle params = new Bundle();
        private int flags;
        private Activity resultActivity;
        /**
         * Stays -1 until withOpenMethodStartForResult sets a code; ActivityRouter reads it only
         * when a result activity is set.
         */
        private int requestCode = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder withParams(String key, String value) {
            // A repeated key keeps the last value given.
            params.putString(key, value);
            return this;
        }

        public Builder withFlags(int flags) {
            // Flags accumulate: withFlags(A) then withFlags(B) yields A | B, never replacing the
            // earlier ones.
            this.flags |= flags;
            return this;
        }

        public Builder withOpenMethodStartForResult(Activity activity, int requestCode) {
            this.resultActivity = activity;
            this.requestCode = requestCode;
            return this;
        }

        public ActivityRoute build() {
            return new ActivityRoute(this);
        }
    }
}
