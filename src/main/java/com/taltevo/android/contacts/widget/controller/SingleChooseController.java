/*
 * Keeps one ticked contact by clearing the selection before the base check, and restores it when
 * that check refuses.
 */
package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

import java.util.HashMap;
import java.util.Map;

public class SingleChooseController extends BaseChooseController{
    public SingleChooseController() {
        super();
    }

    @Override
    public boolean check(Contact contact) {
        Map<String, Contact> previous = new HashMap<>(this.mChoosenList);
        this.mChoosenList.clear();
        // With the map just cleared, the base check adds a valid contact rather than toggling it
        // off.
        boolean checked = super.check(contact);
        if (!checked) {
            this.mChoosenList.putAll(previous);
        }
        return checked;
    }
}
