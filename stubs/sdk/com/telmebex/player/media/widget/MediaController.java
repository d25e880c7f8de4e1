/* Stand-in for the live SDK's playback control bar (com.telmebex.player.media.widget.MediaController). */
package com.telmebex.player.media.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    public MediaController(Context context) {
        super(context);
    }
}
