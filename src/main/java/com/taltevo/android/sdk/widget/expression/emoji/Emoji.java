/*
 * Holds the fixed list of emoji shown on the expression keyboard, each built from its Unicode code
 * point: twenty smileys from U+1F600 to U+1F613.
 */
package com.taltevo.android.sdk.widget.expression.emoji;

/*
 * The emoji of the expression keyboard, in keyboard order.
 */
public class Emoji {

    /**
     * Array order is keyboard order. Each code point here needs a matching entry in
     * EmojiconHandler, whose lookup gives 0 for a code point it lacks.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1F600),
            Emojicon.fromCodePoint(0x1F601),
            Emojicon.fromCodePoint(0x1F602),
            Emojicon.fromCodePoint(0x1F603),
            Emojicon.fromCodePoint(0x1F604),
            Emojicon.fromCodePoint(0x1F605),
            Emojicon.fromCodePoint(0x1F606),
            Emojicon.fromCodePoint(0x1F607),
            Emojicon.fromCodePoint(0x1F608),
            Emojicon.fromCodePoint(0x1F609),
            Emojicon.fromCodePoint(0x1F60A),
            Emojicon.fromCodePoint(0x1F60B),
            Emojicon.fromCodePoint(0x1F60C),
            Emojicon.fromCodePoint(0x1F60D),
            Emojicon.fromCodePoint(0x1F60E),
            Emojicon.fromCodePoint(0x1F60F),
            Emojicon.fromCodePoint(0x1F610),
            Emojicon.fromCodePoint(0x1F611),
            Emojicon.fromCodePoint(0x1F612),
            Emojicon.fromCodePoint(0x1F613)
    };
}
