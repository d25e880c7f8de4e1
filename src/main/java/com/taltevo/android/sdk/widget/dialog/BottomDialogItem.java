package com.taltevo.android.sdk.widget.dialog;

/*
 * One button of a BottomDialog: the caller's id (handed back on click), the text resource and the
 * button's look.
 */
public class BottomDialogItem {

    public enum ItemStyle {
        STYLE_WHITE, STYLE_GREY, STYLE_RED
    }

    public int id;
    public int textId;
    public ItemStyle style;

    public BottomDialogItem(int id, int textId) {
        this(id, textId, ItemStyle.STYLE_WHITE);
    }

    public BottomDialogItem(int id, int textId, ItemStyle style) {
        this.id = id;
        this.textId = textId;
        this.style = style;
    }
}
