package com.taltevo.android.contacts.fragment;

import com.taltevo.android.R;

import java.util.TreeMap;

class ContactsChooseForNewSessionFragment$2$2 implements Runnable {
    final ContactsChooseForNewSessionFragmentClosure2 closure;

    ContactsChooseForNewSessionFragment$2$2(ContactsChooseForNewSessionFragmentClosure2 closure) {
        this.closure = closure;
    }

    @Override
    public void run() {
        if (this.closure.fragment.isAdded()) {
            ContactsChooseForNewSessionFragment.access$500(this.closure.fragment).setData(new TreeMap());
            ContactsChooseForNewSessionFragment.access$600(this.closure.fragment).setText(this.closure.fragment.getString(R.string.total_count, new Object[]{Integer.valueOf(ContactsChooseForNewSessionFragment.access$500(this.closure.fragment).getCount())}));
            if (ContactsChooseForNewSessionFragment.access$700(this.closure.fragment) != null) {
                // The empty hint is only shown for the default and family scenes
                switch (ContactsChooseForNewSessionFragment.access$700(this.closure.fragment)) {
                    case DEFAULT:
                    case FAMILY:
                        ContactsChooseForNewSessionFragment.access$300(this.closure.fragment).setVisibility(0);
                        ContactsChooseForNewSessionFragment.access$300(this.closure.fragment).setText("");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
