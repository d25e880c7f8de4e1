package com.taltevo.android.browser.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.BaseEvent;

public class UtilsFeature extends Feature {

    private Controller controller;
    private SharedPreferences preferences;

    public UtilsFeature(FeatureProxy proxy) {
      super(proxy);
        controller = Controller.get(getContext());
        preferences = getContext().getSharedPreferences("webData", Context.MODE_PRIVATE);
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void savePrefs(String key, String value) {
        preferences.edit().putString("web-" + key, value).commit();
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public String getPrefs(String key) {
      String value;
        value = preferences.getString("web-" + key, null);
        return value;
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void removePrefs(String key) {
        preferences.edit().remove("web-" + key).commit();
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public String getEventState(String name) {
      String state;
        BaseEvent event = controller.getEvent(name);
        state = event == null ? null : event.createJson().toString();
        return state;
    }
}
