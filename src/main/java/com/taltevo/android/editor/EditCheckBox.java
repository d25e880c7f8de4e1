/*
 * A form row holding a labelled switch. Its on/off state lives in isChecked until getView builds
 * the SwitchCompat, and is read from the switch after that. getView inflates the row once and
 * caches it. getString, isChecked and saveDraft prefer the live switch when it exists. useDraft
 * restores a saved "true"/"false" string keyed by the hash of uuid plus tagName, and pushes it
 * into the switch only if the switch has been created.
 */
package com.taltevo.android.editor;

import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;

public class EditCheckBox extends EditView implements View.OnClickListener{

    private String displayName;
    /**
     * Initial state and the fallback before the switch exists; getString and saveDraft refresh it
     * from the switch.
     */
    private boolean isChecked;
    private SwitchCompat checkBox;
    private View view;
    private View dividerMargin, dividerNoMarin;
    /**
     * Chooses which of the two divider views is shown; the other is set to GONE.
     */
    private boolean hasMargin = false;

    public EditCheckBox(int type, String tagName, String displayName, boolean isChecked, boolean hasMargin ) {
        super(tagName);
        this.displayName = displayName;
        this.isChecked = isChecked;
        this.hasMargin = hasMargin;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup contentVg) {

        // Later calls return the cached row, so a different contentVg passed then is ignored.
        if(view != null)
            return view;

        this.view = inflater.inflate(R.layout.topic_editer_checkbox,contentVg,false);
        // Tapping anywhere on the row flips the switch through onClick.
        view.setOnClickListener(this);

        dividerMargin = view.findViewById(R.id.divider_margin);
        dividerNoMarin = view.findViewById(R.id.divider_no_margin);
        if(hasMargin){
            dividerMargin.setVisibility(View.VISIBLE);
            dividerNoMarin.setVisibility(View.GONE);
        }else{
            dividerMargin.setVisibility(View.GONE);
            dividerNoMarin.setVisibility(View.VISIBLE);
        }

        TextView nameView = (TextView) view.findViewById(R.id.topic_editer_checkbox_name);
        nameView.setText(displayName);
        checkBox = (SwitchCompat) view.findViewById(R.id.topic_editer_checkbox_view);
        checkBox.setChecked(isChecked);

        return view;
    }

    @Override
    public String getString() {
        if(checkBox != null){
            isChecked = checkBox.isChecked();
        }
        return String.valueOf(isChecked);
    }

    public boolean isChecked() {
        if(checkBox != null){
            return checkBox.isChecked();
        }else{
            return isChecked;
        }

    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void useDraft(String uuid, SparseArray<String> draft) {
        // Same key as saveDraft writes: the hashCode of uuid concatenated with tagName.
        String checkedStr = draft.get((uuid + tagName).hashCode());
        if (checkedStr == null) {
            return;
        }

        try {
            // Boolean.valueOf gives true only for "true" in any letter case; any other string
            // yields false rather than throwing.
            isChecked = Boolean.valueOf(checkedStr);
        } catch (Exception e) {
            // keep the current state
        }

        // Before getView the restored value stays in isChecked and is applied when the switch is
        // created.
        if (checkBox == null) {
            return;
        }

        checkBox.setChecked(isChecked);
    }

    @Override
    public void saveDraft(String uuid, SparseArray<String> draft) {
        if(checkBox != null){
            isChecked = checkBox.isChecked();
        }
        // Stored as "true" or "false", which useDraft parses back.
        draft.put((uuid + tagName).hashCode(), String.valueOf(isChecked));
    }

    @Override
    public void onClick(View view) {
        // The listener is only registered in getView, so checkBox is already set here.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
