/*
 * Bridges JavaScript calls from a web page to Android actions: opening other pages (optionally for
 * a result), replacing the current page, toasts, SMS, vibration, image lookup, AJAX requests and
 * named events. Each @JsInterface method reads its request from the JsContext argument JSON and
 * answers through success or error on that context, and its RunOnType value picks the thread it
 * runs on. Launches that wait for a result park their JsContext in caller under an increasing
 * request code until onActivityResult or onRecycle settles it. Event subscriptions live in
 * eventListeners, guarded by that map's own lock. Every add or remove is mirrored as a count
 * change on the shared Controller.
 */
package com.taltevo.android.browser.features;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.taltevo.android.browser.ChoosePathDialog;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.PathConfig;
import com.taltevo.android.browser.PathManager;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.ajax.AjaxUtil;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.StaticUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Common extends Feature {
    private static final String TAG = Common.class.getSimpleName();

    /**
     * Shared Controller looked up from the context; this class raises and lowers its
     * per-event-type listener counts and hands it events to broadcast.
     */
    private Controller controller;

    /**
     * Pending startPageForResult callers keyed by the request code given to
     * startActivityForResult; the key counter moves on only after a launch returns without
     * throwing. Each entry is removed when its result arrives or is failed in onRecycle.
     */
    private SparseArray<JsContext> caller;
    // key计数器
    private int key;

    /**
     * Subscribed JS callbacks per event name; each list's size matches the net count reported to
     * controller (+1 per add, minus the list size on removal or recycle).
     */
    private HashMap<String, ArrayList<JsContext>> eventListeners;

    public Common(FeatureProxy controller) {
        super(controller);
        caller = new SparseArray<>();
        this.controller = Controller.get(getContext());
        eventListeners = new HashMap<>();
    }
    
    /**
     * When the namespace maps to several paths, the user picks one in a ChoosePathDialog and the
     * intent is built from that choice; otherwise it is built straight from the request. Nothing
     * flows back to JS: a null choice or a cancel only returns or logs, and launch failures only
     * show a toast.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void startPage(final JsContext jsContext) {
        jsContext.interrupt();
        boolean isMultiple = PathManager.isMultiple(getContext(), jsContext.getArg());
        if (isMultiple) {
            ArrayList<PathConfig> findPathList = PathManager.findPath(getContext(), jsContext.getArg().getString("namespace", null));
            ChoosePathDialog dialog = new ChoosePathDialog(getContext(), findPathList);
            dialog.setOnChoosedListener(new ChoosePathDialog.OnChoosedListener() {
                @Override
                public void onChoosed(PathConfig pathConfig) {
                    if (pathConfig == null) {
                        return;
                    }
                    Intent intent = PathManager.buildIntent(getContext(), pathConfig,  false, jsContext.getArg());
                    launchIntent(intent);
                }
                
                @Override
                public void onCancel() {
                    ELog.d(TAG, "onCancel ");
                }
            });
            dialog.show();
        }else {
            Intent intent = PathManager.buildIntent(getContext(), false, jsContext.getArg());
            launchIntent(intent);
        }
    }
    
    /**
     * A null intent and an intent no activity can handle both end in the same short toast, so
     * callers need not check either case.
     */
    private void launchIntent(Intent intent) {
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastManager.showToastShort(getContext(), "未能找到启动页面：错误的参数");
            }   
        } else {
            ToastManager.showToastShort(getContext(), "未能找到启动页面：错误的参数");
        }
    }

    /**
     * Unlike startPage this does not interrupt, because the JsContext is answered later: by
     * onActivityResult on return, or by launchError when the dialog is cancelled, nothing is
     * chosen, no intent can be built, or no activity matches. Only the non-dialog branch also
     * shows a toast.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void startPageForResult(final JsContext jsContext) {

        boolean isMultiple = PathManager.isMultiple(getContext(), jsContext.getArg());
        if (isMultiple) {
            ArrayList<PathConfig> findPathList = PathManager.findPath(getContext(), jsContext.getArg().getString("namespace", null));
            ChoosePathDialog dialog = new ChoosePathDialog(getContext(), findPathList);
            dialog.setOnChoosedListener(new ChoosePathDialog.OnChoosedListener() {
                @Override
                public void onChoosed(PathConfig pathConfig) {
                    if (pathConfig == null) {
                        launchError(jsContext);
                        return;
                    }
                    Intent intent = PathManager.buildIntent(getContext(), pathConfig, true, jsContext.getArg());
                    if (intent == null) {
                        ELog.e(TAG, "startPage can't build Intent with: " + jsContext.getArg());
                        launchError(jsContext);
                        return;
                    }
                    try {
                        // Stored before launching so the caller is registered under the code the
                        // result will carry; if the launch throws, key is not advanced and the
                        // next put reuses that slot.
                        caller.put(key, jsContext);
                        startActivityForResult(key, intent);
                        key++;
                    } catch (ActivityNotFoundException e) {
                        ELog.e(TAG, "startPage can't build Intent with: " + jsContext.getArg());
                        launchError(jsContext);
                    }
                }
                
                @Override
                public void onCancel() {
                    launchError(jsContext);
                }
            });
            dialog.show();
            
        }else {
            Intent intent = PathManager.buildIntent(getContext(), true, jsContext.getArg());
            if (intent == null) {
                Toast.makeText(getContext(), "未能找到启动页面：错误的参数", Toast.LENGTH_SHORT).show();
                ELog.e(TAG, "startPage can't build Intent with: " + jsContext.getArg());
                launchError(jsContext);
                return;
            }
            try {
                caller.put(key, jsContext);
                startActivityForResult(key, intent);
                key++;
            } catch (ActivityNotFoundException e) {
                ELog.e(TAG, "startPage can't build Intent with: " + jsContext.getArg());
                launchError(jsContext);
            }
        }
    }
    
    /**
     * The error payload echoes the original request under "requestArg" next to a fixed
     * description, so JS can tell which launch failed.
     */
    private void launchError(JsContext jsContext) {
        JSONObject jsonError = new JSONObject();
        jsonError.put("errDesc", "未能找到启动页面");
        jsonError.put("requestArg", jsContext.getArg());
        jsContext.error(null, jsonError, true);
    }

    /**
     * Only a request whose sole key is "arg" takes the 7 path with that string. Example:
     * {"arg":"page.html"} gives loadPage(7, "page.html"), while {"arg":"a","x":1} (two keys) and
     * {"url":"a"} (no arg) both load mode 0 with the whole JSON text.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void coverCurrentPage(JsContext jsContext) {
        jsContext.interrupt();
        JSONObject requestObj = jsContext.getArg();
        if (requestObj.length() != 1) {
            getWebView().loadPage(0, jsContext.getArg().toString());
            return;
        }
        if (requestObj.has("arg")) {
            getWebView().loadPage(7, requestObj.getString("arg", ""));
            return;
        }
        getWebView().loadPage(0, jsContext.getArg().toString());
    }

    /**
     * The JSON goes back under the "resultJson" extra with RESULT_OK, the same key
     * onActivityResult reads, so a page opened by startPageForResult answers its opener this way.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void setDataForResult(JsContext jsContext) {
        JSONObject jsonObj = jsContext.getArg();
        jsContext.interrupt();
        ELog.d(TAG, "setDataForResult " + jsonObj.toString());
        Intent intent = new Intent();
        intent.putExtra("resultJson", jsonObj.toString());
        getProxy().setDataForResult(Activity.RESULT_OK, intent);
    }
    
    /**
     * Request codes absent from caller belong to other launches and are ignored. The entry is
     * removed before answering, so a repeated code cannot answer the same caller twice. A non-OK
     * result, a null Intent, a missing "resultJson" extra or text that fails to parse as JSON all
     * end in an error with no payload; otherwise the parsed object goes to success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.d(TAG, "onActivityResult " + requestCode + ", " + resultCode);

        JsContext jsContext = caller.get(requestCode);
        if (jsContext == null) {
            return;
        }
        caller.remove(requestCode);
        if (resultCode != Activity.RESULT_OK) {
            jsContext.error(null, null, true);
        } else {
            if (data != null) {
                try {
                    String jsonStr = data.getStringExtra("resultJson");
                    ELog.d(TAG, "onActivityResult " + jsContext  + ", " + jsonStr);
                    if (jsonStr == null) {
                        jsContext.error(null, null, true);
                    } else {
                        JSONObject jsonRet = new JSONObject(jsonStr);
                        jsContext.success(jsonRet, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsContext.error(null, null, true);
                }
            } else {
                jsContext.error(null, null, true);
            }
        }
    }

    @Override
    protected void onRecycle() {
        // Launches still awaiting a result are failed here so no parked JS callback is left
        // unanswered, then the map is emptied.
        if (caller.size() > 0) {
            for (int i = 0, N = caller.size(); i < N; i++) {
                JsContext callback = caller.valueAt(i);
                callback.error(null, null, true);
            }
            caller.clear();
        }

        synchronized (eventListeners) {
            // Each type's count on the controller is lowered by the number of listeners held,
            // undoing the +1 per addEventListener. For example, three subscriptions to "x" yield
            // controlEventListener("x", -3).
            for (Map.Entry<String, ArrayList<JsContext>> listener : eventListeners.entrySet()) {
                int count = - listener.getValue().size();
                controller.controlEventListener(listener.getKey(), count);
                listener.getValue().clear();
            }
            eventListeners.clear();
        }

        // The superclass cleanup runs last, after this class has released its own callbacks and
        // counts.
        super.onRecycle();
    }

    /**
     * "msg" wins over "arg", and only alongside "msg" can "duration" be set, where a
     * case-insensitive "long" selects LENGTH_LONG. Example: {"msg":"hi","duration":"LONG"} shows a
     * long toast, {"arg":"hi"} a short one, and {} only logs a warning.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void toast(JsContext jsContext) {
        JSONObject jsonObj = jsContext.getArg();
        jsContext.interrupt();
        String msg = null;

        int duration = Toast.LENGTH_SHORT;

        if (jsonObj.has("msg")) {
            msg = jsonObj.getString("msg", null);
            if (jsonObj.getString("duration", "short").equalsIgnoreCase("long")) {
                duration = Toast.LENGTH_LONG;
            }
        } else if (jsonObj.has("arg")) {
            msg = jsonObj.getString("arg", null);
        }

        if (msg == null) {
            ELog.w(TAG, "toast nonsupport arg : " + jsonObj);
            return;
        }

        Toast.makeText(getContext(), msg, duration).show();
    }

    /**
     * With "phone" present the message defaults to "", so msg stays null only when neither "phone"
     * nor "arg" is given. Without a phone the URI is plain "smsto:", leaving the recipient empty.
     * The text travels in the "sms_body" extra.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void sms(JsContext jsContext) {
        JSONObject jsonObj = jsContext.getArg();
        jsContext.interrupt();

        String msg = null;
        String phone = "";
        if (jsonObj.has("phone")) {
            phone = jsonObj.getString("phone", "");
            msg = jsonObj.getString("msg", "");
        } else if (jsonObj.has("arg")) {
            msg = jsonObj.getString("arg", "");
        }

        if (msg == null) {
            ELog.w(TAG, "sms nonsupport arg : " + jsonObj);
            return;
        }

        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        getProxy().startActivity(intent);
    }

    /**
     * All request handling is delegated to AjaxUtil, which receives this feature and the
     * JsContext; this method neither interrupts nor answers the context itself.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void ajax(JsContext jsContext) {
        ELog.i(TAG, "ajax " + jsContext);
        AjaxUtil.request(this, jsContext);
    }

    /**
     * Wraps the request in a launch description for the "app/image.viewer" namespace. A bare
     * {"arg": url} is reshaped to {"url": url}, while any other object is passed through as
     * "object" unchanged. If no intent can be built nothing happens and JS gets no reply.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void openImage(JsContext jsContext) {
        JSONObject openJson = new JSONObject();
        openJson.put("namespace", "app/image.viewer");

        JSONObject argJsonObj = jsContext.getArg();
        jsContext.interrupt();

        if (argJsonObj.has("arg")) {
            String url = argJsonObj.getString("arg", null);
            if (url == null) {
                return;
            }
            argJsonObj = new JSONObject();
            argJsonObj.put("url", url);
        }

        openJson.put("object", argJsonObj);
        
        Intent intent = PathManager.buildIntent(getContext(), false, openJson);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void vibrate(JsContext jsContext) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        JSONObject jsonObj = jsContext.getArg();
        jsContext.interrupt();

        // The "arg" array is used as an Android vibration pattern of millisecond durations,
        // alternating wait and vibrate and starting with a wait; -1 plays it once. Any exception
        // while reading it or vibrating falls back to a single 100 ms pulse, as does a request
        // without "arg".
        if (jsonObj.has("arg")) {
            try {
                JSONArray arrays = jsonObj.getJSONArraySecurity("arg");
                long[] pattern = new long[arrays.length()];
                for (int i = 0, N = arrays.length(); i < N; i++) {
                    pattern[i] = arrays.getLong(i);
                }
                vibrator.vibrate(pattern, -1);
            } catch (Exception e) {
                e.printStackTrace();
                vibrator.vibrate(100);
            }
        } else {
            vibrator.vibrate(100);
        }
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void imageCache(final JsContext jsContext) {
        JSONObject requestObj = jsContext.getArg();
        String url = null;
        if (requestObj.has("arg")) {
            url = requestObj.getString("arg", null);
        }

        if (url == null) {
            JSONObject responseObj = new JSONObject();
            responseObj.put("msg", "null url");
            jsContext.error(null, responseObj, true);
            return;
        }

        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file != null && file.exists()) {
            JSONObject responseObj = new JSONObject();
            responseObj.put("key", url);

            if (!getWebView().isLocallyUrl()) {
                // Decoding is capped by the shorter screen side, for example 1080 on a 1080x1920
                // display, which bounds the size of the base64 string sent to JS.
                int max = Math.min(StaticUtils.getDisplayHeight(), StaticUtils.getDisplayWidth());
                Bitmap bitmap = ImageUtils.decodeThumbnail(file.getAbsolutePath(), max, ImageUtils.Limit.MAX_SIZE);
                if (bitmap != null) {
                    String base64 = Utiles.bitmapToBase64(bitmap);
                    // The thumbnail was decoded here only for encoding, so it is recycled as soon
                    // as the string is built.
                    bitmap.recycle();

                    responseObj.put("value", "data:image/png;base64," + base64);
                    responseObj.put("state", true);
                    jsContext.success(responseObj, true);
                    return;
                }
            } else {
                responseObj.put("value", "file://" + file.getAbsolutePath());
                responseObj.put("state", true);
                jsContext.success(responseObj, true);
                return;
            }

        }

        // 如果不存在或者存在但是出现意外了，读取原图
        ImageLoader.getInstance().loadImage(url, MyWebView.getDisplayImageOptions(getWebView()), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                JSONObject responseObj = new JSONObject();
                responseObj.put("msg", failReason.getType().toString());
                jsContext.error(null, responseObj, true);
            }

            // "state" starts false and becomes true only when a value is attached. For a local
            // page a success is sent even if the file is still not in the disk cache, with state
            // false and no "value". For a remote page a null bitmap becomes a "null bitmap" error
            // instead.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                JSONObject responseObj = new JSONObject();
                responseObj.put("key", s);
                responseObj.put("state", false);

                if (!getWebView().isLocallyUrl()) {
                    if (bitmap != null) {
                        String base64 = Utiles.bitmapToBase64(bitmap);
                        responseObj.put("value", "data:image/png;base64," + base64);
                        responseObj.put("state", true);
                        jsContext.success(responseObj, true);
                        return;
                    }
                } else {
                    // 如果图片缓存存在
                    File file2 = ImageLoader.getInstance().getDiskCache().get(s);
                    if (file2 != null && file2.exists()) {
                        responseObj.put("value", "file://" + file2.getAbsolutePath());
                        responseObj.put("state", true);
                    }
                    jsContext.success(responseObj, true);
                    return;
                }

                JSONObject responseObj2 = new JSONObject();
                responseObj2.put("msg", "null bitmap");
                jsContext.error(null, responseObj2, true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                JSONObject responseObj = new JSONObject();
                responseObj.put("msg", "onLoadingCancelled");
                jsContext.error(null, responseObj, true);
            }
        });
    }

    /**
     * The JsContext is kept rather than interrupted, so onEvent can answer it again and again;
     * only a request without "arg" is interrupted and dropped. Subscribing to the same event twice
     * keeps two entries and raises the controller count twice.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void addEventListener(JsContext jsContext) {
        synchronized (eventListeners) {
            JSONObject requestObj = jsContext.getArg();
            String eventType = requestObj.getString("arg", null);
            if (eventType == null) {
                jsContext.interrupt();
                return;
            }
            ArrayList<JsContext> listeners = eventListeners.get(eventType);
            if (listeners == null) {
                listeners = new ArrayList<>();
                eventListeners.put(eventType, listeners);
            }

            controller.controlEventListener(eventType, 1);
            listeners.add(jsContext);
        }
    }

    /**
     * Only requests carrying "name" are forwarded. The whole argument object goes to the
     * controller, and "name" is the same key onEvent uses to pick listeners.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void sendEvent(JsContext jsContext) {
        jsContext.interrupt();
        JSONObject requestObj = jsContext.getArg();
        String eventType = requestObj.getString("name", null);
        if (eventType == null) {
            return;
        }

        controller.sendEvent(jsContext.getArg());
    }

    /**
     * Drops every listener of the given event at once, interrupts their JS callbacks, and lowers
     * the controller count by exactly the number added for them.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void removeEventListener(String eventType) {
        synchronized (eventListeners) {
            ArrayList<JsContext> listeners = eventListeners.remove(eventType);
            if (listeners == null) {
                return;
            }

            // 取消 JS 端 callback
            for (JsContext context : listeners) {
                context.interrupt();
            }

            controller.controlEventListener(eventType, -listeners.size());
            listeners.clear();
        }
    }

    /**
     * Delivers the event object to every listener registered under its "name", passing false to
     * success where the one-shot replies elsewhere pass true; listeners stay registered for later
     * events. Missing or unknown names are ignored.
     */
    public void onEvent(JSONObject data) {
        synchronized (eventListeners) {
            String name = data.getString("name", null);
            if (name == null) {
                return;
            }

            ArrayList<JsContext> listeners = eventListeners.get(name);
            if (listeners == null) {
                return;
            }

            for (JsContext context : listeners) {
                context.success(data, false);
            }
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void share(JsContext jsContext) {

        JSONObject requestObj = jsContext.getArg();
        jsContext.interrupt();

        ELog.d(TAG, "share " + requestObj);

    }
}
