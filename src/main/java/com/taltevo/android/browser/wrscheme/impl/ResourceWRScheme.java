/*
 * Serves a WebView request from a local file whose path WebResourceCache.fromLocalId derives from
 * the URL. webResourceIntercept checks only that the file exists, returning null otherwise. It
 * then responds with the cached stream, a MIME type from the URL and UTF-8 encoding, and stores
 * the result in the inherited response field.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.manager.FileManager;

import java.io.File;

/**
 * 按本地资源id加载文件
 */
public class ResourceWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public ResourceWRScheme(Activity context, WebResourceResponse resourceResponse, String url) {
        super(context, resourceResponse, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String localPath = WebResourceCache.fromLocalId(context, url);
        if(null != localPath){
            File localFile = new File(localPath);
            if(!localFile.exists()){
                return null;
            }
        }
        response = new WebResourceResponse(FileManager.getMimeType(url), "UTF-8", WebResourceCache.loadInputStream(localPath));
        return response;
    }
}
