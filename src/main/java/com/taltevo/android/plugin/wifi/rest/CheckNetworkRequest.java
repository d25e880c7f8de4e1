/*
 * Checks whether the network is reachable by opening an HTTP connection to a test URL in a
 * background task and passing the outcome to a callback. call starts the task. checkNetwork runs
 * the request and stores its result in the shared response field, which the completion step then
 * reads. A non-empty testUrl is required.
 */
package com.taltevo.android.plugin.wifi.rest;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckNetworkRequest {
    private static final String TAG = CheckNetworkRequest.class.getName();
    private Context mContext;
    /**
     * Receives the outcome; if it is null, the outcome is dropped without notice.
     */
    CheckNetworkRestCallback restCallback;
    /**
     * Written by checkNetwork on the worker thread and read later in onPostExecute.
     */
    CheckNetworkRestResponse response;
    String testUrl;

    public CheckNetworkRequest(Context context, String testUrl, CheckNetworkRestCallback callback) {
        this.mContext = context;
        this.testUrl = testUrl;
        this.restCallback = callback;
    }

    public void call() {
        // A null or empty URL returns at once, with no task started and no callback invoked.
        if (TextUtils.isEmpty(testUrl)) {
            ELog.w(TAG, "testUrl empty!");
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            @Override
            protected Object doInBackground(Object weakReference, Object... objects) {
                CheckNetworkRestResponse response = checkNetwork(testUrl);
                return response;
            }

            @Override
            protected void onPostExecute(Object weakReference, Object result) {
                if (null != restCallback) {
                    // Reads the field rather than result; once checkNetwork has run, both point to
                    // the same object.
                    if (response != null) {
                        restCallback.onCheckNetworkComplete(CheckNetworkRequest.this, response);
                    } else {
                        restCallback.onCheckNetworkFailed(CheckNetworkRequest.this, "");
                    }
                }

                super.onPostExecute(weakReference, result);
            }
        });
    }

    /**
     * Each call replaces response with a new object whose active flag defaults to false. So a
     * malformed URL, a failed connection or a timeout (2 s to connect, 2 s to read) gives active
     * false rather than null.
     */
    final CheckNetworkRestResponse checkNetwork(String checkUrl) {
        long startTime = System.currentTimeMillis();

        response = new CheckNetworkRestResponse();

        HttpURLConnection urlc = null;
        try {
            URL url = new URL(checkUrl);
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(2 * 1000);
            urlc.setReadTimeout(2 * 1000);
            urlc.connect();
            int responseCode = urlc.getResponseCode();

            // Only 200, 204 and 206 count as active; a 302 or a 500, for example, sets false.
            if (responseCode == 200) {
                response.setActive(true);

            } else if (responseCode == 204) {
                response.setActive(true);

            } else if (responseCode == 206) {
                response.setActive(true);

            } else {
                response.setActive(false);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection on every path, including after an exception.
            if (urlc != null) {
                urlc.disconnect();
            }
        }

        long useTime = System.currentTimeMillis() - startTime;
        ELog.d(TAG, "HttpURLConnection time: " + useTime);

        return response;
    }
}
