/*
 * Drives the modules behind the JS bridge of a WebViewActivity page, calling each module method
 * through Bridge.indirect the way a page would. The test then checks the screen started, the
 * dialog shown or the JavaScript evaluated back into the web view as the page's callback. openPage
 * reuses BrowserJobsTest's helpers to open a page and reach its web view and bridge. callbackId
 * numbers the calls within one test so each callback prefix is distinct. Modules that start a
 * screen for a result do it from a worker thread, so those tests wait with standIn.until instead
 * of idling once.
 */
package com.taltevo.android.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewerFragment;
import com.taltevo.android.gallery.picturepicker.PicturePickerWithoutCrop;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.modual.address4service.ServiceInfoListActivity;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.sdk.widget.dialog.ShareDialog;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.testing.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The modules a page calls through the JS bridge (window.taltevo$module): each hands the call to its native
 * screen or service and answers the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    private WebViewActivity activity;
    private MyWebView webView;
    /**
     * JUnit makes a new instance for each test, so the count restarts at 0 and the first call in a
     * test uses id 1.
     */
    private int callbackId;

    @Before
    public void openPage() throws Exception {
        activity = BrowserJobsTest.open("https://pages.example/index.html");
        webView = BrowserJobsTest.webView(activity);
        // Drains every start-for-result made while the page opened, so nextForResult later sees
        // only the starts caused by module calls.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the page's own start is not one of the page's calls
        }
    }

    /** Calls a module's method as a page does; returns the id of the page's callback. */
    private String call(String module, String method, String arg) throws Exception {
        // For example, the first call of a test with arg {"phone":"10086"} sends
        // {"cbId":1,"arg":{"phone":"10086"}} and returns the prefix taltevo$callback.on('1'.
        callbackId++;
        BrowserJobsTest.bridge(webView).indirect(true, module, method,
                "{\"cbId\":" + callbackId + ",\"arg\":" + arg + "}");
        // Runs the main-thread work the module posted; work on other threads still needs
        // standIn.until.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the opening of the callback call is returned, and tests match it with startsWith
        // against the last evaluated script.
        return "taltevo$callback.on('" + callbackId + "'";
    }

    private String lastJs() {
        // String.valueOf turns "nothing evaluated yet" (null) into the text "null", so startsWith
        // in an until condition does not throw.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** A module starts screens for a result from a worker thread and waits for the answer there. */
    private ShadowActivity.IntentForResult nextForResult() {
        // The peek leaves the intent in place for the get below; a get inside the condition would
        // consume it.
        standIn.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPageStartsAnotherPageByItsUrl() throws Exception {
        call("android.common", "startPage", "{\"url\":\"https://pages.example/next.html\"}");
        Intent intent = next();
        assertEquals(EngineActivity.class.getName(), intent.getComponent().getClassName());
        // The content extra is printed as the failure message, so a wrong page address shows up in
        // the report.
        assertTrue(intent.getStringExtra("content"), intent.getStringExtra("content").contains("next.html"));
    }

    @Test
    public void aPageWritesAnSms() throws Exception {
        call("android.common", "sms", "{\"phone\":\"10086\",\"msg\":\"hello\"}");
        // The SMS screen is started off the main thread, so a single idle is not enough to see it.
        standIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:10086", intent.getDataString());
        assertEquals("hello", intent.getStringExtra("sms_body"));
    }

    @Test
    public void anEventAPageSendsReachesItsListeners() throws Exception {
        // The listener is registered with callback id 1 and sendEvent uses id 2; the event must
        // arrive through the listener's callback, not the sender's.
        String listener = call("android.common", "addEventListener", "\"paid\"");
        call("android.common", "sendEvent", "{\"name\":\"paid\",\"order\":\"A1\"}");
        standIn.until(() -> lastJs().startsWith(listener));
        assertTrue(lastJs().contains("A1"));
    }

    @Test
    public void aPageReadsALocalFileWithChineseTextWhole() throws Exception {
        // In UTF-8 the 1023 single-byte characters fill bytes 0 to 1022, so the first of the two
        // three-byte characters spans bytes 1023 to 1025 and crosses the 1024-byte mark; the text
        // must come back whole.
        String text = "a".repeat(1023) + "中文";
        Bridge bridge = BrowserJobsTest.bridge(webView);
        // writeOut returns the location that loadFile is then given, so this is a full round trip
        // through the bridge's file storage.
        assertEquals(text, bridge.loadFile(bridge.writeOut(text, "https://pages.example/note")));
    }

    @Test
    public void aPageCannotReadTheAppsOwnDataFiles() throws Exception {
        // The file sits in the app's private files directory, and loadFile must refuse it by
        // returning null even though the file exists.
        File file = new File(activity.getFilesDir(), "account.txt");
        Files.write(file.toPath(), "token".getBytes(StandardCharsets.UTF_8));
        assertNull(BrowserJobsTest.bridge(webView).loadFile("file://" + file.getAbsolutePath()));
    }

    @Test
    public void aPageCoversItselfWithTheHtmlItGives() throws Exception {
        call("android.common", "coverCurrentPage", "{\"namespace\":\"web/asHtml\",\"content\":\"<p>你好</p>\"}");
        // The given HTML must be loaded as data, not as a URL, so the last loadDataWithBaseURL
        // holds it unchanged.
        assertEquals("<p>你好</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aPageOpensAChatWithAUser() throws Exception {
        call("android.api.message", "msgTo", "{\"id\":7}");
        assertEquals(ConversationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aPagePaysAnOrderOnThePaymentScreen() throws Exception {
        call("android.api.payment", "pay", "{\"subject\":\"Rent\",\"body\":\"May\",\"total_fee\":\"0.01\","
                + "\"out_trade_no\":\"A1\",\"order_type\":\"1\",\"signature\":\"s\",\"app_key\":\"k\","
                + "\"timestamp\":1,\"random_num\":2}");
        // Every field of the pay argument is filled in, and the call must open the payment screen.
        assertEquals(ZLPayActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aPageScansACodeAndGetsItsText() throws Exception {
        String callback = call("android.api.scan", "qrParse", "{}");
        ShadowActivity.IntentForResult scan = nextForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The result carries the scan flag and data that the scan module reads, sent back for the
        // same intent it started.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("key_result_qr_scan", true).putExtra("key_result_qr_data", "hello-qr"));
        standIn.until(() -> lastJs().startsWith(callback));
        assertTrue(lastJs(), lastJs().contains("hello-qr"));
    }

    @Test
    public void aPageGetsTheServiceAddressTheUserChooses() throws Exception {
        String callback = call("android.api.user", "serviceAddressConfirm", "{}");
        ShadowActivity.IntentForResult choose = nextForResult();
        assertEquals(ServiceInfoListActivity.class.getName(), choose.intent.getComponent().getClassName());

        // The address screen's result carries the name and the address; only the address is
        // checked in the callback.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent()
                .putExtra("key_service_name", "Li").putExtra("service_address", "Room 301"));
        standIn.until(() -> lastJs().startsWith(callback));
        assertTrue(lastJs(), lastJs().contains("Room 301"));
    }

    @Test
    public void aPagePicksAnImageFromTheAlbum() throws Exception {
        call("android.api.image", "pickImage", "{\"sourceType\":\"album\"}");
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(PicturePickerWithoutCrop.class.getName(), pick.intent.getComponent().getClassName());
    }

    @Test
    public void aPageGetsTheDevicesLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before the call so that the module reads the last known
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        String callback = call("android.api.location", "getLocation", "{}");
        standIn.until(() -> lastJs().startsWith(callback));
        assertTrue(lastJs(), lastJs().contains("31.2304") && lastJs().contains("121.4737"));
    }

    @Test
    public void aPageOpensTheShareDialog() throws Exception {
        call("android.api.share", "share", "{\"title\":\"Park news\",\"link\":\"https://pages.example/n\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageGetsTheDeviceItRunsOn() throws Exception {
        String callback = call("android.api.track", "track", "{}");
        // No wait is needed here: the callback is already evaluated once the idle inside call
        // returns.
        assertTrue(lastJs(), lastJs().startsWith(callback) && lastJs().contains("Android"));
    }

    @Test
    public void aPageHidesAndShowsTheNavigationBar() throws Exception {
        // methods without a callback are called directly, from the page's bridge thread
        Bridge bridge = BrowserJobsTest.bridge(webView);
        // Each call runs on its own thread, and until waits for the action bar to change once the
        // module has handed the work to the main thread.
        new Thread(() -> bridge.getVoidDirect(true, "android.api.webview", "hideNavbar", 0, "[]")).start();
        standIn.until(() -> !activity.getSupportActionBar().isShowing());
        new Thread(() -> bridge.getVoidDirect(true, "android.api.webview", "showNavbar", 0, "[]")).start();
        standIn.until(() -> activity.getSupportActionBar().isShowing());
    }

    @Test
    public void theBackButtonGoesToAPageThatAsksForIt() throws Exception {
        String callback = call("android.api.device", "onBackPressed", "{}");
        // Registering for the back button makes the back press answer the page's callback instead
        // of finishing the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(lastJs(), lastJs().startsWith(callback));
    }

    @Test
    public void aClosedPageNoLongerListensForTheBackButtonOrAShare() throws Exception {
        call("android.api.device", "onBackPressed", "{}");
        call("android.api.share", "share", "{\"title\":\"Park news\"}");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        // Reaches by reflection into the fragment's webPage and its features map, keyed by module
        // name, to get the receivers the two modules registered.
        Map<?, ?> features = (Map<?, ?>) field(field(fragment, "webPage"), "features");
        Object back = field(features.get("android.api.device"), "mReceiver");
        Object share = field(features.get("android.api.share"), "mShareReceiver");
        Map<?, ?> receivers = (Map<?, ?>) field(LocalBroadcastManager.getInstance(activity), "mReceivers");
        assertTrue(receivers.containsKey(back) && receivers.containsKey(share));

        // commitNow removes the fragment at once, so its teardown has already unregistered both
        // receivers when the asserts run.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(receivers.containsKey(back));
        assertFalse(receivers.containsKey(share));
    }

    /**
     * getDeclaredField looks only at the object's runtime class, not its superclasses, and a
     * missing name throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
