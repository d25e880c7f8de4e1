/*
 * Plain data holder for one icon grid cell: size and shape, bundled icon, label, and whether the
 * cell may be deleted or edited.
 */
package com.taltevo.android.modual.launchpad.navigator;

/**
 * 图标栅格中的一项
 */
public class NavItem {
    public int width;
    /**
     * Icon height divided by width; NavAdapter multiplies the icon width by it.
     */
    public double heightWidthScale;
    public int iconResId;
    public int colorIndex;
    public String text;
    public byte scaleType;
    /**
     * NavAdapter draws the delete badge only when this is true and delete mode is on; editable
     * gates the add badge the same way.
     */
    public boolean deletable;
    public boolean editable;

    public NavItem(int width, double heightWidthScale, int iconResId, int colorIndex, String text,
                   byte scaleType, boolean deletable, boolean editable) {
        this.width = width;
        this.heightWidthScale = heightWidthScale;
        this.iconResId = iconResId;
        this.colorIndex = colorIndex;
        this.text = text;
        this.scaleType = scaleType;
        this.deletable = deletable;
        this.editable = editable;
    }
}
