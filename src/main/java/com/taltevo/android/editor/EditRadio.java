/*
 * Holds one option for an EditRadioGroup: its id, label and initial selected flag. It builds no
 * view and keeps no draft of its own; the group turns each option into a button.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EditRadio extends EditView{

	public String display;
	public boolean selected = false;
	
	public EditRadio(int id, String display, boolean selected) {
		// The tag name passed up is fixed, so options are told apart only by the id set
		// afterwards.
		super("NO_ID");
		this.id = id;
		this.display =  display;
		this.selected = selected;
	}

	public EditRadio(int id, String display) {
		this(id, display, false);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean checkValid() {
		return true;
	}

	@Override
	public void useDraft(String prefix, SparseArray<String> values) {
	}

	@Override
	public void saveDraft(String prefix, SparseArray<String> values) {
	}
}
