/*
 * Serves requests whose URL carries an injection marker from files under an app folder on external
 * storage. webResourceIntercept takes everything after the first marker as a relative path and
 * joins it to that folder with getJsFilePath. It declines with null when the file is missing or
 * canonically outside the folder. Otherwise loadJsInputStream opens the file directly, and the
 * response gets a MIME type from the relative part and UTF-8 encoding.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理/**taltevo_injection**形式请求
 */
public class OfflineWRSchemeCompat extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    private static final String TAG = OfflineWRSchemeCompat.class.getSimpleName();
    private static final String INJECTION_TOKEN = "**taltevo_injection**";

    public OfflineWRSchemeCompat(Activity context, WebResourceResponse resourceResponse, String url) {
        super(context, resourceResponse, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        //**taltevo_injection**
        int offset = url.indexOf(INJECTION_TOKEN);
        // For a URL ending in the marker, s is empty and the target is the folder itself. That
        // folder exists and equals the base in isInsideDir, so the request is intercepted, but
        // loadJsInputStream then yields null because the folder is not a regular file.
        String s = url.substring(offset+INJECTION_TOKEN.length(), url.length());
        String jsFilePath = getJsFilePath(s);
        if(null != jsFilePath){
            File localFile = new File(jsFilePath);
            if(!localFile.exists()){
                return null;
            }
            if(!isInsideDir(localFile, Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/Android_Officeasy/")){
                return null;
            }
        }
        response = new WebResourceResponse(FileManager.getMimeType(s), "utf-8", loadJsInputStream(url, jsFilePath));
        return response;
    }

    private InputStream loadJsInputStream(String url, String jsFilePath) {
        InputStream is = null;
        try {
            if (!Utils.isNullString(jsFilePath)) {
                File file = new File(jsFilePath);
                // Directories yield no stream. A FileNotFoundException is printed and also leaves
                // is null, so the caller builds a response with a null body rather than seeing an
                // exception.
                if(file.exists() && file.isFile()){
                    is = new FileInputStream(file);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(null == is){
            ELog.e(TAG, "loadJsInputStream null");
        }
        return is;
    }

    private static boolean isInsideDir(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String getJsFilePath(String token){
        String jsFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/Android_Officeasy/"+ token;
        return jsFilePath;
    }

}
