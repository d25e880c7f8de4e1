/* Stand-in for the live SDK's streamer error listener (com.telmebex.streamer.listener.ErrorListener): network and encoder codes of RtmpStreamer. */
package com.telmebex.streamer.listener;

public interface ErrorListener {
    void onError(int code);
}
