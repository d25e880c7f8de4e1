/*
 * A centred 20 sp text cell, at least 54 dp square, that shows one section letter in upper case.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;

/*
 * The letter of a section, drawn at the left of the section's first row.
 */
public class LetterSectionCell extends TextView {

    public LetterSectionCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setTextColor(ContextCompat.getColor(context, R.color.sdk_section_letter));
        int size = (int) (54 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // The cell wraps its content but keeps the minimum size above, so a single letter stays 54
        // dp square unless the text is larger.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLetter(String letter) {
        // A null letter shows nothing. toUpperCase uses the default locale, so the result can
        // depend on the device's language.
        setText(letter == null ? "" : letter.toUpperCase());
    }
}
