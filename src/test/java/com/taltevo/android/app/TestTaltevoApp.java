package com.taltevo.android.app;

import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.ActionMessageApp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as Robolectric runs it for each test (it picks "Test" + the manifest's application class).
 * A process runs TaltevoApp.onCreate once; Robolectric creates the app again for every test in the
 * same class loader, so the statics that onCreate sets up once are cleared first: the default
 * EventBus (installDefaultEventBus refuses a second one) and the cache database helper (bound to
 * the previous test's files). The phone has opened the app before, so the log-on screen shows its form
 * rather than the first start's guide (StartScreens.firstStart() undoes it for the guide's test).
 */
public class TestTaltevoApp extends TaltevoApp {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(CacheDBHelper.class, "mInstance");
        clear(ActionMessageApp.class, "mDeviceMessageApp"); // notifies through the context it was first given
        clear(BuildConfigs.class, "sConfigs"); // read again from assets, as a new process reads them
        // the content observers of screens left open by an earlier test, registered with its content resolver
        ((Map<?, ?>) get(ChangeNotifier.class, "sNotifierMap")).clear();
        // UserMessageApp prepares its reminder sound (res/raw) in the app's onCreate.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        super.onCreate();
        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
    }

    private static Object get(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
