/*
 * Runs the launchpad's CONNECT_WIFI action through ActionDispatcherActivity into
 * WifiConnectActivity under Robolectric. Both tests log a user on with AccountSteps and settle a
 * GetUserInfoRequest before any screen opens. They then build the dispatcher, take the intent it
 * started, and build the Wi-Fi screen from that intent. One test renders the screen into a bitmap
 * and checks its centre pixel. The other seeds a community network and waits for the screen to
 * hand off to the success screen.
 */
package com.taltevo.android.plugin.wifi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting to the community Wi-Fi from the launchpad: the screen lists the community's networks
 * (/wifi/listWifiSetting), and with the phone not yet let through, the portal SDK registers the user's
 * phone and logs it in; the success screen shows the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theWifiScreenDraws() {
        AccountSteps.loggedOnUser(standIn);
        RestRequestManager.addRequest(new GetUserInfoRequest(RuntimeEnvironment.getApplication()).call(), this);
        standIn.settle();
        Intent dispatch = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), ActionType.CONNECT_WIFI.getCode(), null);
        // setup() takes the dispatcher through create, start and resume, so it has started the
        // Wi-Fi intent by the time the next line reads it.
        Activity dispatcher = Robolectric.buildActivity(ActionDispatcherActivity.class, dispatch).setup().get();
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class,
                shadowOf(dispatcher).getNextStartedActivity()).setup().get();
        standIn.settle();

        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying the decor out over the full 1080x1920 makes (540, 960) the screen's centre.
        decor.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels, so getPixel returns what the
        // views painted.
        decor.draw(new Canvas(screen));
        // the pull view in the middle of the screen is drawn with its white background
        assertEquals(Color.WHITE, screen.getPixel(540, 960));
    }

    @Test
    public void theUsersPhoneIsRegisteredAndLoggedInAtThePortal() {
        AccountSteps.loggedOnUser(standIn);
        RestRequestManager.addRequest(new GetUserInfoRequest(RuntimeEnvironment.getApplication()).call(), this);
        standIn.settle();
        Map<String, Object> network = new LinkedHashMap<String, Object>();
        network.put("id", 1L);
        network.put("ownerType", "community");
        network.put("ssid", "Stand-in Park WiFi");
        // The network row the screen lists when it loads.
        standIn.server.store.table("wifi.settings").add(network);

        Intent dispatch = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), ActionType.CONNECT_WIFI.getCode(), null);
        Activity dispatcher = Robolectric.buildActivity(ActionDispatcherActivity.class, dispatch).setup().get();
        Intent wifi = shadowOf(dispatcher).getNextStartedActivity();
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class, wifi).setup().get();
        standIn.settle();
        // the screen checks the network a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the screen finishes, which happens after the portal registration and login
        // requests are answered.
        standIn.until(activity::isFinishing);

        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConnectSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the logged-on user's phone under the account extra.
        assertEquals(AccountSteps.PHONE, success.getStringExtra("account"));
    }
}
