/*
 * Serves a WebView request from a file in the local web directory, with
 * WebResourceCache.scheme2localDir turning the URL into the local path. webResourceIntercept
 * declines by returning null when that file is missing or its canonical path is outside the web
 * directory. Otherwise it builds a UTF-8 WebResourceResponse from the cached file stream, with a
 * MIME type taken from the URL, and keeps it in the inherited response field.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.manager.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * 将请求映射到本地web目录的文件
 */
public class OfflineWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public OfflineWRScheme(Activity context, WebResourceResponse resourceResponse, String url) {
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
            // Because of the separator suffix, /data/web2/x does not count as inside /data/web. A
            // failed canonical lookup returns false, which makes the caller decline the request.
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String fromUrl(Context context, String url){
        String scheme2LocalPath = WebResourceCache.scheme2localDir(url, FileManager.getDir(context, "taltevo/Android_Officeasy/web/")
                + "/");
        return scheme2LocalPath;
    }

}
