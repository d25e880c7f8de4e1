/*
 * Shows the members of one enterprise organization in a contact list widget, filled from the local
 * contact cache and refreshed when that cache changes. The static launcher puts the organization
 * id into an intent; once the view exists, the fragment builds the widget, registers for cache
 * changes, renders cached data and requests the organization's contacts from the server. The
 * request's API key is kept in a field and used as the key for later cache reads. Tapping a member
 * opens their profile only when the contact has a non-zero id.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.contact.ListContactsByEnterpriseIdRequest;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdCommand;

import java.util.List;
import java.util.Map;

public class EnterpriseMemberFragment extends BaseFragment implements ChangeNotifier.ContentListener{
    private static final String KEY_ORGANIZATION_ID = "key_organization_id";
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * updateUI posts widget updates through it from the background task.
     */
    Handler mHandler = new Handler();
    private ChangeNotifier mNotifer;
    /**
     * The same instance is registered with the ChangeNotifier and compared by reference in
     * onContentDirty.
     */
    private Uri mUri = CacheProvider.CacheUri.CONTACT;
    private LinearLayout mContainer;
    ContactWidget mContactWidget;
    private long mOrganizationId = 0L;

    String mApiKey;

    /**
     * Puts the fragment class name and organization id into an intent for FragmentLaunch; initData
     * later reads the id from the fragment arguments under the same KEY_ORGANIZATION_ID key.
     */
    public static void actionActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", EnterpriseMemberFragment.class.getName());
        intent.putExtra(KEY_ORGANIZATION_ID, organizationId);
        // No organization, nothing to show
        if (0L == organizationId) {
            return;
        }
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_member, container, false);
        setTitle(R.string.left_enterprise_member);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops onContentDirty from reaching a fragment whose widget is
        // being torn down.
        if (null != mNotifer) {
            mNotifer.unregister();
        }

        super.onDestroyView();
    }

    private void initViews(View view) {
        mContainer = (LinearLayout)view.findViewById(R.id.container);
        mContactWidget = new ContactWidget(getActivity(), ContactViewType.ENTERPRISECONTACT_WITH_CALL);
        mContactWidget.setOnItemListener(mOnItemListener);
        mContactWidget.setIndexBarVisibility(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mContactWidget.getView(), params);
    }

    private void initData() {
        // Throws if the fragment has no arguments; a missing key yields 0L, which makes
        // loadContacts return without a request.
        mOrganizationId = getArguments().getLong(KEY_ORGANIZATION_ID);

        mNotifer = new ChangeNotifier(getActivity(), new Uri[]{mUri}, this).register();
        // Runs before loadContacts, so this first cache read passes mApiKey while it is still
        // null; later reads come through onContentDirty.
        updateUI();
        loadContacts();
    }

    private void loadContacts() {
        ListContactsByEnterpriseIdCommand command = new ListContactsByEnterpriseIdCommand();
        command.setEnterpriseId(mOrganizationId);
        // With id 0 no request is made and mApiKey keeps its previous value.
        if (0L == command.getEnterpriseId()) {
            return;
        }

        ListContactsByEnterpriseIdRequest request = new ListContactsByEnterpriseIdRequest(getActivity(), command);
        // Stored so updateUI reads the cache entry for this request.
        mApiKey = request.getApiKey();
        executeRequest(request.call());
    }

    private void updateUI() {
        // Either check failing means there is no live activity to read the cache with or show
        // results in.
        if (!isAdded()) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // Read the cached contacts off the main thread, then hand them to the widget on the main thread
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
            @Override
            protected Object doInBackground(Object p, Object... params) {
                // Locking on the fragment keeps this cache read and the setData call below from
                // running at the same time.
                synchronized (EnterpriseMemberFragment.this) {
                    final Map<String, List<Contact>> map = ContactCache.getDataMap(getActivity(), mApiKey);
                    // A null map leaves the widget showing whatever it had before.
                    if (null != map) {
                        // Setting data on the widget is done through mHandler instead of in this
                        // background thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been removed between posting and running,
                                // so this is checked again.
                                if(!isAdded()) {
                                    return;
                                }

                                synchronized (EnterpriseMemberFragment.this) {
                                    mContactWidget.setData(map);
                                }
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object p, Object result) {
            }
        });
    }

    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int position, long id, Contact contact) {
            if (null == contact) {
                return;
            }

            // Contacts with a null or 0 id, for example a member listed without an account, get
            // the unregistered toast instead of a profile.
            if (null == contact.getId()) {
                ToastManager.toast(getActivity(), R.string.enterprise_user_unregistered);
                return;
            }

            if (0 == contact.getId()) {
                ToastManager.toast(getActivity(), R.string.enterprise_user_unregistered);
                return;
            }

            UserInfoActivity.actionActivity(getActivity(), contact.getId());
        }

        @Override
        public void onItemCheck(int position, Contact contact, boolean checked) {

        }

        @Override
        public void onItemLongClick(int position, long id, Contact contact) {

        }
    };

    @Override
    public void onContentDirty(Uri uri) {
        if (null == uri) {
            return;
        }

        // Compares references, so only a Uri object identical to mUri triggers a refresh; an equal
        // but separate Uri instance is ignored.
        if (uri != mUri) {
            return;
        }

        updateUI();
    }


}
