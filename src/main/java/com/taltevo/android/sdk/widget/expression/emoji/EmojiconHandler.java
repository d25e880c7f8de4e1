/*
 * Maps each keyboard emoji's code point to its drawable resource id, in a static table filled once
 * when the class loads. getEmojiResource looks a code point up in that table. SparseIntArray
 * returns 0 for a missing key, and 0 is never a valid resource id, so callers can test for it.
 */
package com.taltevo.android.sdk.widget.expression.emoji;

import android.content.Context;
import android.util.SparseIntArray;

import com.taltevo.android.sdk.widget.R;

/*
 * The picture of each emoji of the keyboard (Emoji.DATA).
 */
public class EmojiconHandler {

    /**
     * Keys are code points, the same twenty as Emoji.DATA; SparseIntArray keeps the int keys and
     * values without boxing.
     */
    private static final SparseIntArray EMOJI_RESOURCES = new SparseIntArray();

    static {
        EMOJI_RESOURCES.put(0x1F600, R.drawable.emoji_1f600);
        EMOJI_RESOURCES.put(0x1F601, R.drawable.emoji_1f601);
        EMOJI_RESOURCES.put(0x1F602, R.drawable.emoji_1f602);
        EMOJI_RESOURCES.put(0x1F603, R.drawable.emoji_1f603);
        EMOJI_RESOURCES.put(0x1F604, R.drawable.emoji_1f604);
        EMOJI_RESOURCES.put(0x1F605, R.drawable.emoji_1f605);
        EMOJI_RESOURCES.put(0x1F606, R.drawable.emoji_1f606);
        EMOJI_RESOURCES.put(0x1F607, R.drawable.emoji_1f607);
        EMOJI_RESOURCES.put(0x1F608, R.drawable.emoji_1f608);
        EMOJI_RESOURCES.put(0x1F609, R.drawable.emoji_1f609);
        EMOJI_RESOURCES.put(0x1F60A, R.drawable.emoji_1f60a);
        EMOJI_RESOURCES.put(0x1F60B, R.drawable.emoji_1f60b);
        EMOJI_RESOURCES.put(0x1F60C, R.drawable.emoji_1f60c);
        EMOJI_RESOURCES.put(0x1F60D, R.drawable.emoji_1f60d);
        EMOJI_RESOURCES.put(0x1F60E, R.drawable.emoji_1f60e);
        EMOJI_RESOURCES.put(0x1F60F, R.drawable.emoji_1f60f);
        EMOJI_RESOURCES.put(0x1F610, R.drawable.emoji_1f610);
        EMOJI_RESOURCES.put(0x1F611, R.drawable.emoji_1f611);
        EMOJI_RESOURCES.put(0x1F612, R.drawable.emoji_1f612);
        EMOJI_RESOURCES.put(0x1F613, R.drawable.emoji_1f613);
    }

    /**
     * @return the drawable of the emoji with this code point, or 0 when there is none
     */
    public static int getEmojiResource(Context context, int codePoint) {
        // Code points -1 and 0, which Emojicon uses for the delete key and the empty filler, have
        // no entry here and so give 0.
        return EMOJI_RESOURCES.get(codePoint);
    }
}
