/*
 * Holds the text of a divider row plus an optional background resource and text color; null values
 * leave the renderer to use its defaults.
 */
package com.taltevo.android.message.conversation.holder;

public class DividerMsg {

    private Integer backgroundId;
    private Integer textColor;
    private CharSequence text;

    public DividerMsg(Integer backgroundId, Integer textColor, CharSequence text) {
        this.backgroundId = backgroundId;
        this.textColor = textColor;
        this.text = text;
    }

    /**
     * The text-only form leaves background and color null, so the divider is drawn on a
     * transparent background with dark gray text.
     */
    public DividerMsg(CharSequence text) {
        this.text = text;
    }

    public Integer getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(Integer backgroundId) {
        this.backgroundId = backgroundId;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

}
