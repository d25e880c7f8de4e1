/* Stand-in for the live SDK's stream callbacks (com.telmebex.yzbsdk.LiveCallbacks): the listeners LiveStreamer reports to. */
package com.telmebex.yzbsdk;

public interface LiveCallbacks {
    interface StateListener {
        boolean onState(int state);
    }

    interface ErrorListener {
        boolean onError(int err);
    }

    interface InfoListener {
    }
}
