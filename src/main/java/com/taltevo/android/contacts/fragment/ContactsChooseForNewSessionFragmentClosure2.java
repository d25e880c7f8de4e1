package com.taltevo.android.contacts.fragment;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.List;
import java.util.Map;

class ContactsChooseForNewSessionFragmentClosure2 extends WeakAsyncTask<Object, Object, Object, Object> {
    final ContactsChooseForNewSessionFragment fragment;
    final boolean isMemberActive;

    ContactsChooseForNewSessionFragmentClosure2(ContactsChooseForNewSessionFragment fragment, Object thisRefActivityOrFragment) {
        super(thisRefActivityOrFragment);
        this.fragment = fragment;
        this.isMemberActive = EntityHelper.isCurrentMemberActive();
    }

    @Override
    protected Object doInBackground(Object thisRef, Object... params) {
        if (this.isMemberActive) {
            synchronized (this.fragment) {
                Map<String, List<Contact>> dataMap = ContactCache.getDataMap(this.fragment.getActivity(), ContactsChooseForNewSessionFragment.access$400(this.fragment));
                ContactsChooseForNewSessionFragment.access$800(this.fragment).post(new ContactsChooseForNewSessionFragment$2$1(this, dataMap));
            }
        } else {
            ContactsChooseForNewSessionFragment.access$800(this.fragment).post(new ContactsChooseForNewSessionFragment$2$2(this));
        }
        return null;
    }
}
