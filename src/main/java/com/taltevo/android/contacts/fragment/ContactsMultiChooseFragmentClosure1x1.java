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
                if (!closure.this$0.isAdded()) {
                    return;
                }
                ContactsMultiChooseFragment.access$100(closure.this$0).setData(map);
                ContactsMultiChooseFragment.access$200(closure.this$0).setText(closure.this$0.getString(R.string.total_count, ContactsMultiChooseFragment.access$100(closure.this$0).getCount()));
            }
}
