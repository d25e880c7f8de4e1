package com.taltevo.android.browser.features;

import android.graphics.Bitmap;
import android.view.View;

import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.support.json.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

class Common$3 extends SimpleImageLoadingListener {
    final Common common;
    final JsContext jsContext;
    Common$3(Common common, JsContext jsContext) {
        this.common = common;
        this.jsContext = jsContext;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", imageUri);
        if (cacheFile.exists()) {
            // Local pages get the cached file path, while other pages get the bitmap embedded as a
            // data URI.
            if (common.getWebView().isLocallyUrl())
                jsonObject.put("value", "file://" + cacheFile.getAbsolutePath());
            else {
                String encodedImage = Utiles.bitmapToBase64(loadedImage);
                jsonObject.put("value", "data:image/png;base64," + encodedImage);
            }
            jsonObject.put("state", true);
            jsContext.success(jsonObject, true);
        } else {
            jsonObject.put("state", false);
            jsContext.success(jsonObject, true);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", imageUri);
        jsonObject.put("state", false);
        jsContext.success(jsonObject, true);
    }

}
