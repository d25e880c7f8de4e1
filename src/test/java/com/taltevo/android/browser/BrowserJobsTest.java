/*
 * Tests the in-app browser and supplies the open, webView and bridge helpers that
 * BridgeModulesTest also uses. open sends a URL through UrlHandler.redirect from a bare host
 * activity and builds the WebViewActivity that redirect started; webView and bridge then read
 * private fields by reflection. The tests feed links to UrlIntercepter.override, page events to
 * the WebViewClient, or calls to the bridge. They check the URL loaded, the script evaluated, the
 * toast, the intents started, or the calls recorded by standIn.server.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.taltevo.android.BuildConfig;
import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewerFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.user.account.AccountSteps;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.BrowserEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: a page opened from a link, the JS bridge a page gets, a call through it, and the
 * OAuth2 consent of a trusted web app against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private static final String PAGE = "https://pages.example/index.html";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Fails at once if redirect does not start WebViewActivity; the idle after setup lets the
     * viewer fragment and its first load run.
     */
    static WebViewActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHandler.redirect(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The fragment is found by its class name as tag; if it is absent, field.get on a null
     * instance throws NullPointerException.
     */
    static MyWebView webView(WebViewActivity activity) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        Field field = WebViewerFragment.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        return (MyWebView) field.get(fragment);
    }

    static Bridge bridge(MyWebView webView) throws Exception {
        Field field = MyWebView.class.getDeclaredField("bridge");
        field.setAccessible(true);
        return (Bridge) field.get(webView);
    }

    @Test
    public void aLinkOpensThePageInTheApp() throws Exception {
        WebViewActivity activity = open(PAGE);
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void aLoadedPageGetsEveryModuleOfTheBridge() throws Exception {
        MyWebView webView = webView(open(PAGE));
        // onPageFinished is called by hand to make the fragment inject the bridge script; the
        // script must end with the onTaltevoReady call, so a page hears of readiness only after
        // every module is defined.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js.contains("window.taltevo$callback"));
        assertTrue(js.contains("taltevo$module['android.api.scan']"));
        assertTrue(js.contains("taltevo$module['android.menu']"));
        assertTrue(js.contains("for (var m in taltevo$module)"));
        assertTrue(js.endsWith("if (window.onTaltevoReady) {window.onTaltevoReady();}"));
    }

    @Test
    public void aPageCallsANativeFeatureAndGetsItsCallback() throws Exception {
        MyWebView webView = webView(open(PAGE));
        // cbId 3 only fills the payload; the test checks the toast the module posts, which idle
        // then shows.
        bridge(webView).indirect(true, "android.common", "toast", "{\"cbId\":3,\"arg\":{\"msg\":\"It's done\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("It's done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrustedWebAppIsAuthorizedWithoutAsking() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        // Putting app-1 in the trusted-apps table makes the server grant the code without asking
        // the user.
        standIn.server.store.table(BrowserEndpoints.TRUSTED_APPS).add("app-1");
        WebViewActivity activity = open(PAGE);
        MyWebView webView = webView(activity);

        String link = "https://partner.example/authorize?client_id=app-1&redirect_uri=https://partner.example/cb"
                + "&response_type=code&scope=base&state=s1#oauth";
        // override returns true when it takes over the link; the web view then loads the redirect
        // address once the server answers, which until waits for.
        assertTrue(UrlIntercepter.override(activity, webView, link));
        standIn.until(() -> !PAGE.equals(shadowOf(webView).getLastLoadedUrl()));

        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The redirect carries a code the server issued, and the state s1 is passed back unchanged
        // at the end.
        assertTrue(loaded, loaded.startsWith("https://partner.example/cb?code=code-"));
        assertTrue(loaded, loaded.endsWith("&state=s1"));
    }

    @Test
    public void aPhoneLinkInAPageOpensTheDialer() throws Exception {
        WebViewActivity activity = open(PAGE);
        // The tel: link is consumed and handed to another screen with the same data, not loaded in
        // the page.
        assertTrue(UrlIntercepter.override(activity, webView(activity), "tel:10086"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getData().toString());
    }
    @Test
    public void aPartnerServiceLinkOpensTheAddressTheServerIssues() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        WebViewActivity activity = open(PAGE);
        MyWebView webView = webView(activity);

        // The target address is encoded so its own ':' and '/' stay inside the uri parameter; the
        // #service_redirect fragment selects this kind of handling.
        String link = "https://app.example/go?appKey=k1&type=1&uri=" + Uri.encode("https://partner.example/svc")
                + "#service_redirect";
        assertTrue(UrlIntercepter.override(activity, webView, link));
        standIn.until(() -> !PAGE.equals(shadowOf(webView).getLastLoadedUrl()));

        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The server's ticket is appended to the partner address after its appKey.
        assertTrue(loaded, loaded.startsWith("https://partner.example/svc?appKey=k1&ticket=ticket-"));
    }

    @Test
    public void aBusinessUrlOpensWithTheServersSignatureInPlaceOfItsSuffix() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        // The #sign_suffix fragment asks for the server's signature; the fragment is waited for
        // because the page is shown only after the signature arrives.
        WebViewActivity activity = open("https://biz.example/shop?x=1#sign_suffix");
        standIn.until(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(WebViewerFragment.class.getName()) != null);

        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://biz.example/shop?x=1&uid="));
        assertTrue(loaded, loaded.contains("&signature="));
        // The loaded address keeps x=1, adds uid and signature, and no longer carries the suffix.
        assertFalse(loaded, loaded.contains("sign_suffix"));
    }

    @Test
    public void anAppBrowserLinkInAPageOpensItsAddressInTheApp() throws Exception {
        WebViewActivity activity = open(PAGE);
        // The app's own scheme with /browser/i/ followed by an address must open that address in a
        // new in-app browser.
        String link = BuildConfig.SCHEME + "://browser/i/https://pages.example/other.html";
        assertTrue(UrlIntercepter.override(activity, webView(activity), link));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://pages.example/other.html", next.getStringExtra("key_url"));
    }

    @Test
    public void anOfflinePackageIsFetchedUnpackedAndServedForNarPaths() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream in try-with-resources finishes the archive, so the bytes
        // below form a complete zip with one entry, biz/index.html.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("biz/index.html"));
            out.write("<p>offline</p>".getBytes(StandardCharsets.UTF_8));
        }
        // The archive is served from the server's file store under a fresh id, and the upgrade
        // record for realm biz points at it; the expected version 1.0.2 comes from the 1-0-2 in
        // the file name.
        long id = standIn.server.store.nextId();
        standIn.server.store.files.put(id, zip.toByteArray());
        Map<String, Object> upgrade = new HashMap<String, Object>();
        upgrade.put("realm", "biz");
        upgrade.put("downloadUrl", standIn.server.getBaseUrl() + "/files/" + id + "/biz-1-0-2.zip");
        standIn.server.store.table("version.upgrade").add(upgrade);

        WebViewActivity activity = open(PAGE);
        // Clearing earlier starts means the next started service is the one upgradeBiz just
        // requested.
        shadowOf(activity).clearStartedServices();
        OfflineAppsUpgradeService.upgradeBiz(activity);
        Intent started = shadowOf(activity).getNextStartedService();
        // an IntentService handles its intents on a worker thread
        OfflineAppsUpgradeService service = Robolectric.buildIntentService(OfflineAppsUpgradeService.class, started)
                .create().get();
        // onHandleIntent is not public, so it is reached by reflection and run on a new thread; a
        // reflection failure is rethrown unchecked there.
        Method handle = OfflineAppsUpgradeService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        new Thread(() -> {
            try {
                handle.invoke(service, started);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // The biz preference is written once the package is fetched and unpacked, so its first
        // non-empty value marks the end of the upgrade.
        standIn.until(() -> !LocalPreferences.getString(activity, "biz", "").isEmpty());
        assertEquals("{\"major\":1,\"minor\":0,\"revision\":2}", LocalPreferences.getString(activity, "biz", ""));

        MyWebView webView = webView(activity);
        // A request under /nar/ must be answered from the unpacked files: /nar/biz/index.html maps
        // to the archive entry biz/index.html.
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse("https://pages.example/nar/biz/index.html"); }
                    public boolean isForMainFrame() { return false; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
                });
        assertEquals("<p>offline</p>", new String(IOUtils.toByteArray(page.getData()), StandardCharsets.UTF_8));
    }
    @Test
    public void aPagesAjaxCallGoesThroughTheAppAndAnswersItsCallback() throws Exception {
        MyWebView webView = webView(open(PAGE));
        // the queue that carries a page's requests opens with the first image the app shows
        RequestManager.loadImage(standIn.server.getBaseUrl() + "/files/0", new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) { }
            public void onErrorResponse(VolleyError error) { }
        });
        String url = standIn.server.getBaseUrl() + "/version/getVersionUrls";
        // The page's ajax call must go through the app to standIn.server and answer callback 4
        // with the server's reply.
        bridge(webView).indirect(true, "android.common", "ajax",
                "{\"cbId\":4,\"arg\":{\"url\":\"" + url + "\",\"method\":\"get\"}}");
        standIn.until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .startsWith("taltevo$callback.on('4'"));

        assertTrue(standIn.server.calls().contains("/version/getVersionUrls"));
        // The reply carries the server's errorCode field into the page's callback.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("errorCode"));
    }

    @Test
    public void anAjaxCallWithoutAUrlIsAnsweredWithAnError() throws Exception {
        MyWebView webView = webView(open(PAGE));
        // Without a url, callback 5 is answered with -1 and no request reaches the server.
        bridge(webView).indirect(true, "android.common", "ajax", "{\"cbId\":5,\"arg\":{\"method\":\"get\"}}");
        standIn.until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .startsWith("taltevo$callback.on('5'"));

        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("-1"));
        assertTrue(standIn.server.calls().isEmpty());
    }
    @Test
    public void anAppBrowserLinkFromOutsideOpensTheMainScreenAndThePage() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.SCHEME + "://browser/i/" + PAGE));
        // A VIEW intent with the browser link makes the main screen, once set up, pass the address
        // on to WebViewActivity as key_url.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("key_url"));
        main.pause().stop().destroy(); // leaving the app unbinds what the main screen bound
    }
}
