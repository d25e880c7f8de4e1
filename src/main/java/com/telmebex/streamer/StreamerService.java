package com.telmebex.streamer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.telmebex.util.Log2;

/**
 * Runs streamer actions requested through intents.
 */
public class StreamerService extends IntentService {
    private static final String TAG = "StreamerService";

    public StreamerService() {
        super("StreamerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            int action = extras.getInt("action");
            RtmpStreamer streamer = StreamerManager.getInstance().getStreamer(extras.getInt("streamerindex"));
            if (streamer != null) {
                switch (action) {
                    case 0:
                        streamer.startStream();
                        break;
                    case 1:
                        streamer.stopStream();
                        break;
                    case 2:
                        streamer.restartStream();
                        break;
                    case 3:
                        streamer.reconnect();
                        break;
                    case 5:
                        streamer.pauseStream();
                        break;
                    case 6:
                        streamer.resumeStream();
                        break;
                    case 7:
                        streamer.releaseStream();
                        break;
                }
                Log2.debug(TAG, "onHandleIntent with scope: " + action);
            }
        }
    }
}
