package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;

import java.util.List;

class IndexOfContactFragmentClosure7 extends Thread {

    final IndexOfContactFragment fragment;
    final String keyword;
    IndexOfContactFragmentClosure7(IndexOfContactFragment fragment, String keyword) {
        super();
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        super.run();
        final List<Contact> contactReuslt = ContactCache.searchContact(
                fragment.getActivity(), IndexOfContactFragment.access$700(fragment),
                this.keyword);

        final Activity activity = fragment.getActivity();
        if (contactReuslt != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignore results of a search whose keyword is no longer current
                    if (keyword.equals(IndexOfContactFragment.access$2000(fragment))) {
                        if (IndexOfContactFragment.access$1800(fragment)
                                .getVisibility() == View.GONE) {
                            IndexOfContactFragment.access$1800(fragment)
                                    .setLayoutAnimation(IndexOfContactFragment.access$2100(fragment));
                            IndexOfContactFragment.access$1800(fragment)
                                    .setVisibility(View.VISIBLE);
                        }

                        IndexOfContactFragment.access$2200(fragment).setData(contactReuslt);

                        if (IndexOfContactFragment.access$2200(fragment).getCount() == 0) {
                            IndexOfContactFragment.access$2200(fragment).hide();
                            if (IndexOfContactFragment.access$2300(fragment)
                                    .getVisibility() == View.GONE) {
                                IndexOfContactFragment.access$2300(fragment)
                                        .setLayoutAnimation(IndexOfContactFragment.access$2100(fragment));
                                IndexOfContactFragment.access$2300(fragment)
                                        .setVisibility(View.VISIBLE);
                            }
                        } else {
                            IndexOfContactFragment.access$2200(fragment).show();
                            if (IndexOfContactFragment.access$2300(fragment)
                                    .getVisibility() == View.VISIBLE) {
                                IndexOfContactFragment.access$2300(fragment)
                                        .setLayoutAnimation(IndexOfContactFragment.access$2400(fragment));
                                IndexOfContactFragment.access$2300(fragment)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

        }
    }
}
