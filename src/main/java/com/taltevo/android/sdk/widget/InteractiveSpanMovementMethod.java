package com.taltevo.android.sdk.widget;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/*
 * Lets the clickable spans of a message text (links, phone numbers) take taps.
 */
public class InteractiveSpanMovementMethod extends LinkMovementMethod {

    private static InteractiveSpanMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new InteractiveSpanMovementMethod();
        }
        return sInstance;
    }
}
