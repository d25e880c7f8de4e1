/*
 * Fetches an enterprise's contacts with a GET call and, after the base handling, writes them into
 * the contact cache from a WeakAsyncTask. The reply's contact list is converted with
 * Contact.enterpriseToContacts, and the write is keyed by this request's API key.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdCommand;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdRestResponse;

public class ListContactsByEnterpriseIdRequest extends RestRequestBase {

    public ListContactsByEnterpriseIdRequest(Context context, ListContactsByEnterpriseIdCommand command) {
        super(context, command);

        setApi("/contact/listContactsByEnterpriseId");
        setResponseClazz(ListContactsByEnterpriseIdRestResponse.class);
        setMethod(Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListContactsByEnterpriseIdCommand command = ((ListContactsByEnterpriseIdCommand)getCommand());
        // An enterprise id of 0 skips the cache update altogether, so only contacts of a real
        // enterprise are stored.
        if (0L == command.getEnterpriseId()) {
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The reply is cast to the response type set in the constructor, and getApiKey
                // ties the stored contacts to this request's API key.
                ContactCache.updateContactData(getContext(), getApiKey(), Contact.enterpriseToContacts(((ListContactsByEnterpriseIdRestResponse) getRestResponse()).getResponse().getContacts()));
                return null;
            }
        });
    }
}
