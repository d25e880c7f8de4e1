/*
 * Adds a horizontal gap to the editor, optionally framed by thin divider lines, by appending plain
 * Views straight into the parent.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EditGapLine extends EditView {

    private int padding;
    private boolean top;
    private boolean bottom;

    /**
     * paddingPixel is the gap height in pixels; top and bottom choose whether a divider is drawn
     * above and below the gap.
     */
    public EditGapLine(String key, int paddingPixel, boolean top, boolean bottom) {
        super(key);
        this.padding = paddingPixel;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Views go into parent directly and null is returned, so the caller has nothing to add,
        // and each call appends another set. Dividers are full width and 1 pixel high.
        if(top) {
            View line = new View(parent.getContext());
            line.setBackgroundColor(0xffd2d1d1);
            parent.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        View view = new View(parent.getContext());
        view.setBackgroundColor(0xffefeff4);
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, padding);

        if(bottom) {
            View line = new View(parent.getContext());
            line.setBackgroundColor(0xffd2d1d1);
            parent.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return null;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void useDraft(String authKey, SparseArray<String> draftArray) {

    }

    @Override
    public void saveDraft(String authKey, SparseArray<String> draftArray) {

    }
}
