/*
 * Shows a titled single-choice list built from editRadios and reports the chosen option's id and
 * label. getView inflates the layout once, caches it, and adds one RadioButton per option whose
 * view id is that option's id, so the group's checked id maps straight back to an option.
 * getServiceType and getString read the live RadioGroup once it exists and otherwise fall back to
 * each option's selected flag. Drafts store the checked id under the hash of prefix plus tagName,
 * and are read or written only after getView has built the group.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

public class EditRadioGroup extends EditView {

    private View view;
    private RadioGroup radioGroup;

	public String display;
	/**
	 * Returned by getServiceType when there are no options, or when none is flagged selected
	 * before the view exists.
	 */
	private int serviceTypeId = -1;
    /**
     * parent装有至少2个孩子的话才能变成可选状态
     */
	public EditRadio[] editRadios = null;
	
	public EditRadioGroup(String tagName) {
		super(tagName);
	}

	public EditRadioGroup(String tagName, int serviceTypeId) {
		super(tagName);

        this.serviceTypeId = serviceTypeId;
    }

    @Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		// With null or a single option no view is built, so radioGroup stays null and drafts are
		// skipped; a single option is still reported by getServiceType and getString.
		if(this.editRadios == null){
			return null;
		}else if(this.editRadios.length <= 1){
			return null;
		}

		if (view != null) {
			return view;
		}

		TaltevoApp.getContext();
		view = inflater.inflate(R.layout.topic_editer_radiogroup, parent, false);

        TextView tvName = (TextView) view.findViewById(R.id.edit_radiogroup_name);
 		tvName.setText(display);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.edit_radiogroup);
        this.radioGroup = radioGroup;
		for(int i = 0; i < this.editRadios.length; i++){
			 RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.fragment_forum_edit_radio, radioGroup, false);
			 radioButton.setText(this.editRadios[i].display);
             // Using the option id as the button's view id lets getCheckedRadioButtonId and
             // check() work directly in option ids.
             radioButton.setId(this.editRadios[i].id);
             radioGroup.addView(radioButton);
             
             if (this.editRadios[i].selected) {
            	 radioGroup.check(this.editRadios[i].id);
			 }
		}

        // visibility may have been set before the view existed, so it is applied here;
        // setVisibility handles later changes.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void setVisibility(boolean visibility) {
		super.setVisibility(visibility);
		if(view == null){
			return;
		}
		view.setVisibility(this.visibility ? View.VISIBLE : View.GONE);
	}
	
	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public int getServiceType(){
        if (this.editRadios == null) {
            return serviceTypeId;
        } else if (this.editRadios.length == 0) {
            return serviceTypeId;
        } else if (this.editRadios.length == 1) {
            return this.editRadios[0].id;
        }

        // Once the widget exists its checked id wins over the selected flags; with nothing checked
        // RadioGroup returns -1, not serviceTypeId.
        if (radioGroup != null) {
            return radioGroup.getCheckedRadioButtonId();
        }
        for (int i = 0; i < editRadios.length; i++) {
            if (editRadios[i].selected) {
                return editRadios[i].id;
            }
        }
        return serviceTypeId;
	}

	@Override
	public boolean checkValid() {
		return true;
	}

	@Override
	public String getString() {
        if (this.editRadios == null) {
            return "";
        } else if (this.editRadios.length == 0) {
            return "";
        } else if (this.editRadios.length == 1) {
            return this.editRadios[0].display;
        }

		if (radioGroup != null) {
            int checkedId = radioGroup.getCheckedRadioButtonId();
			for (int i = 0; i < editRadios.length; i++) {
                if (editRadios[i].id == checkedId) {
                    return editRadios[i].display;
                }
            }
		} else {
			for (int i = 0; i < editRadios.length; i++) {
                if (editRadios[i].selected) {
                    return editRadios[i].display;
                }
            }
		}
		// Reached when no option matches, for example when nothing is checked; the result then
		// comes from EditView.
		return super.getString();
	}

	@Override
	public void useDraft(String prefix, SparseArray<String> values) {
		if (radioGroup == null || tagName == null) {
			return;
		}
		
		try{
		
			// A missing entry or non-numeric text makes Integer.valueOf throw, which is caught so
			// the current selection stays as it is.
			radioGroup.check(Integer.valueOf(values.get( (prefix + tagName).hashCode() )));
		
		}catch(Exception e){
			
		}
	}

	@Override
	public void saveDraft(String prefix, SparseArray<String> values) {
		if (radioGroup == null || tagName == null) {
			return;
		}
		
		// Stores -1 when nothing is checked; useDraft later passes that to check(), which clears
		// the selection.
		values.put( (prefix + tagName).hashCode(), String.valueOf(radioGroup.getCheckedRadioButtonId()) );
	}

    /**
     * 隐藏标题
     */
    public void hideTitle () {
        // Has an effect only after getView has built the row.
        if (view == null) {
            return;
        }

        view.findViewById(R.id.edit_radiogroup_name).setVisibility(View.GONE);
    }
}
