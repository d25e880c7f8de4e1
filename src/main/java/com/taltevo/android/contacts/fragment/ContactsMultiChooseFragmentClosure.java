package com.taltevo.android.contacts.fragment;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.List;
import java.util.Map;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ContactsMultiChooseFragmentClosure extends WeakAsyncTask<Object, Object, Object, Object> {
    private static transient boolean[] $jacocoData = null;
    final ContactsMultiChooseFragment this$0;

    ContactsMultiChooseFragmentClosure(ContactsMultiChooseFragment contactsMultiChooseFragment, Object obj) {
        super(obj);
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = contactsMultiChooseFragment;
        $jacocoInit[0] = true;
    }

    @Override // com.taltevo.android.volley.vendor.thread.WeakAsyncTask
    protected void onPostExecute(Object target, Object result) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[12] = true;
    }

    @Override // com.taltevo.android.volley.vendor.thread.WeakAsyncTask
    protected Object doInBackground(Object target, Object... params) {
        boolean[] $jacocoInit = $jacocoInit();
        // Cached contacts are only loaded while the current member is active
        if (EntityHelper.isCurrentMemberActive()) {
            synchronized (this.this$0) {
                $jacocoInit[1] = true;
                if (!this.this$0.isAdded()) {
                    $jacocoInit[2] = true;
                } else if (this.this$0.getActivity().isFinishing()) {
                    $jacocoInit[4] = true;
                } else {
                    $jacocoInit[3] = true;
                    Map<String, List<Contact>> dataMap = ContactCache.getDataMap(this.this$0.getActivity(), ContactsMultiChooseFragment.access$000(this.this$0));
                    if (dataMap != null) {
                        $jacocoInit[6] = true;
                        ContactsMultiChooseFragment.access$300(this.this$0).post(new ContactsMultiChooseFragmentClosure1x1(this, dataMap));
                        $jacocoInit[9] = true;
                        $jacocoInit[11] = true;
                        return null;
                    }
                    $jacocoInit[7] = true;
                    return null;
                }
                $jacocoInit[5] = true;
                return null;
            }
        }
        ContactsMultiChooseFragment.access$300(this.this$0).post(new ContactsMultiChooseFragmentClosure1x2(this));
        $jacocoInit[10] = true;
        $jacocoInit[11] = true;
        return null;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(-2991409293289687924L, "com/taltevo/android/contacts/fragment/ContactsMultiChooseFragment$1", 13);
        $jacocoData = probes;
        return probes;
    }
}
