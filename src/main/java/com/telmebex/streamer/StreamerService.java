/*
 * Routes intent requests to a streamer obtained from StreamerManager: the extras choose the
 * streamer by index and the action code chooses the call. IntentService runs onHandleIntent on a
 * worker thread, one intent at a time.
 */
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
            // Bundle.getInt returns 0 for a missing key, so a missing action means start and a
            // missing index selects streamer 0.
            int action = extras.getInt("action");
            RtmpStreamer streamer = StreamerManager.getInstance().getStreamer(extras.getInt("streamerindex"));
            if (streamer != null) {
                // Codes 0, 3 and 6 all start the streamer. Unlisted codes such as 4 do nothing but
                // are still logged.
                switch (action) {
                    case 0:
                        streamer.start();
                        break;
                    case 1:
                        streamer.stopStreaming();
                        break;
                    case 2:
                        streamer.reset();
                        break;
                    case 3:
                        streamer.start();
                        break;
                    case 5:
                        streamer.stopStreamingNow();
                        break;
                    case 6:
                        streamer.start();
                        break;
                    case 7:
                        streamer.releaseStreamer();
                        break;
                }
                Log2.debug(TAG, "onHandleIntent with scope: " + action);
            }
        }
    }
}
