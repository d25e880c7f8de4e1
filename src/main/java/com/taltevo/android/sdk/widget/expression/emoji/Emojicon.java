package com.taltevo.android.sdk.widget.expression.emoji;

/*
 * One emoji of the expression keyboard: its code point and its text. The code point -1 stands for
 * the delete key; an empty emoji fills the rest of the last page.
 */
public class Emojicon {

    private int codePoint;
    private String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
        this.codePoint = emoji == null || emoji.isEmpty() ? 0 : emoji.codePointAt(0);
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emojicon = new Emojicon(codePoint > 0 ? new String(Character.toChars(codePoint)) : "");
        emojicon.codePoint = codePoint;
        return emojicon;
    }

    public int getCodePoint() {
        return codePoint;
    }

    public String getEmoji() {
        return emoji;
    }
}
