package com.taltevo.android.contacts.fragment;

import com.taltevo.android.R;

import java.util.Map;

class ContactsMultiChooseFragmentClosure1x1 implements Runnable {
    final ContactsMultiChooseFragmentClosure closure;
    final Map map;

    ContactsMultiChooseFragmentClosure1x1(ContactsMultiChooseFragmentClosure closure, Map map) {
        this.closure = closure;
        this.map = map;
    }

    @Override
            public void run() {
                if (!closure.fragment.isAdded()) {
                    return;
                }
                ContactsMultiChooseFragment.access$100(closure.fragment).setData(map);
                ContactsMultiChooseFragment.access$200(closure.fragment).setText(closure.fragment.getString(R.string.total_count, ContactsMultiChooseFragment.access$100(closure.fragment).getCount()));
            }
}
