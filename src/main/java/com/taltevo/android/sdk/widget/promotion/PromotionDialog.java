package com.taltevo.android.sdk.widget.promotion;

import android.app.Activity;
import android.app.Dialog;

/*
 * The dialog that shows the user's promotions over the main screen. The app has no source of
 * promotions (no request or DTO for them), so there is never one to bind and the dialog stays
 * hidden.
 */
public class PromotionDialog extends Dialog {

    public PromotionDialog(Activity activity) {
        super(activity);
    }

    public void bindPromotions() {
    }
}
