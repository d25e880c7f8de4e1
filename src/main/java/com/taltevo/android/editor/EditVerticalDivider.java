/*
 * A form entry that edits nothing and only draws a divider line. It is always valid, keeps no
 * draft state, and inserts its own view into the parent instead of returning one.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;

public class EditVerticalDivider extends EditView {
    private boolean isSupportMargin = false;//是否支持左右的margin

    public EditVerticalDivider(String tagName) {
        super(tagName);
    }

    public EditVerticalDivider(String tagName,  boolean isSupportMargin) {
        super(tagName);
        this.isSupportMargin = isSupportMargin;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        View view;
        // isSupportMargin chooses the divider layout with left and right margins.
        if (isSupportMargin){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_with_margin, null, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.divider, null, false);
        }

        // The divider is added to parent here and null is returned, so callers get no view to
        // place. Each call adds one more divider.
        parent.addView(view);

        return null;
    }

    @Override
    public void useDraft(String draftTag, SparseArray<String> draftBox) {

    }

    @Override
    public void saveDraft(String draftTag, SparseArray<String> draftBox) {

    }
}
