/*
 * Base for contact list-row wrappers that share a context, an inflated row view, the bound
 * contact, a choose controller and a free tag. Each subclass constructor inflates its layout into
 * mView, so getView is usable right after construction. Callers then call bindView(Contact) to
 * fill the row. The checkable subclasses read mChooseController during binding, so it must be set
 * before bindView for check marks to show.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;

public abstract class BaseView {

    protected Context mContext;

    protected View mView;

    protected Contact mContact;

    protected BaseChooseController mChooseController;

    protected Object mTag;


    public BaseView(Context context) {
        mTag = null;
        mContext = context;
    }

    /**
     * Stores the contact, including null. Subclasses call this first, so getContact and click
     * handling always see the latest bind.
     */
    public void bindView(Contact contact) {
        mContact = contact;
    }

    /**
     * Cursor binding does nothing here, and none of the subclasses below override it.
     */
    public void bindView(Cursor contact) {}

    public View getView() {
        return mView;
    }

    public BaseChooseController getChooseController(){
        return mChooseController;
    }

    public void setChooseController(BaseChooseController chooseController) {
        mChooseController = chooseController;
    }

    public Contact getContact() {
        return mContact;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
