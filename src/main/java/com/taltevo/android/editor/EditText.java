/*
 * Wraps one inflated android.widget.EditText as a field of the editor, built on the first getView
 * call and reused by every later one. getString reads its text, and the draft methods save and
 * restore that text in a shared draft box under a key made from the draft tag and the field's tag.
 * Before getView runs, getString returns an empty string and the draft methods do nothing.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;

/**
 * A free text field of the post editor: a one-line title (TextStyle.TITLE) or a multi-line body.
 * Its text fills the ${tag} placeholder of the editor's title and content formats.
 */
public class EditText extends EditView {

    public enum TextStyle {
        TITLE, CONTENT
    }

    private String hint;
    private TextStyle textStyle;
    private android.widget.EditText mEditText;

    public EditText(int id, String tag, String hint) {
        this(id, tag, hint, TextStyle.CONTENT);
    }

    public EditText(int id, String tag, String hint, TextStyle textStyle) {
        super(tag);
        this.id = id;
        this.hint = hint;
        this.textStyle = textStyle;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        if (mEditText == null) {
            // TITLE picks the title layout and any other style the content layout; the layout's
            // root must be an EditText, or the cast throws.
            int layout = textStyle == TextStyle.TITLE ? R.layout.topic_editer_title : R.layout.topic_editer_content;
            mEditText = (android.widget.EditText) inflater.inflate(layout, parent, false);
            mEditText.setHint(hint);
            // Applies the visibility stored by setVisibility before the view existed.
            mEditText.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return mEditText;
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        if (mEditText != null)
            mEditText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public android.widget.EditText getEditText() {
        return mEditText;
    }

    @Override
    public String getString() {
        return mEditText == null ? "" : mEditText.getText().toString();
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void useDraft(String draftTag, SparseArray<String> draftBox) {
        if (mEditText == null)
            return;
        // The key is the hashCode of draftTag followed by tagName: draftTag "post" and tag "title"
        // give "posttitle".hashCode(). A key that was never saved yields null from the
        // SparseArray.
        mEditText.setText(draftBox.get((draftTag + tagName).hashCode()));
    }

    @Override
    public void saveDraft(String draftTag, SparseArray<String> draftBox) {
        if (mEditText == null)
            return;
        // Writes under the same key that useDraft reads, so both calls need the same draftTag.
        draftBox.put((draftTag + tagName).hashCode(), mEditText.getText().toString());
    }
}
