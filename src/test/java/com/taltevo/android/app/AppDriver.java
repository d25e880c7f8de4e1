package com.taltevo.android.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MeetingsEndpoints;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (build/run-app.sh): runs the stand-in server at the address that the app's build
 * configs name (assets/build_configs: server, zl_pay, ws_push, ... all 127.0.0.1:8780), so every
 * configured server of the app reaches it; boots the app (TaltevoApp) and its launcher activity under
 * Robolectric as a phone that opens it for the first time (the log-on screen opens the guide), prints
 * the texts on the screen and saves a PNG of it. With -Dphone and -Dpassword it first creates that user
 * in the stand-in (with a community to live in, managed by a property organization), turns the guide's
 * pages to its last one, types the phone and password into its log-on form, signs in and follows the
 * screens the app opens up to the main screen. Not a test: its name is outside Surefire's includes.
 *
 * Properties: phone, password, nickname (default: the phone), community (default
 * "Stand-in Park"), shot (PNG path, default target/app-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class AppDriver {

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    @Rule
    public StandIn standIn = new StandIn(Uri.parse(TaltevoApp.getBuildConfigs().server).getPort());

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("phone", "");
        String password = System.getProperty("password", "");
        String shot = System.getProperty("shot", "target/app-screen.png");

        // what a user grants when the log-on screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO);
        StartScreens.hostStorage(); // the machine's free space, as a phone has storage

        MeetingsEndpoints.seedDefaults(standIn.server); // the ways to pay and the meeting price list
        if (!phone.isEmpty()) {
            seed(phone, password);
        }

        StartScreens.firstStart();
        Activity activity = startLauncher();
        say("started " + activity.getClass().getName());
        activity = follow(activity);
        if (!phone.isEmpty()) {
            if (activity.findViewById(id("pager")) != null) {
                StartScreens.toLastGuidePage(activity);
                say("turned the guide to its last page");
            }
            EditText phoneField = activity.findViewById(id("et_phone"));
            EditText passwordField = activity.findViewById(id("et_password"));
            if (phoneField == null || passwordField == null) {
                say("no log-on form on " + activity.getClass().getSimpleName());
            } else {
                phoneField.setText(phone);
                passwordField.setText(password);
                passwordField.requestFocus();
                org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(passwordField); // Robolectric reports no focus otherwise
                activity.findViewById(id("btn_sign_in")).performClick();
                say("signed in as " + phone);
            }
        }
        activity = follow(activity);
        printTexts(activity);
        save(activity, new File(shot));
    }

    /**
     * The user, a community managed by a property organization (it takes property bills online), and the
     * user's scene in it, so the app can go straight to its main screen.
     */
    private void seed(String phone, String password) {
        StandInServer.Store store = standIn.server.store;
        StandInServer.User user = store.users.get(phone);
        if (user == null) {
            user = store.addUser(phone, password, System.getProperty("nickname", phone));
        }
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", 1L);
        community.put("name", System.getProperty("community", "Stand-in Park"));
        if (store.table("communities").isEmpty()) {
            Map<String, Object> property = new LinkedHashMap<String, Object>();
            property.put("id", store.nextId());
            property.put("name", community.get("name") + "物业");
            property.put("telephone", "0755-26000000");
            store.table("organizations").add(property);
            community.put("organizationId", property.get("id"));
            store.table("communities").add(community);
        }
        List<Object> scenes = new ArrayList<Object>();
        Map<String, Object> scene = new LinkedHashMap<String, Object>();
        scene.put("sceneToken", "scene-default-1");
        scene.put("sceneType", "default");
        scene.put("entityType", "community");
        scene.put("entityContent", standIn.server.gson.toJson(community));
        scene.put("name", community.get("name"));
        scene.put("aliasName", community.get("name"));
        scenes.add(scene);
        user.data.put("scenes", scenes);
        say("seeded user " + phone + " in " + community.get("name"));
    }

    private Activity startLauncher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        main.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        Activity activity = Robolectric.buildActivity(cls, main).setup().windowFocusChanged(true).get();
        standIn.settle();
        return activity;
    }

    /** Starts each activity the app starts, in turn, until it starts no more; returns the last one. */
    @SuppressWarnings("unchecked")
    private Activity follow(Activity current) throws ClassNotFoundException {
        standIn.settle();
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true);
            current = controller.get();
            say("opened " + cls.getName());
            standIn.settle();
        }
        return current;
    }

    private void printTexts(Activity activity) {
        say("screen " + activity.getClass().getName() + ":");
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        printTexts(decor, "  ");
    }

    private void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            System.out.println(indent + name(view.getId()) + " page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String id = view.getId() > 0 ? name(view.getId()) : "";
            if (text != null && text.length() > 0) {
                System.out.println(indent + id + " \"" + text + "\"");
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + id + " (hint) \"" + hint + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
    }

    private void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        say("saved " + file.getAbsolutePath());
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
