package com.taltevo.android.contacts.fragment;

import java.util.TreeMap;

class ContactsMultiChooseFragmentClosure1x2 implements Runnable {
    final ContactsMultiChooseFragmentClosure closure;

    ContactsMultiChooseFragmentClosure1x2(ContactsMultiChooseFragmentClosure closure) {
        this.closure = closure;
    }

    @Override
                    public void run() {
                        if (!closure.this$0.isAdded()) {
                            return;
                        }
                        ContactsMultiChooseFragment.access$100(closure.this$0).setData(new TreeMap());
                    }
}
