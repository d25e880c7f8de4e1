/*
 * Requests a new QR code from /qrcode/newQRCode and, when the background-result hook fires, writes
 * the returned QRCodeDTO into QrCodeCache from an async task. The write relies on getRestResponse
 * already holding the NewQRCodeRestResponse registered in the constructor by the time the hook is
 * called.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

public class NewQRCodeRequest extends RestRequestBase {

    public NewQRCodeRequest(Context context, NewQRCodeCommand request) {
        super(context, request);
        setApi("/qrcode/newQRCode");
        setResponseClazz(NewQRCodeRestResponse.class);
    }

    /**
     * This override does not call super; its only work is a WeakAsyncTask, built from the
     * request's context and started through ThreadUtil.
     */
    @Override
    protected void onBackgroundResult() {

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // The cast holds because setResponseClazz registered NewQRCodeRestResponse, so
                // changing either line means changing the other.
                QRCodeDTO response = ((NewQRCodeRestResponse)getRestResponse()).getResponse();
                //增加到新的缓存中
                QrCodeCache.update(NewQRCodeRequest.this.getContext(), response);
                return null;
            }
        });
    }
}
