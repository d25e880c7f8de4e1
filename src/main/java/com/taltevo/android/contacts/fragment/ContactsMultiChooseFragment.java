/*
 * Shows a contact list inside a ContactsMultiChooseActivity and lets the user pick members from
 * it, one at a time or several together. Picks go into the list read from the activity, and each
 * add or removal is passed to the activity's views. Settings are read from the activity in
 * onCreate, and initViews builds the widget for the current scene type. Contacts are first drawn
 * from ContactCache by a background task, then requested from the server, and a ChangeNotifier on
 * the contact cache uri re-runs that cache load whenever it reports a change. Tapping the
 * apartment header swaps this fragment for the activity's apartment chooser.
 */
package com.taltevo.android.contacts.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.ApartmentMultiChooseFragment;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactsMultiChooseFragment extends BaseFragment implements RestCallback
        , ContactsMultiChooseActivity.ContainerListener
        , ChangeNotifier.ContentListener
        , View.OnClickListener {
    private TextView mTvListTitle;
    TextView mTvMemberCount;
    private ViewGroup mContainer;
    private View mHeader;
    private View mLayoutApartmentHeader;
    ContactWidget mContactWidget;
    private ChangeNotifier mNotifier;
    /**
     * Cache key read from a list-contacts request in generateApiKey; LoadContactsTask uses it to
     * look up cached contacts, so it must be set before updateUI runs.
     */
    String mApiKey;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the
     * background task uses it to hand cache results back for drawing.
     */
    Handler mHandler = new Handler();
    /**
     * Replaced in onCreate by the activity's added-member list; add and remove here go through
     * contains, so toggling relies on Contact equality.
     */
    private ArrayList<Object> mSelectedList = new ArrayList<>();
    private ArrayList<String> mAttachMemberIds = new ArrayList<String>();
    /**
     * These defaults stay in effect when the host is not a ContactsMultiChooseActivity, since
     * onCreate then returns before reading the activity.
     */
    private boolean mSelfCheckable = false;
    private ApartmentMultiChooseFragment mFragmentApartment;
    private String mActionBarTitle;
    /**
     * A null mode from the activity is treated like MULTI when the widget view type is chosen.
     */
    private ContactsMultiChooseActivity.ChooseMode mChooseMode = ContactsMultiChooseActivity.ChooseMode.MULTI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either early return leaves the field defaults and skips listener registration; onDestroy
        // guards its matching removal with the same type test.
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof ContactsMultiChooseActivity)) {
            return;
        }
        ContactsMultiChooseActivity activity = (ContactsMultiChooseActivity) getActivity();
        mActionBarTitle = activity.getActionBarTitle();
        mSelfCheckable = activity.isSelfCheckable();
        mSelectedList = activity.getAddedMemberList();
        mAttachMemberIds = activity.getAttachMemberIdList();
        mChooseMode = activity.getChooseMode();

        // Lets the activity report taps on its selected-member container back through
        // onContainerItemClick; removed again in onDestroy.
        activity.addContactContainerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_multi_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or empty title from the activity falls back to the default add-member string,
        // which initViews then shows.
        if (Utils.isNullString(mActionBarTitle)) {
            mActionBarTitle = getString(R.string.contacts_add_member);
        }
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_apartment:
                // The apartment chooser belongs to the activity; if the activity has none, the tap
                // does nothing.
                mFragmentApartment = (ApartmentMultiChooseFragment) ((ContactsMultiChooseActivity) getActivity()).fragmentApartment;
                if(mFragmentApartment == null){
                    return;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Adding only when not yet added lets later taps reuse the same instance and just
                // hide and show.
                if (!mFragmentApartment.isAdded()) {
                    transaction.add(R.id.container, mFragmentApartment, ApartmentMultiChooseFragment.class.getName());
                }
                transaction.hide(this);
                transaction.show(mFragmentApartment);
                transaction.commit();
                // When this fragment is shown again, onHiddenChanged puts its own title back.
                setTitle(R.string.contacts_neighbor_apartment);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle(mActionBarTitle);
        }
    }

    @Override
    public void onDestroyView() {
        // The notifier is created in initViews and its callback redraws this view's widget, so it
        // is released together with the view.
        if (mNotifier != null) {
            mNotifier.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && getActivity() instanceof ContactsMultiChooseActivity) {
            ((ContactsMultiChooseActivity) getActivity()).removeContactsContainerListener(this);
        }

        super.onDestroy();
    }

    private void initViews() {
        setTitle(mActionBarTitle);
        mContainer = (ViewGroup) findViewById(R.id.layout_container);
        // Inflated without a parent; the header is attached to the list later through addHeader.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_add_group_member, null);
        mLayoutApartmentHeader = mHeader.findViewById(R.id.layout_apartment_header);
        mTvListTitle = (TextView) mHeader.findViewById(R.id.tv_count_title);
        mTvMemberCount = (TextView) mHeader.findViewById(R.id.tv_member_count);

        // An unknown scene code returns here before the widget, notifier and loads are set up,
        // leaving mContactWidget null; onContainerItemClick checks for that.
        SceneType currentSceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if(currentSceneType == null){
            return;
        }

        switch (currentSceneType){
            case FAMILY:
            case PM_ADMIN:
                // Resident scenes list neighbours and show the apartment entry; enterprise-like
                // scenes, PM_TASK included, list colleagues without it.
                uiForResident();
                break;
            case DEFAULT:
            case PARK_TOURIST:
            case ENTERPRISE:
            case ENTERPRISE_NOAUTH:
                uiForEnterprise();
                break;
            case PM_TASK:
                uiForEnterprise();
                break;
        }

        // These calls need the widget that uiForResident or uiForEnterprise created above.
        mContactWidget.addHeader(mHeader);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.setAttachList(mAttachMemberIds);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mContactWidget.getView(), params);
        mContactWidget.setOnItemListener(mOnItemListener);

        // Order matters from here: the api key is set before updateUI so the cache task looks up
        // the right entry, and the cached list is drawn before the network request is sent.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTACT, this).register();
        initListeners();
        generateApiKey();
        updateUI();
        loadContacts();
    }

    private void uiForResident(){
        mTvListTitle.setText(R.string.contacts_neighbor_list);
        mLayoutApartmentHeader.setVisibility(View.VISIBLE);
        ContactViewType contactViewType;
        // Example: SINGLE gives NEIGHBOR_SINGLECHOOSE, while null or MULTI give
        // NEIGHBOR_MULTICHOOSE.
        if (mChooseMode == null) {
            contactViewType = ContactViewType.NEIGHBOR_MULTICHOOSE;
        } else if ((mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE)) {
            contactViewType = ContactViewType.NEIGHBOR_SINGLECHOOSE;
        } else {
            contactViewType = ContactViewType.NEIGHBOR_MULTICHOOSE;
        }
        mContactWidget = new ContactWidget(getActivity(), contactViewType, mSelfCheckable);
    }

    private void uiForEnterprise(){
        mTvListTitle.setText(R.string.contacts_colleague);
        mLayoutApartmentHeader.setVisibility(View.GONE);
        ContactViewType contactViewType;
        // Same mode mapping as uiForResident, onto the enterprise contact view types.
        if (mChooseMode == null) {
            contactViewType = ContactViewType.ENTERPRISECONTACT_MULTICHOOSE;
        } else if (mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) {
            contactViewType = ContactViewType.ENTERPRISECONTACT_SINGLECHOOSE;
        } else {
            contactViewType = ContactViewType.ENTERPRISECONTACT_MULTICHOOSE;
        }
        mContactWidget = new ContactWidget(getActivity(), contactViewType, mSelfCheckable);
    }

    public void initListeners() {
        // Only the apartment row gets a click listener, and it is visible only in resident scenes.
        mHeader.findViewById(R.id.layout_apartment).setOnClickListener(this);
    }

    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {

        @Override
        public void onItemClick(int position, long headerId, Contact contact) {

        }

        // isChecked is not read; whether a tap adds or removes depends on whether the contact is
        // already in mSelectedList. Null contacts and contacts without an id are ignored.
        @Override
        public void onItemCheck(int position, Contact contact, boolean isChecked) {
            if (contact == null) {
                return;
            }
            if (contact.getId() == null) {
                return;
            }
            // The list is changed and the row unchecked before the activity type check, so the
            // selection stays updated even under another host; only the activity call is skipped.
            if (mSelectedList.contains(contact)) {
                mSelectedList.remove(contact);
                mContactWidget.unCheckContact(contact);
                if(!(getActivity() instanceof ContactsMultiChooseActivity)) return;

                ((ContactsMultiChooseActivity) getActivity()).subViewByModel(contact);
            } else {
                // single choice keeps only the latest contact
                if (mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) {
                    // Example in SINGLE mode: with [A] selected, checking B clears the list and
                    // then adds B, leaving [B], and the activity gets addView(B).
                    mSelectedList.clear();
                }
                mSelectedList.add(contact);

                if(!(getActivity() instanceof ContactsMultiChooseActivity)) return;
                ((ContactsMultiChooseActivity) getActivity()).addView(contact);
            }
        }

        @Override
        public void onItemLongClick(int position, long headerId, Contact contact) {

        }
    };

    private void generateApiKey() {
        // The request is built from the same command as loadContacts but is not sent; only its api
        // key is kept.
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), getListContactsBySceneCommand());
        request.setRestCallback(this);
        mApiKey = request.getApiKey();
    }

    private void loadContacts() {
        // A fresh request is built and sent; the REST callbacks below do not touch the list, which
        // is drawn only from the cache through updateUI.
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), getListContactsBySceneCommand());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private ListContactsBySceneCommand getListContactsBySceneCommand(){
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        // Every request carries the current scene token and an isSignedup value of 1.
        cmd.setIsSignedup((byte) 1);
        return cmd;
    }

    private void updateUI() {
        // Passes the fragment both as the task's weak target and as its fragment field; the task
        // reads through the field.
        ThreadUtil.executeAsyncTask(new LoadContactsTask(this, this));
    }

    /**
     * Only unchecks the row in the widget and leaves mSelectedList as it is; non-Contact objects
     * and calls before the widget exists are ignored.
     */
    @Override
    public void onContainerItemClick(Object object) {
        if (mContactWidget == null) {
            return;
        }
        if (!(object instanceof Contact)) {
            return;
        }
        mContactWidget.unCheckContact((Contact) object);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restMessage) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Each change reported on the contact cache uri reloads the list from the cache on a
        // background thread.
        updateUI();
    }

    /**
     * Unchecks every selected contact and clears the selection.
     */
    public void clearChoose(){
        // Null and non-Contact entries are skipped when unchecking but still removed by the final
        // clear; if the list holds contacts, mContactWidget must already exist.
        if(mSelectedList != null){
            for(
            Object object: mSelectedList){
                if(object == null){
                    continue;
                }
                if((object instanceof Contact)){
                    mContactWidget.unCheckContact((Contact)object);
                }
            }
            mSelectedList.clear();
        }
    }

    /**
     * Reads cached contacts off the main thread and posts the result to the fragment's handler for
     * drawing.
     */
    private static class LoadContactsTask extends WeakAsyncTask<Object, Object, Object, Object> {
        final ContactsMultiChooseFragment fragment;

        LoadContactsTask(ContactsMultiChooseFragment contactsMultiChooseFragment, Object obj) {
            super(obj);
            this.fragment = contactsMultiChooseFragment;
        }

        @Override // com.taltevo.android.volley.vendor.thread.WeakAsyncTask
        protected void onPostExecute(Object target, Object result) {
        }

        /**
         * If the member is inactive, an empty list is posted. If the member is active but the
         * fragment is detached, its activity is finishing, or no cached map exists, nothing is
         * posted and the widget keeps what it shows.
         */
        @Override // com.taltevo.android.volley.vendor.thread.WeakAsyncTask
        protected Object doInBackground(Object target, Object... params) {
            // Cached contacts are only loaded while the current member is active
            if (EntityHelper.isCurrentMemberActive()) {
                // Locks on the fragment while checking that it is still attached and while reading
                // the cache with its activity.
                synchronized (this.fragment) {
                    if (this.fragment.isAdded() && !this.fragment.getActivity().isFinishing()) {
                        Map<String, List<Contact>> dataMap = ContactCache.getDataMap(this.fragment.getActivity(), this.fragment.mApiKey);
                        if (dataMap != null) {
                            this.fragment.mHandler.post(new ShowContactsRunnable(this, dataMap));
                            return null;
                        }
                        return null;
                    }
                    return null;
                }
            }
            this.fragment.mHandler.post(new ShowNoContactsRunnable(this));
            return null;
        }
    }

    /**
     * Runs on the handler's thread.
     */
    private static class ShowContactsRunnable implements Runnable {
        final LoadContactsTask loadTask;
        final Map map;

        ShowContactsRunnable(LoadContactsTask loadTask, Map map) {
            this.loadTask = loadTask;
            this.map = map;
        }

        @Override
        public void run() {
            // Checks isAdded again because the fragment may have been removed between the post and
            // this run.
            if (!loadTask.fragment.isAdded()) {
                return;
            }
            loadTask.fragment.mContactWidget.setData(map);
            // The count is read after setData so it matches the map just shown.
            loadTask.fragment.mTvMemberCount.setText(loadTask.fragment.getString(R.string.total_count, loadTask.fragment.mContactWidget.getCount()));
        }
    }

    private static class ShowNoContactsRunnable implements Runnable {
        final LoadContactsTask loadTask;

        ShowNoContactsRunnable(LoadContactsTask loadTask) {
            this.loadTask = loadTask;
        }

        @Override
        public void run() {
            if (!loadTask.fragment.isAdded()) {
                return;
            }
            // An empty TreeMap clears the list; the member count text is left unchanged.
            loadTask.fragment.mContactWidget.setData(new TreeMap());
        }
    }
}
