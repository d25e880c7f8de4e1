/*
 * Exposes methods to page JavaScript through the WebView's JavaScript interface, mostly routing
 * feature calls by feature and method name to the FeatureProxy. Indirect calls wrap the arguments
 * in a JsContext and pass it to invokeIndirect, either inline or posted to the WebView's queue.
 * Direct calls return a value: when mainThread is set, the calling thread blocks while MHandler
 * runs invokeDirect on the thread that created the Bridge and hands the result back through an
 * InvokeInfo. The typed get*Direct wrappers convert that value, and the other methods read
 * permitted local files, drive dialogs and the title bar, and reach the clipboard, dialer and log.
 */
package com.taltevo.android.browser.features;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureConfig;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.utils.DateUtils;
import com.taltevo.android.browser.utils.MyEncryptUtils;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.developer.ELog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.util.EncodingUtils;

/**
 * 不可以对该类进行混淆
 */
public class Bridge extends Feature {
    private final static String TAG = Bridge.class.getSimpleName();
    /**
     * The message code that handleMessage treats as a request to run invokeDirect.
     */
    private final static int MSG_PROXY_INVOKE = 2;
    /**
     * Built with Handler's no-argument constructor, so it runs messages on the looper of the
     * thread that constructed this Bridge.
     */
    private MHandler mainHandler;
    private final MyWebView webView;
    public Bridge(FeatureProxy proxy) {
        super(proxy);
        mainHandler = new MHandler(this);
        webView = proxy.getWebView();
    }

    @JavascriptInterface
    public void indirect(boolean mainThread, final String featureName, final String methodName, String arguments) {
        ELog.i(TAG, "indirect " + featureName + "." + methodName + "(" + arguments + ")");
        // The JsContext is created on the calling thread, before any posting, so the posted
        // Runnable and the inline path get the same object.
        final JsContext jsContext = new JsContext(webView, arguments);
        // Posting returns to JavaScript at once, before the feature method runs; the else branch
        // runs it on the current thread.
        if (mainThread)
            webView.post(new Runnable() {
                @Override
                public void run() {
                    getProxy().invokeIndirect(featureName, methodName, jsContext);
                }
            });
        else
            getProxy().invokeIndirect(featureName, methodName, jsContext);
    }

    /**
     * Has no JavascriptInterface annotation, so JavaScript reaches it only through the typed
     * get*Direct wrappers below.
     */
    public Object direct(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        ELog.i(TAG, "direct argCount=" + argCount + ", " + featureName + "." + methodName + "(" + arguments + ")");
        return mainThread ? mainHandler.proxyInvoke(featureName, methodName, argCount, arguments)
                : getProxy().invokeDirect(featureName, methodName, argCount, arguments);
    }

    @JavascriptInterface
    public long getLongDirect(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        // Converts through toString, so any result whose text parses works; for example, an
        // Integer 42 becomes "42" and then 42L.
        return Long.valueOf(direct(mainThread, featureName, methodName, argCount, arguments).toString());
    }

    @JavascriptInterface
    public double getDoubleDirect(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        // Likewise via text, so an Integer 3 becomes "3" and then 3.0.
        return Double.valueOf(direct(mainThread, featureName, methodName, argCount, arguments).toString());
    }

    @JavascriptInterface
    public boolean getBooleanDirect(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        // The invoked method must return a Boolean; any other type fails the cast with
        // ClassCastException.
        return (Boolean)direct(mainThread, featureName, methodName, argCount, arguments);
    }

    @JavascriptInterface
    public String getStringDirect(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        return (String)direct(mainThread, featureName, methodName, argCount, arguments);
    }

    @JavascriptInterface
    public void getVoidDirect(boolean mainThread, String featureName, String methodName, int argCount, String arguments) {
        direct(mainThread, featureName, methodName, argCount, arguments);
    }

    @JavascriptInterface
    public String getFeatureCode(String featureName) {
        return FeatureConfig.getJsCode(featureName);
    }

    @JavascriptInterface
    public String getFeatureList() {
        return FeatureConfig.getFeatureList();
    }

    @JavascriptInterface
    public boolean isSupportLoadImage() {
        // The && short-circuits, so getContext is not reached when valid() is false.
        return valid() && Utiles.supportLoadImge(getContext());
    }

    @JavascriptInterface
    public String writeOut(String data, String url) {
        return Utiles.writeOut(getContext(), data, url);
    }

    @JavascriptInterface
    public String loadFile(String path) {
        InputStream input = null;
        try {
            String localUrl;
            if (path.startsWith("file:///android_asset/")) {
                input = getContext().getAssets().open(path.substring("file:///android_asset/".length()));
            } else if (path.startsWith("file://")) {
                // pageFile throws FileNotFoundException for files outside the permitted
                // directories, which the IOException handler below turns into null.
                input = new FileInputStream(pageFile(path));
            } else {
                localUrl = webView.getVersionController().getCurrentPath() + "/" + path;
                // The prefix test also matches https; the remote text is returned directly,
                // without opening a stream.
                if (localUrl.startsWith("http"))
                    return Utiles.readRemoteFile(webView.getVersionController().getCurrentPath() + "/" + path);
                else if (localUrl.startsWith("file:///android_asset/")) {
                    input = getContext().getAssets().open(localUrl.substring("file:///android_asset/".length()));
                } else if (localUrl.startsWith("file://")) {
                    input = new FileInputStream(pageFile(localUrl));
                } else {
                    // Any other scheme is unsupported and yields null.
                    ELog.d(TAG, "loadFile unsupport path: " + localUrl);
                    return null;
                }
            }
            // Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes
            // at once as UTF-8.
            final ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int count = 0;
            byte[] buffer = new byte[1024];
            while ((count = input.read(buffer)) != -1) {
                sb.write(buffer, 0, count);
            }
            return EncodingUtils.getString(sb.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            webView.getVersionController();
            return null;
        } finally {
            // Runs on every exit path; input stays null on the remote and unsupported paths, so
            // nothing is closed there.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 页面只能读取自己的本地文件：当前 web 版本目录下的文件和它用 writeOut 写出的文件
     */
    private File pageFile(String url) throws IOException {
        File file = new File(url.substring("file://".length())).getCanonicalFile();
        String currentPath = webView.getVersionController().getCurrentPath();
        String[] dirs = {currentPath.startsWith("file://") ? currentPath.substring("file://".length()) : null,
                Utiles.webCacheDir(webView.getContext()).getPath()};
        for (String dir : dirs) {
            // Appending the separator stops a sibling such as "/x/v20/a" from matching the
            // directory "/x/v2".
            if (dir != null && file.getPath().startsWith(new File(dir).getCanonicalPath() + File.separator))
                return file;
        }
        throw new FileNotFoundException(url);
    }

    @JavascriptInterface
    public String formatHintTime(long mill) {
        return DateUtils.formatHintTime(mill);
    }

    @JavascriptInterface
    public String digestMD5(String content) {
        return MyEncryptUtils.digestMD5(content);
    }

    @JavascriptInterface
    public String digestSHA256(String content) {
        return MyEncryptUtils.digestSHA256(content);
    }

    @JavascriptInterface
    public void showWaitingDialog(String msg) {
        if (!valid())
            return;
        getProxy().getActivityProxy().showWaitingDialog(msg);
    }

    @JavascriptInterface
    public void dismissWaitingDialog() {
        if (!valid())
            return;
        getProxy().getActivityProxy().dismissWaitingDialog();
    }

    @JavascriptInterface
    public void enableLoadingBar(boolean enable) {
        getProxy().enableLoadingBar(enable);
    }

    @JavascriptInterface
    public void finishCurrentPage() {
        getProxy().finish();
    }

    /**
     * 打印一条JS的输出日志
     * @param level 日志级别：0-4 依次对应 verbose、debug、info、warn、error，其他值按 debug 输出
     */
    @JavascriptInterface
    public void log(int level, String tag, String msg) {
        // Levels 0 to 4 map to verbose through error; every level writes under the given tag with
        // the same fixed prefix.
        switch (level) {
            case 0:
                ELog.v("everhome_JS_" + tag, msg);
                break;
            case 1:
                ELog.d("everhome_JS_" + tag, msg);
                break;
            case 2:
                ELog.i("everhome_JS_" + tag, msg);
                break;
            case 3:
                ELog.w("everhome_JS_" + tag, msg);
                break;
            case 4:
                ELog.e("everhome_JS_" + tag, msg);
                break;
            default:
                ELog.d("everhome_JS_" + tag, msg);
                break;
        }
    }

    @JavascriptInterface
    public void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip always carries the fixed label "Label".
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
    }

    @JavascriptInterface
    public void phoneCall(String phone) {
        String uri = "tel:" + phone;
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        getContext().startActivity(intent);
    }

    @JavascriptInterface
    public String getFontSize(){
        // A fixed value that does not depend on any setting.
        return "16px";
    }

    @JavascriptInterface
    public void setTitle(String title) {
        if (!valid())
            return;
        getProxy().getActivityProxy().setTitle(title);
    }

    @JavascriptInterface
    public void showTitleBar(boolean show) {
        getProxy().getActivityProxy().showTitleBar(show);
    }

    /**
     * Holds the Bridge only through a WeakReference, so queued messages do not keep it reachable.
     */
    private static class MHandler extends Handler {
        WeakReference<Bridge> reference;
        public MHandler(Bridge bridge) {
            reference = new WeakReference<>(bridge);
        }

        public Object proxyInvoke(String featureName, String methodName, int argCount, String arguments) {
            InvokeInfo info = new InvokeInfo(this, featureName, methodName, argCount, arguments);
            Message msg = obtainMessage(MSG_PROXY_INVOKE, info);
            // Sending while holding the handler's monitor means setResult, which locks the same
            // object, cannot notify until wait has released it, so the wake-up is not lost.
            synchronized (this) {
                sendMessage(msg);
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If the wait is interrupted before setResult runs, result is still null and null is
            // returned.
            return info.result;
        }

        @Override
        public void handleMessage(Message msg) {
            Bridge js = reference.get();
            // Once the Bridge is collected, the message is dropped and setResult is not called.
            if (js == null)
                return;
            switch (msg.what) {
                case MSG_PROXY_INVOKE:
                    InvokeInfo info = (InvokeInfo) msg.obj;
                    // setResult stores the value and then wakes the thread blocked in proxyInvoke.
                    info.setResult(js.getProxy().invokeDirect(info.featureName, info.methodName, info.argCount, info.arguments));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Carries one direct call's request to the handler thread and its result back; caller is the
     * monitor both threads lock.
     */
    private static class InvokeInfo {
        public Object result;
        public Handler caller;
        public String featureName;
        public String methodName;
        public int argCount;
        public String arguments;

        public InvokeInfo(Handler caller, String featureName, String methodName, int argCount, String arguments) {
            this.caller = caller;
            this.featureName = featureName;
            this.methodName = methodName;
            this.argCount = argCount;
            this.arguments = arguments;
        }

        public void setResult(Object result) {
            this.result = result;
            // Notifies on the same handler that proxyInvoke waits on.
            synchronized (caller) {
                caller.notify();
            }
        }
    }
}
