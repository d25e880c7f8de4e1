/*
 * Serializable holder that pairs a user id with a list of KeyItem entries. Serializing it succeeds
 * only if every KeyItem in the list is itself serializable.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserKey implements Serializable {

    private long userId;
    private ArrayList<KeyItem> keyItems;

    public UserKey() {}

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ArrayList<KeyItem> getKeyItems() {
        return keyItems;
    }

    public void setKeyItems(ArrayList<KeyItem> keyItems) {
        this.keyItems = keyItems;
    }
}
