package com.taltevo.android.sdk.widget.optionmenu;

/**
 * The optional only need icon and text,we use this class.
 * For complex option menu view,you should customer you own OptionMenu class and view.
 */
public class IconOptionItem {
    /**
     * unique identifying the option
     */
    public final int id;
    /**
     * show in image view,if resId==0 will not show this view.
     */
    public final int resId;
    /**
     * description about this option
     */
    public final String desc;
    /**
     * you can get it in onOptionClick callback
     */
    public final Object object;

    public IconOptionItem(int id, int iconResId, String desc, Object object) {
        this.id = id;
        this.resId = iconResId;
        this.desc = desc;
        this.object = object;
    }
}
