package com.taltevo.android.app;

import com.taltevo.android.R;

/**
 * Values shared by screens and helpers that implement this interface.
 */
public interface Constant {

    /** background colours of avatars without a picture, picked by id */
    int[] BACKGROUNDS = {
            R.color.attention_family_background_1,
            R.color.attention_family_background_2,
            R.color.attention_family_background_3,
            R.color.attention_family_background_4,
            R.color.attention_family_background_5,
            R.color.attention_family_background_6,
            R.color.attention_family_background_7,
            R.color.attention_family_background_8
    };

    /** the launchpad's metro tile colours */
    int[] BACKGROUND_COLOR_METRO = {
            0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFE57373, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF7986CB
    };

    /** vibration pattern of a notification: wait, vibrate, wait, vibrate (ms) */
    long[] NOTIFICATION_VIBRATE = {0, 200, 100, 200};
}
