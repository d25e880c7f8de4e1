/*
 * Static entry points for the live-video feature: fetching the SDK bound to the configured app
 * key, registering the app and storing user values, and opening playback, live and auth screens by
 * router URL. Both getInstance and prepare read the key from the shared LiveConfigs singleton. The
 * screen methods build an ActivityRoute and hand it to Router.open.
 */
package com.taltevo.android.plugin.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telmebex.yzbsdk.YZBSdk;
import com.telmebex.yzbsdk.YZBSdkFactory;
import com.taltevo.android.core.router.Router;
import com.taltevo.android.core.router.routerimpl.activity.ActivityRoute;
import com.taltevo.android.plugin.live.utils.Preferences;
import com.taltevo.android.plugin.live.utils.Utils;

public class Live {

    private static final String TAG = Live.class.getSimpleName();

    public static YZBSdk getInstance(Context context) {
        // Each call asks the factory again with the app id from config; any reuse of an instance
        // is decided by the factory.
        return YZBSdkFactory.getInstance().getYZBSdkInstance(context, LiveConfigs.getInstance(context).appKeyId);
    }

    public static void prepare(Context context, String phone, String nickName) {
        LiveConfigs config = LiveConfigs.getInstance(context);
        getInstance(context).registerApp(config.appKeyId, config.appKeySecret);
        Preferences.getInstance(context).putString("nickname", nickName);
        // The phone number is stored under the "token" key, not a separate phone key.
        Preferences.getInstance(context).putString("token", phone);
    }

    /**
     * 打开直播回放界面
     */
    public static void playback(Activity activity, String liveTitle, String vid) {
        Log.d(TAG, "vid = " + vid);
        // The raw vid is logged before parsing; if parsing gives null or empty, no screen opens.
        vid = Utils.parseVid(vid);
        if(!TextUtils.isEmpty(vid)) {
            // Playback opens in a new task with no result awaited, unlike live and auth.
            ActivityRoute route = new ActivityRoute.Builder(activity)
                    .url("activity://live/playback")
                    .withParams("liveTitle", liveTitle)
                    .withParams("vid", vid)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .build();
            Router.open(route);
        }

    }

    /**
     * 打开直播界面并等待返回结果
     */
    public static void live(Activity activity, String liveTile, String roomId, int requestCode) {
        // Only the title is checked; a null or empty roomId is still passed through.
        if(!TextUtils.isEmpty(liveTile)) {
            ActivityRoute route = new ActivityRoute.Builder(activity)
                    .url("activity://live")
                    .withParams("liveTitle", liveTile)
                    .withParams("roomId", roomId)
                    .withOpenMethodStartForResult(activity, requestCode)
                    .build();
            Router.open(route);
        }

    }

    /**
     * Opens the auth screen for a result with no parameters and no input check.
     */
    public static void auth(Activity activity, int requestCode) {
        ActivityRoute route = new ActivityRoute.Builder(activity)
                .url("activity://live/auth")
                .withOpenMethodStartForResult(activity, requestCode)
                .build();
        Router.open(route);
    }
}
