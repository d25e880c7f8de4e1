package com.taltevo.android.vendor.main.fragment;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the cached contacts in the background and hands them to the fragment on its handler.
 * */
class IndexOfContactFragmentClosure2 extends WeakAsyncTask<Object, Object,Object,Object>{
    final IndexOfContactFragment fragment;
    final boolean isMemberActive;

    IndexOfContactFragmentClosure2(IndexOfContactFragment fragment, Object reference) {
        super(reference);
        this.fragment = fragment;

        isMemberActive = EntityHelper.isCurrentMemberActive();
    }

    @Override
    protected Object doInBackground(Object arg1, Object... params) {
        if (isMemberActive) {
            synchronized (fragment) {
                final Map<String, List<Contact>> dataMap = ContactCache
                        .getDataMap(fragment.getActivity(),
                                IndexOfContactFragment.access$700(fragment));
                IndexOfContactFragment.access$900(fragment).post(new Runnable() {

                    @Override
                    public void run() {
                        if(!fragment.isAdded()) {
                            return;
                        }
                        IndexOfContactFragment.access$800(fragment, dataMap);
                    }
                });
            }
        } else {
            IndexOfContactFragment.access$900(fragment).post(new Runnable() {
                @Override
                public void run() {
                    if(!fragment.isAdded()) {
                        return;
                    }
                    IndexOfContactFragment.access$800(fragment, new HashMap<String, List<Contact>>());
                }
            });
        }
        return null;
    }
}
