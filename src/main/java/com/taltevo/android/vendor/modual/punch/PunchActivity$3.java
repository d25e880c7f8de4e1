/*
 * Maps RestState constants to switch case numbers; only QUIT is mapped, to 1, and every other
 * ordinal stays 0.
 */
package com.taltevo.android.vendor.modual.punch;

import com.taltevo.android.volley.vendor.RestRequestBase;

class PunchActivity$3 {
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;

    static {
        // Sized by the enum's runtime constant count, so any ordinal is in range.
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[ RestRequestBase.RestState.values().length];
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[ RestRequestBase.RestState.QUIT.ordinal()] = 1;
        } catch ( NoSuchFieldError e) {
            // The enum constant is missing at runtime; leave it unmapped.
        }
    }
}
