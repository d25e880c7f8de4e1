/*
 * Lets a calling thread get an activity result synchronously. startActivityForResult wraps the
 * intent in a RequestResult, posts it to this handler's looper and waits on the proxy's monitor
 * until setResultData marks it done. handleMessage passes the request to the ActivityProxy set
 * through setActivityProxy, which must be set before any request. The caller must run on a thread
 * other than this handler's looper, because handleMessage runs on that looper while the caller
 * waits.
 */
package com.taltevo.android.browser;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class RequestProxy extends Handler {

    private ActivityProxy mListener;

    public void setActivityProxy(ActivityProxy listener) {
        mListener = listener;
    }

    @SuppressWarnings("unused")
    @Override
    public void handleMessage(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        mListener.startActivityForResult(result);
    }

    @SuppressWarnings("unused")
    public void startActivity(Intent intent) {
        mListener.startActivity(intent);
    }

    public RequestResult startActivityForResult(Intent intent) {
        RequestResult result = new RequestResult(this, intent);
        // The what value 0 is not read; handleMessage uses only obj.
        Message msg = obtainMessage(0, result);

        // Blocks the caller until setResultData notifies this proxy.
        synchronized (this) {
            // Sending while holding the monitor means setResultData cannot set done and notify
            // before this thread starts waiting, since it needs the same monitor.
            sendMessage(msg);
            boolean interrupted = false;
            // The loop re-checks done after each wakeup. An interrupt does not end the wait; it is
            // only remembered and re-asserted once the result is in.
            while (!result.done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return result;
    }

    public static class RequestResult {

        private final RequestProxy proxy;
        private final Intent intent;
        private int resultCode;
        private Intent resultData;
        /**
         * Written and read only while holding the owning proxy's monitor.
         */
        private boolean done;

        public RequestResult(RequestProxy proxy, Intent intent) {
            super();
            this.intent = intent;
            this.proxy = proxy;
        }

        public Intent getIntent() {
            return intent;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getResultData() {
            return resultData;
        }

        /**
         * The result fields are written before the monitor is released, so the waiting thread sees
         * them once it wakes and takes the monitor back.
         */
        public void setResultData(int resultCode, Intent resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
            synchronized (proxy) {
                done = true;
                proxy.notifyAll();
            }
        }
    }
}
