/*
 * Fetches the contacts for a scene and, after the base class decodes the reply, converts the
 * returned SceneContactDTO list with Contact.toContacts and stores it in ContactCache under this
 * request's API key. All of this handling runs inside an async task, so onBackgroundResult returns
 * before the cache is updated.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.List;

public class ListContactsBySceneRequest extends RestRequestBase {

    public ListContactsBySceneRequest(Context context, ListContactsBySceneCommand command) {
        super(context, command);

        setApi("/ui/user/listContactsByScene");
        setResponseClazz(UserListContactsBySceneRestResponse.class);
    }


    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(
                getContext()) {
            @Override
            protected Object doInBackground(Object weakTarget, Object... params) {
                // The response is read inside the task, and a reply without a body returns early
                // and leaves ContactCache untouched.
                ListContactBySceneRespose listContactBySceneRespose = ((UserListContactsBySceneRestResponse) getRestResponse()).getResponse();
                if (listContactBySceneRespose == null) {
                    return null;
                }
                List<SceneContactDTO> contactDTOs = listContactBySceneRespose.getContacts();
                // The contacts list is not checked, so a null list from the body goes to
                // toContacts as it is.
                ContactCache.updateContactData(getContext(), getApiKey(), Contact.toContacts(contactDTOs));
                return null;
            }
        });
    }
}
