/*
 * Lets the user choose whom to start a new conversation with: a whole-group entry, a temporary
 * group chat, an apartment list, or a single contact from the list. onViewCreated runs initViews,
 * then initListener, then initData, and this order is needed: initViews creates mContactWidget and
 * mRequest, which the later two steps use. Contacts are read from the local contact cache on a
 * background task and posted to mHandler, which fills the list. A ChangeNotifier on the contact
 * cache URI and a network-restored listener both trigger another load. A scene-filtered REST
 * request is also sent, and its errors can fill the empty-list hint.
 */
package com.taltevo.android.contacts.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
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
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.SceneType;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>开始新的对话 选择用户的fragment</p>
 */
public class ContactsChooseForNewSessionFragment extends BaseFragment
        implements View.OnClickListener, RestCallback, ChangeNotifier.ContentListener {

    /**
     * Watches the contact cache URI and calls onContentDirty on change; it is replaced in initData
     * and released in onDestroyView.
     */
    private ChangeNotifier mNotifer;

    private View mHeader;   // 头视图

    /**
     * Header text shown when the list is empty or a known request error occurs; its height is set
     * by initBlankHintHeight.
     */
    TextView mTvContactBlankHint;

    // 通讯录为空时空白界面显示提示高度
    private int mContactBlankHintHeight;

    private View mView;

    private FrameLayout mFrameContactList;

    private TextView mTvMsgToFamily; // tv 给小区家人发消息
    TextView mTvMemberCount;    // tv 小区共?成员

    private TextView mTvListTitle;  // tv列表title 小区邻居，同事

    ContactWidget mContactWidget;

    /**
     * API key of mRequest, used by LoadContactsTask to select which cached contact data to read.
     */
    String mApiKey;
    private ListContactsBySceneRequest mRequest;

    /**
     * Read once in initViews. ShowContactsRunnable and ShowNoContactsRunnable use it to decide
     * whether to show the empty hint; onRestError reads the scene again instead.
     */
    SceneType mCurrentSceneType;

    private View mDividerMsgToApartment;    // 给整个小区全部人发消息之前的分割线

    private View mLayoutMsgToApartment; // 给整个小区全部人发消息

    /**
     * Created when the fragment is constructed, so it posts to that thread's Looper. The runnables
     * posted to it change views, so it must be the main thread.
     */
    Handler mHandler = new Handler();

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, ContactsChooseForNewSessionFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contacts_choose_for_new_session, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initBlankHintHeight();
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // accessVerify guards both group-wide entries; the temporary group chat entry opens
        // without that check.
        switch (v.getId()) {
            case R.id.layout_msg_to_family:
                // 小区家人/公司同事
                if (!accessVerify()) {
                    return;
                }
                // A default group ID of 0 is treated as invalid, so it shows a toast instead of
                // opening a conversation.
                if (0 == SceneHelper.getDefaultGroupId()) {
                    ToastManager.toast(getActivity(), "无效的ID");
                } else {
                    ConversationActivity.actionConversation(getActivity(),
                            2, SceneHelper.getDefaultGroupId());
                }
                break;
            case R.id.layout_msg_to_private_nc:
                // 临时群聊
                PrivateGroupListFragment.actionActivity(getActivity(), 2);
                break;
            case R.id.layout_msg_to_apartment:
                // 给整个小区全部人发消息
                if (!accessVerify()) {
                    return;
                }
                ApartmentListFragment.actionActivity(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops cache changes from reaching a fragment whose views are gone.
        if (null != mNotifer) {
            mNotifer.unregister();
            mNotifer = null;
        }
        super.onDestroyView();
    }

    // 执行状态校验
    private boolean accessVerify() {
        boolean passed = true;

        // Passes only when AccessController grants Access.SERVICE for the current activity.
        if (!AccessController.verify(getActivity(), Access.SERVICE)) {
            passed = false;
        }

        return passed;
    }

    // 初始化视图
    private void initViews() {
        setTitle(getString(R.string.menu_new_msg));
        // Inflated with no parent, so the header can be attached to the list by
        // mContactWidget.addHeader below.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_contacts_choose_for_new_session, null);
        mTvContactBlankHint = (TextView) mHeader.findViewById(R.id.tv_empty_hint);
        mTvMsgToFamily = (TextView) mHeader.findViewById(R.id.tv_msg_to_family);
        mTvMemberCount = (TextView) mHeader.findViewById(R.id.tv_member_count);
        mTvListTitle = (TextView) mHeader.findViewById(R.id.tv_count_title);

        mDividerMsgToApartment = mHeader.findViewById(R.id.divider_msg_to_apartment);
        mLayoutMsgToApartment = mHeader.findViewById(R.id.layout_msg_to_apartment);

        // NEIGHBOR is kept, and neither ui* method runs, when the scene code maps to null or to
        // any scene not listed below, such as DEFAULT or FAMILY.
        ContactViewType contactViewType = ContactViewType.NEIGHBOR;
        // 根据场景设置初始值
        mCurrentSceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if (mCurrentSceneType != null) {
            switch (mCurrentSceneType) {
                case PARK_TOURIST:
                case RESIDENTIAL:
                    contactViewType = ContactViewType.NEIGHBOR;
                    uiForResident();
                    break;
                case ENTERPRISE:
                case ENTERPRISE_NOAUTH:
                case PM_ADMIN:
                case PM_MEMBER:
                    contactViewType = ContactViewType.ENTERPRISECONTACT;
                    uiForEnterprise();
                    break;
            }
        }

        mContactWidget = new ContactWidget(getActivity(), contactViewType);
        mContactWidget.setSectionHeaderEnable(false);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.addHeader(mHeader);
        // The header is attached to the widget before the widget's view is placed in the frame.
        mFrameContactList = (FrameLayout) findViewById(R.id.frame_contact_list);
        mFrameContactList.addView(mContactWidget.getView());
        // Must run here so mRequest exists before initData calls listContactsByScene.
        initRequest();
    }

    private void uiForResident() {
        mTvListTitle.setText(R.string.contacts_neighbor_list);
        mTvMsgToFamily.setText(R.string.menu_main_msg_to_family);
        // Only resident scenes show the whole-apartment entry and its divider.
        mDividerMsgToApartment.setVisibility(View.VISIBLE);
        mLayoutMsgToApartment.setVisibility(View.VISIBLE);
    }

    private void uiForEnterprise() {
        mTvListTitle.setText(R.string.contacts_colleague);
        mTvMsgToFamily.setText(R.string.menu_main_msg_to_company);
        mDividerMsgToApartment.setVisibility(View.GONE);
        mLayoutMsgToApartment.setVisibility(View.GONE);
    }

    // 初始化空数据时显示的空视图的高度
    private void initBlankHintHeight() {
        // Runs on each onResume. After the height is computed, the next pre-draw removes this
        // listener, so later resumes add and remove a listener without measuring again.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The header parts are measured with spec 0 (UNSPECIFIED), which gives their
                // natural height. For example, a container of 1200 px minus a navigator of 300, a
                // divider of 2 and counts of 80 makes the hint 818 px tall, so it fills the rest
                // of the screen.
                if (0 == mContactBlankHintHeight) {
                    int heightContainer = mView.getMeasuredHeight();

                    View navigatorView = mHeader.findViewById(R.id.layout_navigator);
                    navigatorView.measure(0, 0);
                    int heightNavigator = navigatorView.getMeasuredHeight();

                    View dividerView = mHeader.findViewById(R.id.divider3);
                    dividerView.measure(0, 0);
                    int heightDivider = dividerView.getMeasuredHeight();

                    View countsView = mHeader.findViewById(R.id.layout_counts);
                    countsView.measure(0, 0);
                    int heightCounts = countsView.getMeasuredHeight();

                    mContactBlankHintHeight = heightContainer - heightNavigator - heightDivider - heightCounts;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvContactBlankHint.getLayoutParams();
                    lp.height = mContactBlankHintHeight;
                    mTvContactBlankHint.setLayoutParams(lp);
                } else {
                    mView.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // Returning true lets the current draw proceed.
                return true;
            }
        });
    }

    private void initListener() {
        mHeader.findViewById(R.id.layout_msg_to_family).setOnClickListener(this);
        mHeader.findViewById(R.id.layout_msg_to_private_nc).setOnClickListener(this);
        mHeader.findViewById(R.id.layout_msg_to_apartment).setOnClickListener(this);
        // mContactWidget must already exist, which initViews ensures.
        mContactWidget.setOnItemListener(mOnContactItemListener);
    }

    private void initData() {
        // Shows cached contacts at once, before the network request completes.
        updateUI();
        // initData runs again on each network recovery, so the old notifier is released before a
        // new one is registered.
        if (null != mNotifer) {
            mNotifer.unregister();
        }
        mNotifer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTACT}, this).register();// 关注通讯录数据库的变化
        listContactsByScene();// 通讯录服务器端数据
    }

    // 构造                 通讯录Request
    private void initRequest() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        mRequest = new ListContactsBySceneRequest(getActivity(), cmd);
        mRequest.setRestCallback(this);
        mApiKey = mRequest.getApiKey();
    }

    private void listContactsByScene() {
        // Null only if initViews has not run yet.
        if (mRequest == null) {
            return;
        }
        executeRequest(mRequest.call());

    }

    // 更新通讯录
    private void updateUI() {
        // Also reached from onContentDirty and the network listener, which can fire while the
        // fragment is detached or its activity is closing; in those cases no load is started.
        if (!isAdded()) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        ThreadUtil.executeAsyncTask(new LoadContactsTask(this, getActivity()));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
        // The scene is read again here rather than from mCurrentSceneType. Only park-tourist and
        // residential scenes can turn an error into the blank hint; enterprise scenes always
        // report it as not handled.
        SceneType currentSceneType = SceneType.fromCode(SceneHelper.getSceneType());
        boolean handled = false;
        if (currentSceneType == null) {
            return handled;
        }
        switch (currentSceneType) {
            case PARK_TOURIST:
            case RESIDENTIAL:
                handled = setContactErrorHint(errorCode, desc);
                break;
            case ENTERPRISE:
            case ENTERPRISE_NOAUTH:
            case PM_ADMIN:
            case PM_MEMBER:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
            default:
                break;
        }
    }


    private boolean setContactErrorHint(int errorCode, String desc) {
        boolean handled = false;
        // Only these two codes show the error description in the empty hint and count as handled;
        // any other code returns false and leaves the hint untouched.
        if (errorCode == 506 || errorCode == 10002) {
            mTvContactBlankHint.setVisibility(View.VISIBLE);
            mTvContactBlankHint.setText(desc);
            handled = true;
        }
        return handled;
    }

    // observe data changes and update views, i.e., contacts list
    @Override
    public void onContentDirty(Uri uri) {
        updateUI();
    }

    // 通讯录item点击监听器
    private ContactWidget.OnItemListener mOnContactItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int position, long contactId, Contact contact) {
            // The click is ignored at each missing piece: no contact, no JSON, unparsable JSON, or
            // no user ID.
            if (null == contact) {
                return;
            }
            if (Utils.isNullString(contact.getContactJson())) {
                return;
            }
            SceneContactDTO item = GsonHelper.fromJson(contact.getContactJson(), SceneContactDTO.class);
            if (null != item) {
                if (null == item.getUserId()) {
                    return;
                }

                // Clicking your own entry does nothing.
                if (item.getUserId() == LocalPreferences.getUid(getActivity())) {
                    // 点击自己
                    return;
                }

                ConversationActivity.actionConversation(getActivity(), 5, item.getUserId());
            }
        }

        @Override
        public void onItemLongClick(int position, long contactId, Contact contact) {

        }

        @Override
        public void onItemCheck(int position, Contact contact, boolean isChecked) {

        }
    };

    // 当网络状态恢复时 重新拉取数据
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean netWorkState) {
            // Only a change to the connected state triggers a reload; losing the network is
            // ignored.
            if (!netWorkState) {
                return;
            }
            // Reloads the cache view, re-registers the notifier and resends the scene request.
            initData();
        }
    };

    /**
     * Reads the contact cache off the main thread and posts one of two runnables back to the
     * fragment's handler.
     */
    private static class LoadContactsTask extends WeakAsyncTask<Object, Object, Object, Object> {
        final ContactsChooseForNewSessionFragment fragment;
        final boolean isMemberActive;

        LoadContactsTask(ContactsChooseForNewSessionFragment fragment, Object thisRefActivityOrFragment) {
            super(thisRefActivityOrFragment);
            this.fragment = fragment;
            // Member activity is captured when the task is created, not when it runs in the
            // background.
            this.isMemberActive = EntityHelper.isCurrentMemberActive();
        }

        @Override
        protected Object doInBackground(Object thisRef, Object... params) {
            if (this.isMemberActive) {
                // Locking on the fragment serializes overlapping loads, since several triggers can
                // start tasks close together.
                synchronized (this.fragment) {
                    Map<String, List<Contact>> dataMap = ContactCache.getDataMap(this.fragment.getActivity(), this.fragment.mApiKey);
                    this.fragment.mHandler.post(new ShowContactsRunnable(this, dataMap));
                }
            } else {
                this.fragment.mHandler.post(new ShowNoContactsRunnable(this));
            }
            return null;
        }
    }

    /**
     * Applies a loaded contact map on the main thread, then updates the member count and the empty
     * hint from the widget's resulting count.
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
            // The fragment may have been detached between posting and running, so its views are
            // touched only while it is still added.
            if (this.loadTask.fragment.isAdded()) {
                this.loadTask.fragment.mContactWidget.setData(this.map);
                // The count shown comes from the widget after setData, not from the map's size.
                this.loadTask.fragment.mTvMemberCount.setText(this.loadTask.fragment.getString(R.string.total_count, this.loadTask.fragment.mContactWidget.getCount()));
                if (this.loadTask.fragment.mContactWidget.getCount() != 0) {
                    this.loadTask.fragment.mTvContactBlankHint.setVisibility(View.GONE);
                } else if (this.loadTask.fragment.mCurrentSceneType != null) {
                    // The empty hint is only shown for the default and family scenes
                    switch (this.loadTask.fragment.mCurrentSceneType) {
                        case DEFAULT:
                        case FAMILY:
                            this.loadTask.fragment.mTvContactBlankHint.setVisibility(View.VISIBLE);
                            this.loadTask.fragment.mTvContactBlankHint.setText("");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Used when the current member is not active: it clears the list to an empty map and shows a
     * count of 0.
     */
    private static class ShowNoContactsRunnable implements Runnable {
        final LoadContactsTask loadTask;

        ShowNoContactsRunnable(LoadContactsTask loadTask) {
            this.loadTask = loadTask;
        }

        @Override
        public void run() {
            if (this.loadTask.fragment.isAdded()) {
                this.loadTask.fragment.mContactWidget.setData(new TreeMap());
                this.loadTask.fragment.mTvMemberCount.setText(this.loadTask.fragment.getString(R.string.total_count, this.loadTask.fragment.mContactWidget.getCount()));
                // Unlike ShowContactsRunnable, this never hides the hint for other scenes; it
                // leaves the hint's visibility as it was.
                if (this.loadTask.fragment.mCurrentSceneType != null) {
                    // The empty hint is only shown for the default and family scenes
                    switch (this.loadTask.fragment.mCurrentSceneType) {
                        case DEFAULT:
                        case FAMILY:
                            this.loadTask.fragment.mTvContactBlankHint.setVisibility(View.VISIBLE);
                            this.loadTask.fragment.mTvContactBlankHint.setText("");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
