/*
 * Serializable bean for a category: a long id, a String name, a byte communityType and a selection
 * flag, each stored and returned unchanged by its getter and setter.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class AccessCategory implements Serializable {
    private long id;
    private String name;
    private byte communityType;
    /**
     * Exposed as isSelect() and setSelect(), so bean introspection names this property select.
     */
    private boolean isSelect;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getCommunityType() {
        return this.communityType;
    }

    public void setCommunityType(byte communityType) {
        this.communityType = communityType;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public AccessCategory() {
    }
}
