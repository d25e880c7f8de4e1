package com.taltevo.android.browser.event;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 事件名与事件类的对应表（本版本尚无本地事件）
 */
public class EventConfig {

    private static final HashMap<String, Class<? extends BaseEvent>> sEventMap = new HashMap<>();

    public static boolean containsName(String name) {
        return name != null && sEventMap.containsKey(name);
    }

    public static BaseEvent createEvent(String name, Activity activity) {
        Class<? extends BaseEvent> clazz = sEventMap.get(name);
        if (clazz == null) return null;
        try {
            Constructor<? extends BaseEvent> constructor = clazz.getDeclaredConstructor(Activity.class);
            return constructor.newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
