/*
 * Plain holder that the SwipeMenuCreator fills and the list reads when it builds a row's button;
 * changes made after the row exists don't reach that button.
 */
package com.taltevo.android.plugin.accesscontrol.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: background, icon or title (text size in sp, colour) and width in pixels. */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    /**
     * A drawable resource id; 0 means no image and the button stays blank.
     */
    private int icon;
    /**
     * Pixels, used directly as the button's layout width; left at 0, the button takes no width.
     */
    private int width;
    private String title;
    /**
     * Passed to TextView.setTextSize, which reads it as sp.
     */
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
