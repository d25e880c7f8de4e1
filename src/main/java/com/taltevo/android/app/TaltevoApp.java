/*
 * Sets up the app's shared services when the process starts: crash handling, the cache database,
 * the local message receiver, a thread pool, a network watcher, voice playback, the map SDK,
 * Volley networking, video meetings, the push service, the activity router and the default
 * EventBus. It then hands them out through static getters. onCreate stores the instance,
 * application context and build configs in static fields, so getContext and getBuildConfigs return
 * null until it has run. Two weak-keyed listener sets are kept. One is notified on demand by
 * onContextChanged. The other is notified when a count of started activities crosses zero, which
 * marks a foreground or background switch.
 */
package com.taltevo.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.taltevo.android.BuildConfig;
import com.taltevo.android.PluginManager;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.core.router.Router;
import com.taltevo.android.core.router.routerimpl.activity.ActivityRouter;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.ClientController;
import com.taltevo.android.message.MessageReceiver;
import com.taltevo.android.message.UserMessageApp;
import com.taltevo.android.plugin.live.activity.LiveActivity;
import com.taltevo.android.plugin.live.activity.LiveAuthActivity;
import com.taltevo.android.plugin.live.activity.PlaybackActivity;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.pushserver.PushServer;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.CrashHandler;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs as the process's Application, and onCreate runs once before any activity or service starts.
 */
public class TaltevoApp extends MultiDexApplication {
    public static final String TAG = TaltevoApp.class.getSimpleName();
    private static TaltevoApp mTaltevoApp = null;
    private static Context sContext;
    private static BuildConfigs mBuildConfigs;// 配置信息
    private ClientController clientController;// 推送相关
    private MessageReceiver messageReceiver;
	private UserMessageApp userMessageApp;// 本地应用消息
	private PlayVoice mPlayVoice;// 语音相关
	private ThreadPool mThreadPool;
    private NetHelper mNetHelper;// 网络监听
    /**
     * Weak-keyed maps used as sets, with unused Void values, so a listener that is never removed
     * is dropped once nothing else holds it.
     */
    private WeakHashMap<OnContextChangedListener, Void> mContextChangedListener;
    private WeakHashMap<OnAppListener, Void> mAppListener;
    /**
     * Number of activities started but not yet stopped; zero means no activity is visible.
     */
    private int activityCount;

    public TaltevoApp() {
        mContextChangedListener = new WeakHashMap<OnContextChangedListener, Void>();
        mAppListener = new WeakHashMap<OnAppListener, Void>();
        activityCount = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics must be set first, because initializeVolley and other steps below read
        // them through getContext and getBuildConfigs.
        mTaltevoApp = this;
        sContext = this.getApplicationContext();
        mBuildConfigs = BuildConfigs.getInstance(this);

        CrashHandler crash = CrashHandler.getInstance();
        crash.init(this);
        StaticUtils.init(this);
        CacheDBHelper.getInstance(this);

        userMessageApp = new UserMessageApp(this);
        messageReceiver = new MessageReceiver(this);
        // Registers the local app-message handler under key 1L, the same key that getMessageManual
        // queries.
        this.messageReceiver.addMessageListener(1L, this.userMessageApp);
        FileManager.createRootFile(this);
        mThreadPool = new ThreadPool();
        mNetHelper = new NetHelper(this);

        mNetHelper.resume();
        // Resolves the voice folder through FileManager, after createRootFile has run above.
        mPlayVoice = new PlayVoice(this, new File(FileManager.getPath("taltevo/Android_Officeasy/voice/")).getAbsolutePath());
        SDKInitializer.initialize(getApplicationContext());
        // Must come after the statics are set, since it reads getContext and
        // getBuildConfigs().prefix.
        initializeVolley();
        VideoMeeting.getInstance().initialize(this);
        startService(new Intent(this, PushServer.class));

        // Maps route URIs to the live-streaming activities, so callers can open them by string
        // through Router.
        Router.initActivityRouter(getApplicationContext(), new ActivityRouter.IActivityRouteTableInitializer() {
            @Override
            public void initRouterTable(Map<String, Class<? extends Activity>> routeTable) {
                // 直播
                routeTable.put("activity://live", LiveActivity.class);
                routeTable.put("activity://live/playback", PlaybackActivity.class);
                routeTable.put("activity://live/auth", LiveAuthActivity.class);
            }
        });
        Router.debuggable(StaticUtils.isDebuggable());
        PluginManager.initialize("com.taltevo.android.officeasy");

        registerActivityLifecycleCallbacks();
        // installDefaultEventBus configures the instance returned by EventBus.getDefault and fails
        // if that default already exists, so no earlier step may touch the default bus. Subscriber
        // exceptions are rethrown only in debug builds.
        EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false)
                .throwSubscriberException(BuildConfig.DEBUG).installDefaultEventBus(); // 使用默认EventBus时，设定参数
    }

    /**
     * Static and callable on its own; each call builds and resumes a fresh NetStateHelper and
     * passes it to VolleyTrigger with the current server base and cache directory.
     */
    public static void initializeVolley() {
        NetStateHelper netStateHelper = new NetStateHelper(getContext());
        netStateHelper.resume();

        VolleyTrigger.initialize(getContext(), StaticUtils.getServerBase(), getBuildConfigs().prefix, CacheUtil.generateCacheDir(getContext()), netStateHelper);
        VolleyTrigger.setUserAgent(StaticUtils.getUserAgent());

        // Network logging is on only when ELog logging and ELog network logging are both enabled;
        // otherwise it is always off.
        if(ELog.isLoggable()) {
            VolleyTrigger.setDebuggable(ELog.isNetworkLoggable());
        } else {
            VolleyTrigger.setDebuggable(false);
        }

        Map<String, String> params = new HashMap<>();
        // Sends the authorization action string through the VolleyTrigger params map under
        // AuthKeys.KEY_AUTHORIZATION_ACTION.
        params.put(AuthKeys.KEY_AUTHORIZATION_ACTION, "com.taltevo.android.officeasy.localaction.authorization");
        VolleyTrigger.setParams(params);

    }

    public static MessageReceiver getMessageReceiver() {
        return getInstance().messageReceiver;
    }
    
    /**
     * Built lazily on first call; the second null check inside the class lock lets only one of
     * several concurrent first callers create it.
     */
    public static ClientController getClientController() {
    	if (getInstance().clientController == null) {
    		synchronized (TaltevoApp.class) {
            	if (getInstance().clientController == null) {
            		getInstance().clientController = new ClientController(getContext());
            	}
	        }
    	}
        return getInstance().clientController;
    }
    
    public static UserMessageApp getUserMessageApp() {
        return getInstance().userMessageApp;
    }
    
    public static PlayVoice getPlayVoice() {
    	return getInstance().mPlayVoice;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this teardown does not run on
        // real devices.
        CacheDBHelper.destroyInstance();
        super.onTerminate();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Returns the instance stored by onCreate. If called before onCreate, it builds a plain
     * instance through the constructor, and that instance's onCreate-set fields such as
     * messageReceiver stay null.
     */
    public static TaltevoApp getInstance() {
        if (mTaltevoApp == null) {
            synchronized (TaltevoApp.class) {
                if (mTaltevoApp == null) {
                    mTaltevoApp = new TaltevoApp();
                }
            }
        }
        return mTaltevoApp;
    }

    public static BuildConfigs getBuildConfigs() {
        return mBuildConfigs;
    }

    /**
     * Null is not filtered here, unlike addOnAppListener; adding the same listener twice keeps a
     * single entry.
     */
    public static void bindContext(OnContextChangedListener listener) {
    	getInstance().mContextChangedListener.put(listener, null);
    }

    /**
     * Calls every listener that is still reachable, and returns early when none are registered.
     */
    public static void onContextChanged() {
        WeakHashMap<OnContextChangedListener, Void> listeners = getInstance().mContextChangedListener;
        if(listeners == null || listeners.isEmpty()) {
            return;
        }

        Iterator<OnContextChangedListener> iterator = listeners.keySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().onContextChanged();
        }
    }

    public static NetHelper getNetHelper() {
        return getInstance().mNetHelper;
    }

    public static ThreadPool getThreadPool() {
        return getInstance().mThreadPool;
    }

    public static void getMessageManual() {
        // Asks the receiver for messages under key 1L, the key userMessageApp was registered with
        // in onCreate.
        getInstance().messageReceiver.queryMessage(1L);
    }

    public interface OnContextChangedListener {
        void onContextChanged();
    }

    public interface OnAppListener {
        void onForegroundToBackground();

        void onBackgroundToForeground();
    }

    /**
     * A null listener is ignored, and duplicates collapse into one key, so each listener gets one
     * callback per transition.
     */
    public static void addOnAppListener(OnAppListener listener) {
        if (listener == null) {
            return;
        }
        getInstance().mAppListener.put(listener, null);
    }

    public static void removeOnAppListener(OnAppListener listener) {
        if (listener == null) {
            return;
        }
        getInstance().mAppListener.remove(listener);
    }

    /**
     * 注册
     */
    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: the first activity starts with the count at 0, so
                // onBackgroundToForeground fires and the count becomes 1. When one activity opens
                // another, the new one starts before the old one stops, so the count goes 1, 2, 1
                // and no callback fires.
                if (activityCount == 0 && mAppListener != null) {
                    Iterator<OnAppListener> iterator = mAppListener.keySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onBackgroundToForeground();
                    }
                }

                activityCount += 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check, so stopping the last visible activity
                // takes it from 1 to 0 and fires onForegroundToBackground.
                activityCount -= 1;
                if (activityCount == 0 && mAppListener != null) {
                    Iterator<OnAppListener> iterator = mAppListener.keySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onForegroundToBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
