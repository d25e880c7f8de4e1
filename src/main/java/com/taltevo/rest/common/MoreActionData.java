/*
 * Carries an item location and an item group, is Serializable, and prints both in a fixed toString
 * format.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class MoreActionData implements Serializable {
    private String itemLocation;
    private String itemGroup;

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the word null, e.g.
        // MoreActionData{itemLocation=null, itemGroup=g}.
        return "MoreActionData{" + "itemLocation=" + itemLocation + ", " + "itemGroup=" + itemGroup + "}";
    }
}
