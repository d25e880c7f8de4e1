/*
 * Holds one selectable entry: an integer id, a display title, and an optional attached object that
 * stays null when the two-argument constructor is used.
 */
package com.taltevo.android.sdk.widget.dialog;

public class MenuDialogItem {
	
	public int id;
	public String title;
	public Object object;
	
	public MenuDialogItem(int id, String title) {
		super();
		this.id = id;
		this.title = title;
	}

	public MenuDialogItem(int id, String title, Object object) {
		super();
		this.id = id;
		this.title = title;
		this.object = object;
	}
	
	@Override
	public String toString() {
		return "MenuDialogItem [id=" + id + ", title=" + title + ", object="
				+ object + "]";
	}
	
}
