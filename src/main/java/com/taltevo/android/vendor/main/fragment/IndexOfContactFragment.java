/*
 * Shows the contact list for the current scene: a header with shortcut entries and a member count
 * sits above a ContactWidget list, and a second ContactWidget serves as a search overlay. initData
 * loads contacts from ContactCache on a background task, registers a ChangeNotifier on the contact
 * cache URI so later cache changes reload the list, and sends a network request whose errors can
 * replace the blank hint text. Loaded maps always end in updateContactWidget on mHandler, which
 * also refreshes the scene-specific empty views. Each search keystroke starts a
 * ContactSearchThread, and mKeyword, guarded by mKeywordLock, lets only the result for the newest
 * keyword reach the UI. Reconnecting to the network reruns initData, and a context change resets
 * the state and reloads.
 */
package com.taltevo.android.vendor.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, context-change listener, REST callback and cache content
 * listener, so every one of those callbacks below reads and writes the same view fields.
 */
public class IndexOfContactFragment extends BaseFragment implements View.OnClickListener, TaltevoApp.OnContextChangedListener, RestCallback, ChangeNotifier.ContentListener {
    private static final String TAG = IndexOfContactFragment.class.getName();

    /**
     * 主页
     */
    private static final String KEY_INDEX = "key_index";

    /**
     * Root inflated in onCreateView. Its measured height is the starting value for the blank-hint
     * height computed in initBlankHintHeight.
     */
    private View mView;

    private View mHeader;
    private TextView mTvMemberCount;
    private TextView mTvListTitle;
    private TextView mNeighborListBlankHint;
    /**
     * Zero means "not yet computed". The pre-draw listener from initBlankHintHeight fills it in,
     * and onContextChanged sets it back to 0 to force a new measurement.
     */
    private int mNeighborListBlankHintHeight;

    /**
     * Header section for the enterprise empty or verification hint. initViews hides it, and
     * showEnterpriseEmptyView shows or hides it according to membership status.
     */
    private View mEmptyHintHeaderLayout;
    private TextView mTvEmptyHint;
    private TextView mTvApply;

    private ContactWidget mContactWidget;
    private FrameLayout mFrameContactList;

    //Search
    FrameLayout mFrameSearchResult;

    /**
     * Search overlay list. It keeps the NEIGHBOR view type and has no index bar, unlike the main
     * list, whose type updateViewByScene may change.
     */
    ContactWidget mSearchResultContactWidget;

    LinearLayout mLayoutSearchHint;

    private View mSearchBar;
    private CleanableEditText mEtSearch;
    private TextView mTvSearchHint;
    /**
     * Filled by the pre-draw listener and subtracted from the root height to size the blank hint.
     */
    private int mSearchBarHeight;
    /**
     * Kept so initData can unregister the previous notifier before creating a new one, and so
     * onDestroyView can unregister it.
     */
    private ChangeNotifier mNotifier;

    /**
     * Loaded from the application context when the field is initialised, so the animations exist
     * before any view is created. The 0.5f passed to each LayoutAnimationController is the start
     * delay between children, as a fraction of the animation duration.
     */
    private Animation mAnimFadeIn = AnimationUtils.loadAnimation(TaltevoApp.getContext(), R.anim.fade_in);
    private Animation mAnimFadeOut = AnimationUtils.loadAnimation(TaltevoApp.getContext(), R.anim.fade_out);
    LayoutAnimationController mAnimControllerFadeIn = new LayoutAnimationController(mAnimFadeIn, 0.5f);
    LayoutAnimationController mAnimControllerFadeOut = new LayoutAnimationController(mAnimFadeOut, 0.5f);

    /**
     * Bound to the looper of the thread that constructs the fragment. CachedContactsLoadTask posts
     * its results here, so updateContactWidget runs on that thread and not on the background one.
     */
    Handler mHandler = new Handler();

    /**
     * Latest non-empty search keyword. search writes it and currentKeyword reads it, both while
     * holding mKeywordLock.
     */
    String mKeyword = "";

    private final Object mKeywordLock = new Object();

    /**
     * 是否加载最新数据有错误
     */
    private boolean mLoadContactError = false;

    /**
     * True for the home-page variant and false when launched through actionActivity. Only the
     * home-page variant can receive the top padding in onCreateView.
     */
    public boolean mIndex = true;

    /**
     * Passes no arguments, so parseArguments changes nothing and mIndex stays true.
     */
    public static IndexOfContactFragment newInstance() {
        IndexOfContactFragment fragment = new IndexOfContactFragment();
        return fragment;
    }

    public IndexOfContactFragment() {
        super();

    }

    /**
     * Static and given the fragment explicitly so that code in ContactSearchThread's UI callback
     * can read the keyword under the same lock that search uses to write it.
     */
    private static String currentKeyword(IndexOfContactFragment fragment) {
        synchronized (fragment.mKeywordLock) {
            return fragment.mKeyword;
        }
    }

    /**
     * Launches the fragment as a non-home page. KEY_INDEX is set to false, which skips the top
     * padding, and parseArguments reads the title back under the same "key_actionbar_title" key.
     */
    public static void actionActivity(Context context, String actionBarTitle) {
        Bundle args = new Bundle();
        args.putString("key_actionbar_title", actionBarTitle);
        args.putBoolean(KEY_INDEX, false);
        FragmentLaunch.launch(context, IndexOfContactFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_index_contact, container, false);
        // Must run before the mIndex check below, because mIndex only reflects the launch
        // arguments once they have been parsed.
        parseArguments();
        if (!mIndex)
            return mView;
        // Below API level 19 no padding is added. From 19 up, the home page root is pushed down by
        // the action bar height plus the status bar height.
        if (Build.VERSION.SDK_INT < 19)
            return mView;
        mView.setPadding(0, DensityUtils.getActionBarHeight(getActivity()) + DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //这里不会获取到view的高度
        TaltevoApp.bindContext(this);

        // The views must exist before initData. Its load paths end in updateContactWidget and
        // onRestError, both of which write into these views.
        initViews();

        initData();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while the fragment is resumed, so reconnection reloads happen only for a
        // visible fragment.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);

        // Runs on every resume, and each call adds one pre-draw listener. When the height is
        // already known, that listener just removes itself on its first pass.
        initBlankHintHeight();
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops cache change callbacks once the views they would update are gone.
        if (mNotifier != null)
            mNotifier.unregister();
        super.onDestroyView();
    }

    /**
     * A reconnection reruns the whole of initData: cache reload, notifier replacement and a fresh
     * network request. A disconnection does nothing.
     */
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean isConnected) {
            if (isConnected) {
                initData();
            }
        }
    };

    private void parseArguments() {
        if (getArguments() != null) {
            // Defaults to true when the key is absent, so a bundle without it behaves like the
            // home page.
            mIndex = getArguments().getBoolean(KEY_INDEX, true);

            // Falls back to the combo_contacts string when the bundle has no title. With no bundle
            // at all, mActionBarTitle keeps its previous value.
            mActionBarTitle = getArguments().getString("key_actionbar_title", getResources().getString(R.string.combo_contacts));
        }
    }

    private void initViews() {
        if (!Utils.isNullString(mActionBarTitle))
            setTitle(mActionBarTitle);

        // Inflated without a parent, because it is attached to the list later through addHeader.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_contacts, null);
        mTvListTitle = (TextView) mHeader.findViewById(R.id.tv_count_title);
        mTvMemberCount = (TextView)mHeader.findViewById(R.id.tv_member_count);

        mNeighborListBlankHint = (TextView) mHeader.findViewById(R.id.tv_hint_neighbor);

        mEmptyHintHeaderLayout = mHeader.findViewById(R.id.layout_empty);
        mTvEmptyHint = (TextView) mEmptyHintHeaderLayout.findViewById(R.id.tv_hint);
        mTvApply = (TextView) mEmptyHintHeaderLayout.findViewById(R.id.tv_certification);

        mEmptyHintHeaderLayout.setVisibility(View.GONE);

        // Both widgets start as NEIGHBOR. updateViewByScene may switch the main list to the
        // enterprise type; the search widget stays NEIGHBOR.
        final ContactViewType contactViewType = ContactViewType.NEIGHBOR;

        //搜索栏
        mSearchBar = findViewById(R.id.search_bar);
        mEtSearch = (CleanableEditText) findViewById(R.id.txt_search);
        mEtSearch.setHint(R.string.enterprise_contact_search);

        //搜索结果列表
        mFrameSearchResult = (FrameLayout) findViewById(R.id.frame_search_result);

        mSearchResultContactWidget = new ContactWidget(getActivity(), contactViewType);
        mSearchResultContactWidget.setIndexBarVisibility(false);
        mSearchResultContactWidget.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.activity_bg));
        // Inserted at index 0, so it is drawn beneath any children the layout already places in
        // this frame.
        mFrameSearchResult.addView(mSearchResultContactWidget.getView(), 0);
        mLayoutSearchHint = (LinearLayout) findViewById(R.id.layout_search_hint);
        mTvSearchHint = (TextView) findViewById(R.id.tv_blank_hint);
        mTvSearchHint.setText(R.string.blank_contact_user);
        mTvSearchHint.setGravity(Gravity.CENTER);

        //联系人列表
        mFrameContactList = (FrameLayout) findViewById(R.id.frame_contact_list);
        mContactWidget = new ContactWidget(getActivity(), contactViewType);
        // The main list shows the alphabet index bar but no section headers.
        mContactWidget.setSectionHeaderEnable(false);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.addHeader(mHeader);
        mFrameContactList.addView(mContactWidget.getView());

        // The scene layout is applied first. Then an empty map is pushed so that the count reads
        // zero and the empty-state hints are set before any data arrives.
        updateViewByScene();

        updateContactWidget(new HashMap<String, List<Contact>>());

        initListener();
    }

    /**
     * Picks the resident or enterprise header for the current scene. PARK_TOURIST, or a null
     * result from fromCode, leaves the header as it is.
     */
    private void updateViewByScene() {
        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if (sceneType != null)
            switch (sceneType) {
                case FAMILY:
                case DEFAULT:
                    uiForResident();
                    break;

                case PM_ADMIN:
                case PM_MEMBER:
                case ENTERPRISE:
                case ENTERPRISE_NOAUTH:
                    uiForEnterprise();
                    break;
                case PARK_TOURIST:
                    break;
            }
    }

    private void uiForResident() {
        mTvListTitle.setText(R.string.contacts_neighbor_list);
        setHotLineAndApartmentEnable(true);
        mNeighborListBlankHint.setVisibility(View.VISIBLE);

        // Residents see the neighbor list style; enterprise scenes use the colleague style with a
        // call action.
        mContactWidget.setContactType(ContactViewType.NEIGHBOR);
    }

    private void uiForEnterprise() {
        mTvListTitle.setText(R.string.contacts_colleague);
        setHotLineAndApartmentEnable(false);
        mNeighborListBlankHint.setVisibility(View.GONE);

        mContactWidget.setContactType(ContactViewType.ENTERPRISECONTACT_WITH_CALL);
    }

    /**
     * Shows or hides the hotline and apartment entries together with their dividers. divider_forum
     * is switched along with the apartment entry.
     */
    private void setHotLineAndApartmentEnable(boolean enable) {
        if(enable) {
            mHeader.findViewById(R.id.layout_hotline).setVisibility(View.VISIBLE);
            mHeader.findViewById(R.id.divider_hotline).setVisibility(View.VISIBLE);
            mHeader.findViewById(R.id.layout_apartment).setVisibility(View.VISIBLE);
            mHeader.findViewById(R.id.divider_forum).setVisibility(View.VISIBLE);
        } else {
            mHeader.findViewById(R.id.layout_hotline).setVisibility(View.GONE);
            mHeader.findViewById(R.id.divider_hotline).setVisibility(View.GONE);
            mHeader.findViewById(R.id.layout_apartment).setVisibility(View.GONE);
            mHeader.findViewById(R.id.divider_forum).setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the blank hint to fill the space below the search bar and navigator, for example 1600
     * − 120 − 300 = 1180 px. This waits for a pre-draw pass because the root has no measured
     * height in onViewCreated.
     */
    private void initBlankHintHeight() {
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mNeighborListBlankHintHeight == 0) {
                    //一次响应
                    int mViewH = mView.getMeasuredHeight();

                    View mLayoutNavigator = mHeader.findViewById(R.id.layout_navigator);
                    // measure(0, 0) passes UNSPECIFIED specs, so the navigator and the search bar
                    // report their natural content height.
                    mLayoutNavigator.measure(0, 0);
                    int mLayoutNavigatorHeight = mLayoutNavigator.getMeasuredHeight();

                    mSearchBar.measure(0, 0);
                    mSearchBarHeight = mSearchBar.getMeasuredHeight();

                    mNeighborListBlankHintHeight = mViewH - mSearchBarHeight - mLayoutNavigatorHeight;

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNeighborListBlankHint.getLayoutParams();
                    lp.height = mNeighborListBlankHintHeight;
                    mNeighborListBlankHint.setLayoutParams(lp);
                    // The same LayoutParams object is set on both hint views, so they share one
                    // height.
                    mEmptyHintHeaderLayout.setLayoutParams(lp);
                } else {
                    // Once a height is stored, the next pre-draw pass removes the listener instead
                    // of measuring again. Returning true lets every draw proceed.
                    mView.getViewTreeObserver().removeOnPreDrawListener(this);//一次响应setting过后，释放监听
                }
                return true;
            }
        });
    }

    /**
     * Every header shortcut, the certification link, the blank hint and both search overlay views
     * are routed to onClick. Views with no case there still become clickable, so touches on them
     * stop at that view.
     */
    private void initListener() {
        mHeader.findViewById(R.id.layout_hotline).setOnClickListener(this);
        mHeader.findViewById(R.id.layout_nc).setOnClickListener(this);
        mHeader.findViewById(R.id.layout_forum).setOnClickListener(this);
        mHeader.findViewById(R.id.layout_apartment).setOnClickListener(this);
        mHeader.findViewById(R.id.tv_certification).setOnClickListener(this);

        mNeighborListBlankHint.setOnClickListener(this);

        mContactWidget.setOnItemListener(mOnItemListener);
        mSearchResultContactWidget.setOnItemListener(mOnItemListener);

        mEtSearch.addTextChangedListener(mSearchTextWatcher);
        mFrameSearchResult.setOnClickListener(this);
        mLayoutSearchHint.setOnClickListener(this);
    }

    private void initData() {
        // Builds the scene request only to compute its cache key; no network call is made here.
        generateApiKey();

        updateUI();

        // The old notifier is unregistered first, so repeated initData calls from reconnection
        // don't stack registrations on the contact URI.
        if (mNotifier != null)
            mNotifier.unregister();
        // register() returns the notifier itself, which lets it be created and stored in one step.
        mNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTACT}, this).register();

        listContactsByScene();
    }

    /**
     * Gates the apartment entry on the SERVICE access check; onClick ignores the click when this
     * returns false.
     */
    private boolean accessVerify() {
        boolean bool = AccessController.verify(getActivity(), Access.SERVICE);
        return bool;
    }

    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int position, long contactId, Contact item) {
            // A null item or an id of 0 opens no profile.
            if (item != null) {
                long uid = item.getId();
                if (uid != 0)
                    UserInfoActivity.actionActivity(getActivity(), uid);
            }
        }

        @Override
        public void onItemCheck(int position, Contact item, boolean isChecked) {

        }

        @Override
        public void onItemLongClick(int position, long contactId, Contact item) {

        }
    };

    /**
     * Reads the cache off the UI thread. It does nothing when the fragment is detached or the
     * activity is finishing, and the task captures membership status when it is constructed.
     */
    private void updateUI() {
        if (isAdded()) {
            if (getActivity().isFinishing())
                return;
            ThreadUtil.executeAsyncTask(new CachedContactsLoadTask(this, getActivity()));
        }
    }

    /**
     * 更新数据
     */
    @SuppressLint("StringFormatInvalid")
    final void updateContactWidget(Map<String, List<Contact>> contactsMap) {
        // A null map is replaced with an empty one, so the count shows zero and the empty views
        // still refresh.
        if (contactsMap == null)
            contactsMap = new HashMap<>();
        mContactWidget.setData(contactsMap);
        // Count comes from the widget after setData, so it reflects what the list actually holds.
        mTvMemberCount.setText(getString(R.string.total_count, mContactWidget.getCount()));

        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if (sceneType != null) {
            switch (sceneType) {
                case FAMILY:
                case DEFAULT:
                    // After onRestError has put the server message in the blank hint, later cache
                    // reloads leave that message in place. onContextChanged clears the flag.
                    if (!mLoadContactError) {
                        showResidentEmptyView();
                    }//将空白UI留由网络响应处理
                    break;

                case PM_ADMIN:
                case PM_MEMBER:
                case ENTERPRISE:
                case ENTERPRISE_NOAUTH:
                    showEnterpriseEmptyView();
                    break;
                case PARK_TOURIST:
                    break;
            }
        }
    }

    /**
     * Shows the neighbor blank hint with empty text when the list has no entries. The hint keeps
     * its computed height and its click listener.
     */
    private void showResidentEmptyView() {
        mEmptyHintHeaderLayout.setVisibility(View.GONE);

        if (mContactWidget.getCount() == 0) {
            mNeighborListBlankHint.setVisibility(View.VISIBLE);
            mNeighborListBlankHint.setText("");
        } else {
            mNeighborListBlankHint.setVisibility(View.GONE);
        }
    }

    /**
     * ACTIVE hides the hint; WAITING_FOR_APPROVAL shows it with the apply link;
     * WAITING_FOR_ACCEPTANCE and INACTIVE show the waiting text without the link. A null status is
     * treated like WAITING_FOR_APPROVAL, and any other status leaves visibility unchanged. None of
     * this depends on the list count.
     */
    private void showEnterpriseEmptyView() {
        mNeighborListBlankHint.setVisibility(View.GONE);

        GroupMemberStatus groupMemberStatus = EntityHelper.getGroupMemberStatus();
        if (groupMemberStatus != null) {
            switch (groupMemberStatus) {
                case ACTIVE:
                    mEmptyHintHeaderLayout.setVisibility(View.GONE);
                    break;
                case WAITING_FOR_APPROVAL:
                    mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
                    mTvApply.setVisibility(View.VISIBLE);
                    mTvEmptyHint.setText(R.string.enterprise_contacts_hint_verify);
                    break;
                case WAITING_FOR_ACCEPTANCE:
                case INACTIVE:
                    mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
                    mTvEmptyHint.setText(R.string.enterprise_verify_hint_waiting);
                    mTvApply.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
            mTvApply.setVisibility(View.VISIBLE);
            mTvEmptyHint.setText(R.string.enterprise_contacts_hint_verify);
        }
    }

    //<editor-fold desc="Listener">

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certification:
                // Opens the certification application for the current entity context id and entity
                // type from EntityHelper.
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity(), EntityHelper.getEntityContextId(), EntityHelper.getEntityType());
                break;
            case R.id.layout_nc:
                PrivateGroupListFragment.actionActivity(getActivity(), 1);
                break;
            case R.id.layout_forum:
                PublicGroupListActivity.actionActivity(getActivity());
                break;
            case R.id.layout_hotline://电话簿
                HotlinesFragment.actionActivity(getActivity());
                break;
            case R.id.layout_apartment:
                // When access verification fails, the apartment list is not opened.
                if (!accessVerify()) {
                    break;
                }
                ApartmentListFragment.actionActivity(getActivity());
                break;
        }
    }

    /**
     * Package-private and final so the static nested classes can call it from their threads. The
     * request is never executed; it only supplies the key that ContactCache uses for both
     * getDataMap and searchContact.
     */
    final String generateApiKey() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        String apiKey = request.getApiKey();
        return apiKey;
    }

    /**
     * Same command as generateApiKey, but this time it is executed, with this fragment as the
     * callback so errors reach onRestError.
     */
    private void listContactsByScene() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        return true;
    }

    /**
     * Only FAMILY and DEFAULT scenes with error code 506 or 10002 put the server description into
     * the blank hint and set mLoadContactError; those cases return true. Every other case returns
     * false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if (sceneType != null) {
            switch (sceneType) {
                case FAMILY:
                case DEFAULT:
                    if (errorCode == 506 || errorCode == 10002) {
                        mLoadContactError = true;
                        mNeighborListBlankHint.setVisibility(View.VISIBLE);
                        mNeighborListBlankHint.setText(errorDescription);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                break;
            case DONE:
                break;
        }
    }

    @Override
    public void onContextChanged() {
        // The UI work is posted with runOnUiThread, and only while the fragment is attached.
        if (isAdded())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListViewUtils.smoothScrollListViewToTop(mContactWidget.getListView());

                    // Resetting the height to 0 and registering a new pre-draw listener
                    // re-measures the hint for the new context. Clearing the error flag lets the
                    // empty views refresh again.
                    mNeighborListBlankHintHeight = 0;
                    mLoadContactError = false;

                    initBlankHintHeight();
                    updateViewByScene();
                    updateUI();
                    listContactsByScene();
                    // Clearing the text goes through the watcher into search(""), which fades the
                    // overlay out when it is visible.
                    mEtSearch.setText("");
                }
            });
    }

    @Override
    public void onContentDirty(Uri uri) {
        updateUI();
    }


    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s holds the text as it was before the edit, so the overlay is hidden whenever an
            // edit starts from an empty field.
            if (s == null) {
                mFrameSearchResult.setVisibility(View.GONE);
            } else {
                String newText = mEtSearch.getText().toString();
                if (newText.length() == 0) {
                    mFrameSearchResult.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = "";
            if (s != null)
                text = s.toString();

            search(text);
        }
    };

    private void search(String keyword) {
        // An empty keyword only fades the overlay out, and only when it is visible.
        if (Utils.isNullString(keyword)) {
            if (mFrameSearchResult.getVisibility() != View.VISIBLE)
                return;
            mFrameSearchResult.setLayoutAnimation(mAnimControllerFadeOut);
            mFrameSearchResult.setVisibility(View.GONE);
            return;
        }
        // The keyword is stored before the thread starts. For example, typing "a" then "ab" starts
        // two threads; if the "a" thread finishes last, "a" differs from the current "ab" and its
        // result is dropped.
        synchronized (mKeywordLock) {
            mKeyword = keyword;
        }
        // A new thread is started for each non-empty keyword; earlier threads are neither reused
        // nor cancelled.
        new ContactSearchThread(this, keyword).start();
    }

    //</editor-fold>

    /**
     * Loads the cached contacts in the background and hands them to the fragment on its handler.
     * */
    private static class CachedContactsLoadTask extends WeakAsyncTask<Object, Object,Object,Object>{
        /**
         * Holds the fragment directly, while the reference passed to super is the activity.
         */
        final IndexOfContactFragment fragment;
        /**
         * Read on the constructing thread, so the background work uses the status from the moment
         * updateUI ran.
         */
        final boolean isMemberActive;

        CachedContactsLoadTask(IndexOfContactFragment fragment, Object reference) {
            super(reference);
            this.fragment = fragment;

            isMemberActive = EntityHelper.isCurrentMemberActive();
        }

        @Override
        protected Object doInBackground(Object arg1, Object... params) {
            // Members who are not active get an empty map, which empties the list and refreshes
            // the empty views.
            if (isMemberActive) {
                // Tasks started by quick successive updateUI calls synchronise on the same
                // fragment, so their cache reads run one at a time.
                synchronized (fragment) {
                    final Map<String, List<Contact>> dataMap = ContactCache
                            .getDataMap(fragment.getActivity(),
                                    fragment.generateApiKey());
                    fragment.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The fragment may have been detached between the post and the run, so
                            // the update is skipped in that case.
                            if(!fragment.isAdded()) {
                                return;
                            }
                            fragment.updateContactWidget(dataMap);
                        }
                    });
                }
            } else {
                fragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!fragment.isAdded()) {
                            return;
                        }
                        fragment.updateContactWidget(new HashMap<String, List<Contact>>());
                    }
                });
            }
            return null;
        }
    }

    /**
     * Searches the cache for one keyword off the UI thread and applies the result only if that
     * keyword is still the latest.
     */
    private static class ContactSearchThread extends Thread {

        final IndexOfContactFragment fragment;
        final String keyword;
        ContactSearchThread(IndexOfContactFragment fragment, String keyword) {
            super();
            this.fragment = fragment;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            super.run();
            final List<Contact> contactReuslt = ContactCache.searchContact(
                    fragment.getActivity(), fragment.generateApiKey(),
                    this.keyword);

            final Activity activity = fragment.getActivity();
            // A null result or a detached activity ends the search silently, leaving the overlay
            // as it was.
            if (contactReuslt != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ignore results of a search whose keyword is no longer current
                        if (keyword.equals(currentKeyword(fragment))) {
                            // The fade-in runs only when the overlay goes from GONE to visible, so
                            // consecutive results don't replay it.
                            if (fragment.mFrameSearchResult
                                    .getVisibility() == View.GONE) {
                                fragment.mFrameSearchResult
                                        .setLayoutAnimation(fragment.mAnimControllerFadeIn);
                                fragment.mFrameSearchResult
                                        .setVisibility(View.VISIBLE);
                            }

                            fragment.mSearchResultContactWidget.setData(contactReuslt);

                            // With no matches, the list is hidden and the hint fades in; otherwise
                            // the list is shown and the hint fades out. Each fade runs only on a
                            // visibility change.
                            if (fragment.mSearchResultContactWidget.getCount() == 0) {
                                fragment.mSearchResultContactWidget.hide();
                                if (fragment.mLayoutSearchHint
                                        .getVisibility() == View.GONE) {
                                    fragment.mLayoutSearchHint
                                            .setLayoutAnimation(fragment.mAnimControllerFadeIn);
                                    fragment.mLayoutSearchHint
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                fragment.mSearchResultContactWidget.show();
                                if (fragment.mLayoutSearchHint
                                        .getVisibility() == View.VISIBLE) {
                                    fragment.mLayoutSearchHint
                                            .setLayoutAnimation(fragment.mAnimControllerFadeOut);
                                    fragment.mLayoutSearchHint
                                            .setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });

            }
        }
    }
}
