/*
 * Decides whether the app takes over navigation to a URL instead of the WebView. override first
 * requires the URL to be non-empty with a scheme. It then tries three handlers in turn and stops
 * at the first that accepts: built-in cases (bundled asset or resource pages, image links, tel:
 * links), the OAuth controller, then the scheme controller. A true result means one of them took
 * the URL.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.tools.Utils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlIntercepter {

    private static final String TAG = UrlIntercepter.class.getSimpleName();

    public UrlIntercepter() { }
    /**
     *
     * @param activity
     * @param webView
     * @param url
     * @return if return 'true' is intercepted, otherwise is not
     */
    public static boolean override(Activity activity, WebView webView, String url) {
        ELog.d(TAG, "override..");
        boolean intercepted = false;

        // Invalid URLs return false without reaching any handler.
        if(valid(url)) {
            // handle url by function handler firstly
            if(fuction(activity, url)) {
                intercepted = true;
            } else {
                // handle url by oauth handler secondly
                if(OauthController.handle(activity, webView, url)) {
                    intercepted = true;
                } else {
                    // handle url by scheme handler thirdly
                    if(SchemeController.handle(activity, url)) {
                        intercepted = true;
                    }
                }
            }
        }
        return intercepted;
    }

    /**
     * handle link that inner functional
     * @param activity
     * @param url
     * @return
     */
    private static boolean fuction(Activity activity, String url) {

        boolean handled = false;
        // The check is repeated here; when called from override it always passes.
        if (!valid(url)) {
            return handled;
        }

        // Bundled asset or resource pages open in EngineActivity, with the URL passed as "content"
        // along with start_mode 7.
        if (url.startsWith("file:///android_asset/")
                || url.startsWith("file:///android_res")) {
            Intent intent = new Intent(activity, EngineActivity.class);
            intent.putExtra("start_mode", 7);
            intent.putExtra("content", url);
            activity.startActivity(intent);
            handled = true;
        } else if(url.endsWith(".jpg")
                || url.endsWith(".jpeg")
                || url.endsWith(".png")
                || url.endsWith(".gif")) {
            // The match is on the exact lowercase ending, so "a.JPG" or "a.png?x=1" are not
            // treated as images.
            ImageViewerActivity.activeActivity(activity, url);
            handled = true;
        } else if(url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no dialer available; the link is still treated as handled
            }
            handled = true;
        }
        return handled;
    }

    private static boolean valid(String url) {
        if (Utils.isNullString(url) ) {
            return false;
        }

        try {
            if (null == new URI(url).getScheme()) {
            return false;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }
}
