package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class AccessCategory implements Serializable {
    private long id;
    private String name;
    private byte communityType;
    private boolean isSelect;

    public long getId() {
        long id = this.id;
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        String name = this.name;
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getCommunityType() {
        byte communityType = this.communityType;
        return communityType;
    }

    public void setCommunityType(byte communityType) {
        this.communityType = communityType;
    }

    public boolean isSelect() {
        boolean isSelect = this.isSelect;
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public AccessCategory() {
    }

}
