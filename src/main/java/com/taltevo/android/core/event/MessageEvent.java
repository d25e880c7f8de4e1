/*
 * Wraps a Bundle as an event payload; the constructor keeps only the bundle and ignores the
 * identification string.
 */
package com.taltevo.android.core.event;

import android.os.Bundle;

public class MessageEvent {

    public final Bundle message;

    public MessageEvent(String identification, Bundle bundle) {
        message = bundle;
    }
}
