package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

public class SingleChooseController extends BaseChooseController{
    public SingleChooseController() {
        super();
    }

    @Override
    public boolean check(Contact contact) {
        this.mChoosenList.clear();
        return super.check(contact);
    }
}
