/*
 * Serves a WebView request whose path begins with /nar/ from a file in the local web directory.
 * webResourceIntercept maps the URL to a local path with fromUrl. It returns null, so the request
 * is not intercepted, when that file is missing or its canonical path lies outside the web
 * directory. Otherwise it wraps the file's stream from WebResourceCache in a UTF-8
 * WebResourceResponse whose MIME type comes from the URL, and keeps it in the inherited response
 * field.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 处理/nar/路径的请求，映射到本地web目录
 */
public class NarWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    private static final String TAG = NarWRScheme.class.getSimpleName();

    public NarWRScheme(Activity context, WebResourceResponse resourceResponse, String url) {
        super(context, resourceResponse, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String localPath = fromUrl(context, url);
        if(null != localPath){
            File localFile = new File(localPath);
            if(!localFile.exists()){
                return null;
            }
            // Comparing canonical paths means a request path containing .. that climbs out of the
            // web directory is refused, even when the target file exists.
            if(!isInsideDir(localFile, String.valueOf(FileManager.getDir(context, "taltevo/Android_Officeasy/web/")))){
                return null;
            }
        }
        response = new WebResourceResponse(FileManager.getMimeType(url), "utf-8", WebResourceCache.loadInputStream(localPath));
        return response;
    }

    private static boolean isInsideDir(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Adding the separator before startsWith stops a sibling such as /data/web2/x from
            // matching the base /data/web. An IOException during canonicalisation counts as
            // outside.
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String fromUrl(Context context, String url){
        String localPath = null;
        if(!Utils.isNullString(url)){
            Uri uri = Uri.parse(url);
            StringBuilder builder = new StringBuilder();
            builder.append(FileManager.getDir(context, "taltevo/Android_Officeasy/web/") + "/");
            // Strips the leading /nar/ so /nar/js/a.js becomes js/a.js, appended after the web
            // directory and a slash. A path shorter than five characters makes substring throw.
            builder.append(uri.getPath().substring("/nar/".length()));
            localPath = builder.toString();
            ELog.d(TAG, "url = "+url+", redirect to -> " +builder.toString());
        }
        return localPath;
    }

}
