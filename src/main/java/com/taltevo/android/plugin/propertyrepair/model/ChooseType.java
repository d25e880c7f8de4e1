/*
 * Mutable bean for one selectable entry, holding an id, a type label, a chosen flag, a
 * has-children flag and an untyped payload, each behind a plain getter and setter.
 */
package com.taltevo.android.plugin.propertyrepair.model;

public class ChooseType {
	private long id;
	//类型
	private String type;
	private boolean isChoosen;
	private boolean isHaveChildren;
	/**
	 * Untyped payload, so callers must cast it back to whatever they stored.
	 */
	private Object object;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChoosen() {
		return isChoosen;
	}

	public void setChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}

	public boolean isHaveChildren() {
		return isHaveChildren;
	}

	public void setHaveChildren(boolean isHaveChildren) {
		this.isHaveChildren = isHaveChildren;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
