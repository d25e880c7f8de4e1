/*
 * Starts an intent under a request code and routes the later activity result back to a listener.
 */
package com.taltevo.android.base;

import android.content.Intent;

public interface OnRequest {

    interface OnRequestListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    void onRequest(OnRequestListener onRequestListener, Intent intent, int requestCode);
}
