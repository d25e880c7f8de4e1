package com.taltevo.android.testing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start path's steps that several tests take: the permissions the log-on screen asks for, a
 * user with a community scene in the stand-in, the first start's guide, the log-on form filled in and sent.
 */
public class StartScreens {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret-1";

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO);
    }

    /** A user named after the phone, living in community 1 (one scene). */
    public static StandInServer.User seedUser(StandInServer server) {
        StandInServer.User user = server.store.addUser(PHONE, PASSWORD, "Tester");
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", 1L);
        community.put("name", "Stand-in Park");
        // a server's community always names its city and forums (Entity.toEntity reads them as longs)
        community.put("cityId", 1L);
        community.put("defaultForumId", 1L);
        community.put("feedbackForumId", 2L);
        server.store.table("communities").add(community);
        Map<String, Object> scene = new LinkedHashMap<String, Object>();
        scene.put("sceneToken", "scene-default-1");
        scene.put("sceneType", "default");
        scene.put("entityType", "community");
        scene.put("entityContent", server.gson.toJson(community));
        scene.put("name", "Stand-in Park");
        List<Object> scenes = new ArrayList<Object>();
        scenes.add(scene);
        user.data.put("scenes", scenes);
        return user;
    }

    private static final List<ActivityController<MainActivity>> mainScreens = new ArrayList<ActivityController<MainActivity>>();

    /** Puts the user in a scene of this type, token and entity, as the log-on answer's scenes do. */
    public static void enterScene(String token, SceneType type, String entityType, Object entity) {
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken(token);
        scene.setSceneType(type.getCode());
        scene.setEntityType(entityType);
        scene.setEntityContent(GsonHelper.toJson(entity));
        SceneHelper.update(scene);
    }

    /** The main screen the log-on started, in front (it has the window focus). Close it with leaveTheApp(). */
    public static MainActivity openMain(Intent intent) {
        hostStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup()
                .windowFocusChanged(true);
        mainScreens.add(controller);
        return controller.get();
    }

    /**
     * The device's external storage gets the free space of the machine that hosts it, as a phone has
     * storage (Robolectric's StatFs reports none unless told, and the main screen then toasts 存储空间不可用).
     */
    public static void hostStorage() {
        File dir = Environment.getExternalStorageDirectory(); // a real folder of the machine
        ShadowStatFs.registerStats(dir, blocks(dir.getTotalSpace()), blocks(dir.getFreeSpace()), blocks(dir.getUsableSpace()));
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** The user leaves the app: the main screens are closed, as on a phone (so no door scan stays bound). */
    public static void leaveTheApp() {
        for (ActivityController<MainActivity> controller : mainScreens) {
            controller.pause().stop().destroy();
        }
        mainScreens.clear();
    }

    /** A phone that has never opened the app: the log-on screen opens the guide (TestTaltevoApp marks it opened). */
    public static void firstStart() {
        LocalPreferences.saveBoolean(RuntimeEnvironment.getApplication(), "pref_key_first_time_open", true);
    }

    /** Turns the guide's pages up to its last one, where its log-on form fades in. */
    public static void toLastGuidePage(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.pager);
        for (int page = pager.getCurrentItem() + 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page's scroll, the form's delay
        }
    }

    public static LogonActivity startLogon(StandIn standIn) {
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class)).setup().get();
        standIn.settle();
        return activity;
    }

    /** Types phone and password into the form, signs in and waits for the answer. */
    public static void logOn(StandIn standIn, Activity logon, String phone, String password) {
        ((EditText) logon.findViewById(R.id.et_phone)).setText(phone);
        EditText passwordField = logon.findViewById(R.id.et_password);
        passwordField.setText(password);
        passwordField.requestFocus();
        shadowOf(logon).setCurrentFocus(passwordField); // Robolectric's getCurrentFocus() answers only this
        logon.findViewById(R.id.btn_sign_in).performClick();
        standIn.settle();
    }
}
