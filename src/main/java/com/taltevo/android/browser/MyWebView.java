/*
 * Hosts pages in an Android web view whose content is chosen by a start mode; each mode is turned
 * into a small JSON description and then loaded as a URL or as inline HTML. The constructors apply
 * the settings and install the clients. init(FeatureProxy, Activity) must run before
 * setActivityProxy, which dereferences the proxy. loadPage records the mode and value in fields
 * and in default shared preferences so reloadPage can replay them. Inline HTML with no base URL
 * resolves against the VersionController's current path. Touch handling turns a short, still press
 * into a click.
 */
package com.taltevo.android.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;

public class MyWebView extends WebView {

    public static boolean IS_DEBUG = true;
    private static final String TAG = MyWebView.class.getSimpleName();

    public static final String JS_NAMESPACE = "taltevoAndroidBridge";
    /**
     * Start modes read by loadPage: SMART takes the value as ready-made JSON, the others wrap the
     * value in JSON first, and any other number shows an error page.
     */
    public static final int START_MODE_SMART = 0;
    public static final int START_MODE_CONTENT = 1;
    public static final int START_MODE_HTML = 2;
    public static final int START_MODE_URL = 7;

    private boolean isValid;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so an UP with no DOWN before it never counts as
     * a click.
     */
    private boolean mDownTouch = false;
    /**
     * Time and position of the last press; ACTION_UP compares them with the tap timeout and the
     * touch slop.
     */
    private long lastDownTime;
    private final PointF lastDownPoint = new PointF();
    /**
     * Kept here as well as in the base class because onTouchEvent calls it directly.
     */
    private View.OnClickListener onClickListener;

    private boolean onBackPressedInterceptSupport = false;
    /**
     * 是否是本地url
     */
    private boolean isLocallyUrl;
    /**
     * Set by destroy(); executeJS and the posted setRichText runnable check it so they do not
     * touch a destroyed view.
     */
    private boolean isDestroy;
    /**
     * Flips on every ACTION_DOWN, so it alternates from one press to the next.
     */
    private boolean touchOn;
    public boolean isOnBackPressedInterceptSupport() {
        return onBackPressedInterceptSupport;
    }

    public void setOnBackPressedInterceptSupport(boolean onBackPressedInterceptSupport) {
        this.onBackPressedInterceptSupport = onBackPressedInterceptSupport;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                         String mimeType, String encoding, String historyUrl) {
        ELog.d(TAG + ".data", data);
        // Inline data always counts as local, whatever base URL is used.
        isLocallyUrl = true;

        removeAllViews();
        // An empty base URL becomes getBasePath() + "/tmp.html", so relative links resolve under
        // the current path; for example, a base path of "/x" gives "/x/tmp.html". The caller's
        // historyUrl is always replaced by "".
        if (TextUtils.isEmpty(baseUrl)) {
            super.loadDataWithBaseURL(getBasePath() + "/tmp.html", data, mimeType, encoding, "");
        } else {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "");
        }
    }

    @Override
    public void loadUrl(String url) {
        isLocallyUrl = url.startsWith("file://");
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        isLocallyUrl = url.startsWith("file://");
        super.loadUrl(url, additionalHttpHeaders);
    }

    public VersionController getVersionController() {
        return versionController;
    }

    /**
     * Set in init(Activity); getBasePath reads it.
     */
    private VersionController versionController;
    private MyWebViewClient webViewClient;

    @Override
    public void destroy() {
        isDestroy = true;
        super.destroy();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void init(Activity ctx) {

        setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection of web contents is switched on only on KitKat or newer, and only
            // when the build is debuggable.
            if(StaticUtils.isDebuggable()){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        versionController = VersionController.get(getContext());

        webViewClient = new MyWebViewClient(ctx);

        setWebViewClient(webViewClient);
        setWebChromeClient(new MyWebChromeClient(ctx));
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Normal loads skip the cache even though the app cache is enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Image options cache on disk only; other code reads them through getDisplayImageOptions.
        builder.cacheInMemory(false).cacheOnDisk(true);
        displayImageOptions = builder.build();

        // Downloads are only logged and never started.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                ELog.d(TAG, "onDownloadStart " + url+","+userAgent+", "+contentDisposition+", "+mimetype+", "+contentLength);
            }
        });
    }

    /**
     * 是否是本地的url
     */
    public boolean isLocallyUrl() {
        return isLocallyUrl;
    }

    public MyWebView(Activity activity) {
        super(activity);
        init(activity);
    }

    public MyWebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        init(activity);
    }

    public MyWebView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        init(activity);
    }

    /* context start ===== */
    private DisplayImageOptions displayImageOptions;

    private FeatureProxy featureProxy;
    private Bridge bridge;

    /**
     * Stores the feature proxy and its bridge; setActivityProxy fails if this has not run.
     */
    public void init(FeatureProxy featureProxy, Activity activity) {
        this.featureProxy = featureProxy;
        this.bridge = featureProxy.getBridge();
    }

    /**
     * 清空网页
     */
    public void set2EmptyPage() {
        ELog.i(TAG, "set2EmptyPage ");

        // Older platforms clear the view explicitly; all versions then load about:blank, which
        // also resets isLocallyUrl.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Implement clearView for version previous JELLY_BEAN_MR2
            clearView();
        }

        removeAllViews();
        clearFormData();
        clearHistory();
        clearMatches();

        loadUrl("about:blank");
    }

    public void setActivityProxy(ActivityProxy proxy) {
        featureProxy.setActivityProxy(proxy);
        // Detaching with null marks the view invalid, drops the chrome client and forgets the last
        // template and page value.
        if(null == proxy){
            isValid = false;
            setWebChromeClient(null);

            lastTemplateJson = null;
            lastPageValue = null;
        }else{
            isValid = true;
        }
    }

    public boolean isValid() {
        return isValid;
    }

    @SuppressLint("NewApi")
    public void executeJS(final String js) {
        if(isDestroy){
            return;
        }
        ELog.d(TAG, "executeJS "+js);
        // Runs directly on the main thread; from any other thread the script is posted to this
        // view's message queue.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            execute(js);
        }else{
            Runnable runnable = new Runnable() {
                public void run() {
                    execute(js);
                }
            };
            post(runnable);
        }
    }

    @SuppressLint("NewApi")
    private void execute(String js){
        try {
            // API 19 and newer evaluate the script and log its result; older platforms use a
            // javascript: URL, as does the IllegalStateException fallback. Both of those
            // javascript: paths reset isLocallyUrl to false through loadUrl.
            if (Build.VERSION.SDK_INT >= 19) {
                //4.4及以上版本
                evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        ELog.d(TAG, "onReceiveValue = " + value);
                    }
                });
            } else {
                loadUrl("javascript:" + js);
            }
        }catch (IllegalStateException e) {
            loadUrl("javascript:" + js);
        }
    }

    private String lastPageValue;

    public void setRichText(final String richText) {
        // Empty or null text blanks the page instead of loading empty HTML.
        if(TextUtils.isEmpty(richText)){
            set2EmptyPage();
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The empty base URL makes loadDataWithBaseURL use tmp.html under the current path.
            loadDataWithBaseURL("", richText, "text/html", "UTF-8", "");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    if(isDestroy){
                        return;
                    }
                    loadDataWithBaseURL("", richText, "text/html", "UTF-8", "");
                }
            };
            post(runnable);

        }
    }

    public String getBasePath() {
        return versionController.getCurrentPath();
    }

    /* context end ===== */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so scrolling and links still get every event. The return value comes
        // only from the switch below, not from super.
        super.onTouchEvent(event);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // 手指按下事件
                lastDownTime = System.currentTimeMillis();
                lastDownPoint.x = event.getX();
                lastDownPoint.y = event.getY();
                touchOn = !touchOn;
                this.invalidate();
                mDownTouch = true;
            }
            // Returning true for DOWN makes the view receive the matching UP.
            return true;
            case MotionEvent.ACTION_UP: {
                // 手指抬起事件
                if (!mDownTouch) {
                    // An unmatched UP falls through and returns false.
                    break;
                }
                mDownTouch = false;
                // A click needs a release within the tap timeout and movement inside the touch
                // slop on both axes. With a 100 ms timeout and a 16 px slop, a 50 ms press from
                // (100,100) to (110,105) counts as a click; a move to (120,100) does not.
                if (System.currentTimeMillis() - lastDownTime >= ViewConfiguration.getTapTimeout()) {
                    return true;
                } else if (!(Math.abs(lastDownPoint.x - event.getX()) < ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    return true;
                } else if (!(Math.abs(lastDownPoint.y - event.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    return true;
                } else if (onClickListener != null) {
                    onClickListener.onClick(this);
                } else {
                    performClick();
                }
            }
            return true;
        }
        // Any other action, such as a move or cancel, returns false after super has handled it.
        return false;
    }

    @Override
    public boolean performClick(){
        super.performClick();
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    public static final DisplayImageOptions getDisplayImageOptions(MyWebView webView) {
        return webView.displayImageOptions;
    }

    public void reloadPage() {
        // Blanks the page, clears forms, history and matches, then replays the last mode and value
        // through loadPage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Implement clearView for JELLY_BEAN_MR2 or above
            loadUrl("about:blank");
        } else {
            // Implement clearView for version previous JELLY_BEAN_MR2
            clearView();
        }
        removeAllViews();
        clearFormData();
        clearHistory();
        clearMatches();
        loadPage(lastStartMode, lastPageValue);
    }

    private String launchData;

    public String getLaunchData() {
        return launchData;
    }

    public void loadPage(int startMode, String value){
        // Saved so reloadPage can replay them; launch data is reset so it never outlives the page
        // it came from.
        lastStartMode = startMode;
        lastPageValue = value;

        launchJson = null;
        launchData = null;

        // Both values are committed synchronously to the default shared preferences under fixed
        // keys.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("last-web-request", value).commit();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("last-web-request-mode", startMode).commit();

        switch (startMode) {
            // URL mode becomes {"namespace":"web/url","url":value}, which launchJson loads as a
            // URL. HTML and CONTENT both end up in setRichText, because launchJson reads only
            // "url" and "content", never "namespace".
            case START_MODE_URL: {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("namespace", "web/url");
                jsonObject.put("url", value);
                launchJson(jsonObject.toString());
                break;
            }

            case START_MODE_HTML: {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("namespace", "web/asHtml");
                jsonObject.put("content", value);
                launchJson(jsonObject.toString());
                break;
            }

            case START_MODE_CONTENT: {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("namespace", "web/asBody");
                jsonObject.put("content", value);
                launchJson(jsonObject.toString());
                break;
            }

            case START_MODE_SMART: {
                // SMART mode needs a JSON string with a "url" or "content" key; JSON with neither
                // key loads nothing.
                launchJson(value);
                break;
            }
            default:
                // An unknown mode shows an error page with the value HTML-escaped.
                loadDataWithBaseURL("", "不支持的启动方式：" + startMode+", "+(value == null ? "null" : TextUtils.htmlEncode(value)), "text/html", "UTF-8", "");
        }
    }

    private String launchJson;
    private String lastTemplateJson;
    private void launchJson(String value){
        ELog.d(TAG, "launchJson = "+value);
        this.launchJson = value;
        try {
            JSONObject jsonObject = new JSONObject(value);
            String url = jsonObject.getString("url", null);
            if (null != url) {
                launchData = jsonObject.getString("object", null);
                loadUrl(jsonObject.getString("url"));// 跳转到 url 对应的地址
            } else if (null != jsonObject.getString("content", null)) {
                setRichText(jsonObject.getString("content"));// 显示直接给出的内容
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setRichText("出错了<br>" + (value == null ? "null" : TextUtils.htmlEncode(value)));
        }
    }

    /**
     * Defaults to 0, which is START_MODE_SMART, if loadPage has never run.
     */
    private int lastStartMode;
}
