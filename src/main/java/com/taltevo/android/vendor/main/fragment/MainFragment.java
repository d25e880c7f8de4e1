/*
 * Runs the app's main tabbed screen: a ViewPager with a tab strip, a toolbar whose transparency
 * and menu icons follow the page in view, and a banner that shows while the network is down. It
 * also runs a shake-to-open door flow. When logged in, it fetches the user's door keys from the
 * server and caches them, and starts the Bluetooth service. On a shake it scans for nearby lock
 * devices, pairs their addresses with cached keys, and sends an open command to a single match.
 * Unread-count and account hints all pass through one Handler, whose delayed messages are merged
 * so that bursts of content changes, resumes, context changes and activity results cause one
 * refresh.
 */
package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.plugin.accesscontrol.AccessConstants;
import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;
import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.DataUtil;
import com.taltevo.android.plugin.accesscontrol.utils.ShakeListener;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.dialog.AccountDashBoardDialog;
import com.taltevo.android.sdk.widget.promotion.PromotionDialog;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.MainPagerHelper;
import com.taltevo.android.vendor.main.view.CurrentAccountInfoView;
import com.taltevo.android.vendor.modual.search.SearchActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Besides its own lifecycle, it receives context-change callbacks from the application class, door
 * command results from CmdHelper, and permission results passed on by PermissionUtils.
 */
public class MainFragment extends BaseFragment implements
        TaltevoApp.OnContextChangedListener, CmdHelper.CmdReadResultListener, PermissionUtils.PermissionListener {

    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Watches the conversation-message and content-alert cache URIs. It is created in
     * onActivityCreated, registered in onResume and unregistered in onDestroyView.
     */
    private ChangeNotifier mChangeNotifier;
    /**
     * Delay in milliseconds for hint messages. Any new request within this window replaces the
     * pending one, so a burst of changes causes a single update.
     */
    private static final int DELAY_MSG = 200;
    private MainActivity mMainActivity;
    private LinearLayout networkStateLayout;

    private PromotionDialog mPromotionDialog;

    private ViewPager mViewPager;
    private MainPagerHelper mTabs;
    /**
     * Unread count read in updateAlerts; when above zero, onCreateOptionsMenu picks the alert icon
     * variant that shows new items.
     */
    private int mHintCount = 0;
    private MainFragmentPagerAdapter mViewPagerAdapter;
    /**
     * Index of the selected page, set in the page listener's onPageSelected. It decides which menu
     * resource is inflated and whether recordAlpha refreshes the menu.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Stays null unless startListenVibrator ran with the shake setting on, so every use checks for
     * null first.
     */
    private ShakeListener mShakeListener = null;
    /**
     * Toolbar alpha as currently shown, which changes during a swipe. onCreateOptionsMenu picks
     * grey icons above 127 and white ones at 127 or below.
     */
    private int mToolbarCurrentAlpha = 0;
    /**
     * Callbacks for a tap on the tab that is already selected, keyed by page index and filled by
     * registOnCurrentPageListener.
     */
    private SparseArray<OnCurrentPageListener> mOnCurrentPageListeners = new SparseArray<>();

    CurrentAccountInfoView mCurrentInfoDisplayView;
    AlertDialog mAlertDialog;
    /**
     * Lock devices found by the current scan. bleScanResult adds them, filterKey removes those
     * without a matching key, and they are cleared before each new scan.
     */
    ArrayList<LockDevice> nearbyData = new ArrayList<>();
    /**
     * Address and key of the last door sent an open command. cmdReadResult resends to them on a
     * retry code, and onDestroyView disconnects this address.
     */
    String mDeviceAddress;
    String mDeviceKey;
    /**
     * Key set for the logged-in user, set from the server in loadUserKey and replaced from the
     * local cache in filterKey.
     */
    private UserKey mUserKey;
    private Vibrator mVibrator;


    public MainFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives this fragment, as an OnContextChangedListener, to the application class;
        // onContextChanged reacts by refreshing the account view.
        TaltevoApp.bindContext(this);
        mChangeNotifier = new ChangeNotifier(getActivity(),
                new Uri[]{
                        CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                        CacheProvider.CacheUri.CONTENT_ALERT
                },
                mContentListener
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only looks up the tab strip, pager and network banner here. All wiring waits for
        // onViewCreated, once the host activity can be cast to MainActivity.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mTabs = (MainPagerHelper) view.findViewById(R.id.left_main_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.left_main_view_pager);
        networkStateLayout = (LinearLayout) view.findViewById(R.id.net_state);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
        // 点击刷新网络状态
        networkStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNetworkStatus();
            }
        });

        // The toolbar view must exist before any menu is built, because onCreateOptionsMenu styles
        // mCurrentInfoDisplayView without a null check.
        initToolBar();
        mViewPager.setOffscreenPageLimit(MainFragmentPagerAdapter.getOffScreenPageLimit());
        mViewPagerAdapter = new MainFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // Applies page 0's stored alpha at once so the toolbar starts in a known state before the
        // pager moves to the default section.
        mMainActivity.updateToolbarAlpha(mViewPagerAdapter.getToolBarAlpha(0));

        mTabs.init(getActivity());
        mTabs.setViewPager(mViewPager);
        mTabs.setTabInterpreter(new MainPagerHelper.TabInterpreter() {
            @Override
            public void onUpdate(int position) {
                onPageSelected(position);
            }

            @Override
            public void onCurrentTabClick(int position) {
                // A tap on the tab already shown is passed to that page's registered listener, if
                // any, so the page can react, for example by scrolling. Pages without a listener
                // ignore it.
                if (mOnCurrentPageListeners == null) {
                    return;
                }

                if (mOnCurrentPageListeners.get(position) == null) {
                    return;
                }

                mOnCurrentPageListeners.get(position).onCurrentPageClick();
            }
        });
        // The page listener is added before moving to the default section, so a page change made
        // by that move goes through the same selection handling as a swipe.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCurrentItem(MainFragmentPagerAdapter.getDefaultSection());
        // Bluetooth, key loading and shake setup come after the pager, so any callback they
        // trigger finds the view already built.
        initAccessControl();
        bindPromotions();
    }

    /**
     * 记录 tab 对应的 toolbar 透明度, 是当前 tab 时同步更新菜单
     */
    public void recordAlpha(int tabIndex, int alpha) {
        // The alpha is always stored for the tab, but the menu is rebuilt only for the visible
        // tab. Other tabs pick up their value when selected. This does not push the alpha to the
        // activity's toolbar; it only updates the field and the menu.
        mViewPagerAdapter.setToolbarAlphas(tabIndex, alpha);
        if(tabIndex != mCurrentTabIndex) return;
        mToolbarCurrentAlpha = alpha;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * mToolbarCurrentAlpha 为当前 toolbar 真实展示的透明度, 会根据滑动动态变化
     */
    private void setToolBarAlpha(int alpha) {
        // Pushes the alpha to the activity's toolbar and records it, then rebuilds the menu so the
        // icon colours match the new transparency.
        mMainActivity.updateToolbarAlpha(alpha);
        mToolbarCurrentAlpha = alpha;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first lets every invalidateOptionsMenu call rebuild the menu from scratch for
        // the current tab, instead of adding more items.
        menu.clear();

        // The account tab has its own menu resource. Items that resource lacks come back null from
        // findItem, so most icon changes below check for null.
        if (mCurrentTabIndex == MainFragmentPagerAdapter.getSectionPosition(ComboType.ACCOUNT.getClazz())) {
            inflater.inflate(R.menu.menu_main_account, menu);
        } else {
            inflater.inflate(R.menu.menu_main, menu);
        }
        MenuItem alertItem = menu.findItem(R.id.menu_alert);
        MenuItem qrcodeItem = menu.findItem(R.id.menu_action_qrcode);
        MenuItem settingsItem = menu.findItem(R.id.menu_settings);

        MenuItem searchItem = menu.findItem(R.id.menu_action_search);

        // The background is reset before styling, because only the launchpad page in the white
        // style sets a background below.
        mCurrentInfoDisplayView.getView().setBackgroundColor(Color.TRANSPARENT);

        // Example: during a swipe from a page with alpha 0 to one with 255, the menu turns grey
        // once the computed alpha passes 127.
        if (mToolbarCurrentAlpha > 127) {
            mCurrentInfoDisplayView.setStyle(CurrentAccountInfoView.Style.GREY);
            if (qrcodeItem != null) {
                qrcodeItem.setIcon(R.drawable.ic_option_qr_scan_grey);
            }
            if (settingsItem != null) {
                settingsItem.setIcon(R.drawable.ic_menu_setting_grey);
            }
            if (searchItem != null) {
                searchItem.setIcon(R.drawable.ic_search_grey);
            }
            if (mHintCount > 0) {
                alertItem.setIcon(R.drawable.ic_option_session_grey_with_new);
            } else {
                alertItem.setIcon(R.drawable.ic_option_session_grey);
            }

            // On the launchpad page in the grey style, the activity's toolbar alpha is also set to
            // Integer.MAX_VALUE.
            if (MainFragmentPagerAdapter.getSectionPosition(ComboType.LAUNCHPAD.getClazz()) == mViewPager.getCurrentItem())
                mMainActivity.updateToolbarAlpha(Integer.MAX_VALUE);
        } else {
            mCurrentInfoDisplayView.setStyle(CurrentAccountInfoView.Style.WHITE);
            // On the launchpad page in the white style, the "index" icon set is used and the
            // account view gets its own background; the settings icon is left as inflated there.
            if (MainFragmentPagerAdapter.getSectionPosition(ComboType.LAUNCHPAD.getClazz()) == mViewPager.getCurrentItem()) {

                if (qrcodeItem != null) {
                    qrcodeItem.setIcon(R.drawable.ic_option_qr_scan_index);
                }

                if (searchItem != null) {
                    searchItem.setIcon(R.drawable.ic_option_search_index);
                }
                if (mHintCount > 0) {
                    if (alertItem != null) {
                        alertItem.setIcon(R.drawable.ic_option_session_index_with_new);
                    }
                } else {
                    if (alertItem != null) {
                        alertItem.setIcon(R.drawable.ic_option_session_index);
                    }
                }
                mCurrentInfoDisplayView.getView().setBackgroundResource(R.drawable.bg_company_name);
            } else {
                if (qrcodeItem != null) {
                    qrcodeItem.setIcon(R.drawable.ic_option_qr_scan);
                }
                if (settingsItem != null) {
                    settingsItem.setIcon(R.drawable.ic_menu_setting);
                }
                if (searchItem != null) {
                    searchItem.setIcon(R.drawable.ic_search);
                }
                if (mHintCount > 0) {
                    alertItem.setIcon(R.drawable.ic_option_session_with_new);
                } else {
                    alertItem.setIcon(R.drawable.ic_option_session);
                }
            }
        }
    }

    /**
     * Returns true only when the QR scanner is started right away. Without camera permission it
     * requests it and returns false, so the menu event counts as not consumed. A later grant
     * reaches onPermissionGranted, where any code other than 1 opens the scanner.
     */
    private boolean checkCameraPermission(Context context) {
        boolean result = false;
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_CAMERA, null, null, 0);
        } else {
            CaptureActivity.actionActivity(getActivity());
            result = true;
        }
        return result;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Request code 1 is the location request made by checkScan, so granting it resumes the
        // door scan. Any other code is treated as the camera request and opens the QR scanner.
        if (requestCode == 1) {
            scanDevice();
            return;
        }
        CaptureActivity.actionActivity(getActivity());
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denied location request ends the shake flow quietly: it hides progress, stops
        // vibrating and re-arms the shake listener.
        if (requestCode == 1) {
            resetState(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils handles the result and calls back onPermissionGranted or
        // onPermissionDenied. The base class gets the result only when PermissionUtils does not
        // take it.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the access check fails, this fragment handles no menu item and everything goes to
        // the base class.
        boolean result = false;//true则表示已经消费掉事件
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            result = super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
                case R.id.menu_action_search:
                    SearchActivity.actionActivity(getContext());
                    result = true;
                    break;
                case R.id.menu_action_qrcode:
                    result = checkCameraPermission(getContext());
                    break;
                case R.id.menu_alert:
                    FragmentLaunch.launch(getActivity(), SessionFragment.class);
                    result = true;
                    break;
                case R.id.menu_settings:
                    FragmentLaunch.launch(getActivity(), SettingsFragment.class);
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each pending message of a kind is removed before being sent again, so repeated resumes
        // leave at most one of each waiting.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MSG_NEW_HINT);
            mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);

            mMainHandler.removeMessages(MSG_REFRESH_ADDRESS_HINT);

            mMainHandler.sendEmptyMessageDelayed(MSG_REFRESH_ADDRESS_HINT,
                    DELAY_MSG);
        }

        // The registrations here (cache notifier, network listener, BLE receiver, shake listener)
        // pair with onPause and onDestroyView; the receiver must be unregistered in onPause so it
        // is not registered twice on the next resume.
        mChangeNotifier.register();
        updateNetworkStatus();
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);

        // This receiver is registered only while the fragment is resumed.
        getContext().registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        // Shake detection starts only if the listener was created and the shake setting is still
        // on at resume time.
        if (mShakeListener == null) return;
        if(SharedPreferenceManager.getShakeConfig(getActivity())){
            mShakeListener.start();
        }

    }

    @Override
    public void onPause() {
        // Undoes the network listener, BLE receiver and shake listener set up in onResume, in the
        // same resume/pause pairing.
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        getContext().unregisterReceiver(broadcastReceiver);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the notifier and drops every pending message before the views go away, so no
        // late message touches a destroyed view.
        if (mChangeNotifier != null) {
            mChangeNotifier.unregister();
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        // stop shake listen
        if (mShakeListener != null) {
            mShakeListener.stop();
        }

        // close ble connect, stop ble service
        if (mDeviceAddress != null) {
            // Marks the door connection as gone before disconnecting from the last address used by
            // openDoor.
            AccessConstants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(mDeviceAddress);
        }

        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        // The Bluetooth state receiver was registered in initAccessControl whether or not the user
        // was logged in, so it is unregistered here in every case.
        getContext().unregisterReceiver(btStateBroadcastReceiver);
        // The BLE service is stopped with the view, not in onPause, so it stays up while the
        // fragment is only paused.
        BleHelper.getInstance().stopBleService(getContext());

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are acted on; for any other result the base class is not called
        // either.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            // For this request code the account view is refreshed at once. Because the handler
            // then schedules a hint update, the unread count is refreshed as well.
            case 20001:
                if (isAdded()) {
                    mMainHandler.sendEmptyMessage(MSG_REFRESH_ADDRESS_HINT);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolBar() {
        // Tapping the account view opens the account dashboard only after the AUTH access check
        // passes.
        mCurrentInfoDisplayView = new CurrentAccountInfoView(getActivity(), new CurrentAccountInfoView.OnClick() {
            @Override
            public void onClick() {
                if (!AccessController.verify(getActivity(), Access.AUTH)) return;

                new AccountDashBoardDialog(getActivity()).show();
            }
        });

        // The toolbar belongs to the activity and outlives this view. A view left with the same
        // tag is removed first so that recreating the view does not add a second copy.
        View flag = mMainActivity.getToolbar().findViewWithTag(CurrentAccountInfoView.VIEW_TAG);
        if (flag == null) {

        } else {
            mMainActivity.getToolbar().removeView(flag);
        }
        mMainActivity.getToolbar().addView(mCurrentInfoDisplayView.getView());
    }

    private void updateNetworkStatus() {
        // Asks the helper to re-read the connection state before querying it. The banner shows
        // while disconnected and hides while connected.
        TaltevoApp.getNetHelper().updateState();
        if (networkStateLayout == null) return;
        if(!TaltevoApp.getNetHelper().isConnected()) {
            networkStateLayout.setVisibility(View.VISIBLE);
        } else {
            networkStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes false as the hint flag for the page that was just selected.
     */
    private void onPageSelected(int position) {
        newHint(position, false);
    }

    /**
     * Message codes for the hint handler. MSG_REFRESH_ADDRESS_HINT updates the account view and
     * then schedules MSG_NEW_HINT, which refreshes the unread count.
     */
    private static final int MSG_REFRESH_ADDRESS_HINT = 0;

    private static final int MSG_NEW_HINT = 2;

    final void updateAlerts() {
        // The count is stored even if the fragment is not attached, so the next menu build after
        // reattaching still shows the right icon.
        mHintCount = TaltevoApp.getUserMessageApp().getUnreadCount();

        if (!isAdded())
            return;

        if (isDetached())
            return;

        // Rebuilding the menu is what makes onCreateOptionsMenu pick the icon with or without new
        // items.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * One handler for all hint work. Messages are always removed before being re-sent with a
     * delay, which merges repeated requests.
     */
    Handler mMainHandler = new HintHandler(this);

    @Override
    public void onContextChanged() {
        // Context changes arriving while the fragment is not added are dropped; onResume re-sends
        // the refresh anyway.
        if (!isAdded())
            return;
        mMainHandler.sendEmptyMessage(MSG_REFRESH_ADDRESS_HINT);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Offset from the previous callback. Comparing it with the new offset gives the drag
        // direction, because the same page position comes with offsets that rise or fall.
        int previousPositionOffSetPixels = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // 变色渐变的问题
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The screen width stands for one page's width when turning pixel offsets into
            // fractions.
            int one_page_width = DensityUtils
                    .getScreenWidth(getActivity());
            // 向右滑行
            if (positionOffsetPixels - previousPositionOffSetPixels > 0) {
                // When the pager has settled on the current page with no offset, the exact stored
                // alpha is applied, so rounding during the swipe does not stay.
                if (mViewPager.getCurrentItem() == position && positionOffsetPixels == 0) {
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
                    previousPositionOffSetPixels = positionOffsetPixels;
                    return;
                }
                // Forward drag: alpha goes from page position toward page position+1 in proportion
                // to the offset. Example: width 1080, alphas 0 and 255, offset 540 gives diff
                // (int)(0.5*255)=127 and an alpha of 127.
                if (mViewPagerAdapter.getToolBarAlpha(position + 1) != mViewPagerAdapter.getToolBarAlpha(position)) {
                    int diff = (int) (positionOffsetPixels * 1.0f / one_page_width * (mViewPagerAdapter
                            .getToolBarAlpha(position + 1) - mViewPagerAdapter
                            .getToolBarAlpha(position)));

                    setToolBarAlpha(diff + mViewPagerAdapter.getToolBarAlpha(position));
                }

            } else if (positionOffsetPixels - previousPositionOffSetPixels < 0) {
                if (mViewPager.getCurrentItem() == position && positionOffsetPixels == 0) {
                    setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
                    previousPositionOffSetPixels = positionOffsetPixels;
                    return;
                }

                // Backward drag: the formula starts from page position+1 and adds the share not
                // yet covered. With width 1080, alphas 0 and 255 and offset 540, diff is
                // (int)(0.5*(0-255))=-127, so the alpha is 255-127=128.
                if (mViewPagerAdapter.getToolBarAlpha(position + 1) != mViewPagerAdapter.getToolBarAlpha(position)) {
                    int diff = (int) ((one_page_width - positionOffsetPixels) * 1.0f / one_page_width * (mViewPagerAdapter
                            .getToolBarAlpha(position) - mViewPagerAdapter
                            .getToolBarAlpha(position + 1)));
                    setToolBarAlpha(diff + mViewPagerAdapter.getToolBarAlpha(position + 1));
                }
            }
            // The offset is saved on every path so the next callback can work out the direction;
            // an unchanged offset changes nothing.
            previousPositionOffSetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            // The index must be updated before setToolBarAlpha, because that call rebuilds the
            // menu and onCreateOptionsMenu reads mCurrentTabIndex to choose the menu resource.
            mCurrentTabIndex = position;
            MainFragment.this.onPageSelected(position);
            setToolBarAlpha(mViewPagerAdapter.getToolBarAlpha(position));
            // Whether each page shows the action bar is set by the adapter; if the activity has no
            // support action bar, that step is skipped.
            if (getSupportActionBar() == null) {
                return;
            }
            if (mViewPagerAdapter.isShowActionBar(position)) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    };

    private ChangeNotifier.ContentListener mContentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            // Both URIs lead to the same delayed unread-count refresh, so a mix of alert and
            // message changes within 200 ms causes a single updateAlerts.
            if (CacheProvider.CacheUri.CONTENT_ALERT.equals(uri)) {
                mMainHandler.removeMessages(MSG_NEW_HINT);
                mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            } else if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri)) {
                mMainHandler.removeMessages(MSG_NEW_HINT);
                mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            }
        }
    };

    /**
     * Skipped if the tab strip is not set up yet.
     */
    private void newHint(int position, boolean shown) {
        if (mTabs == null)
            return;

        mTabs.setHint(position, shown);
    }

    /**
     * Set up by pages through registOnCurrentPageListener and called when their already-selected
     * tab is tapped again.
     */
    public interface OnCurrentPageListener {
        void onCurrentPageClick();
    }

    /**
     * Registered with the BLE intent filter in onResume and unregistered in onPause.
     */
    private BroadcastReceiver broadcastReceiver = new DoorBleReceiver(this);

    /**
     * Pushed connectivity changes keep the banner current without an explicit refresh; if the view
     * is not built yet, the change is ignored.
     */
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean isConnnected) {
            if (networkStateLayout == null) return;
            if(isConnnected) {
                networkStateLayout.setVisibility(View.GONE);
            } else {
                networkStateLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void bindPromotions() {
        // The dialog is created at most once per fragment instance. It is still created when the
        // activity is finishing, but promotions are not loaded in that case.
        if (null == mPromotionDialog) {
            mPromotionDialog = new PromotionDialog(getActivity());
        }
        if (isFinishing()) {
            return;
        }
        mPromotionDialog.bindPromotions();
    }

    private void initAccessControl() {
        // Key loading, the BLE service and shake setup happen only for a logged-in user. The
        // service starts only when BleHelper reports it is not yet bound.
        if (LocalPreferences.isLoggedIn(getActivity())) {
            loadUserKey();
            if (!BleHelper.mIsBound) {
                startBtService();
            }
            startListenVibrator();
        }
        // Registered here and unregistered in onDestroyView, whether or not the user is logged in.
        getContext().registerReceiver(btStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private void loadUserKey() {
        // Fetches the user's door keys and turns them into a UserKey held in memory and written to
        // the local cache, which filterKey reads later.
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(getContext());
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase resultResponse) {

                // A missing response, payload or key list leaves the current keys and the cache
                // unchanged.
                if (resultResponse == null) return false;

                ListAesUserKeyRestResponse response = (ListAesUserKeyRestResponse) resultResponse;
                ListAesUserKeyByUserResponse listAesUserKeyByUserResponse = response.getResponse();
                if (listAesUserKeyByUserResponse == null) return false;
                List<AesUserKeyDTO> aesUserKeyDTOList = listAesUserKeyByUserResponse.getAesUserKeys();
                if (aesUserKeyDTOList == null) return false;

                UserKey userKey = new UserKey();
                ArrayList<KeyItem> keyItems = new ArrayList<>();

                for (AesUserKeyDTO item : aesUserKeyDTOList) {
                    String address = item.getHardwareId();
                    String key = item.getSecret();
                    // A null key type or expiry becomes 0, and the start time is always 0.
                    byte keyType = item.getKeyType() == null ? 0 : item.getKeyType();
                    long startMills = 0;
                    long endMills = item.getExpireTimeMs() == null ? 0 : item.getExpireTimeMs();

                    // Entries without a hardware address or secret are skipped, since filterKey
                    // matches on address and openDoor needs the secret.
                    if (address == null || key == null) continue;
                    KeyItem keyItem = new KeyItem();
                    keyItem.setMacAddress(address);
                    keyItem.setKey(key);
                    keyItem.setKeyType(keyType);
                    keyItem.setStartTimeMills(startMills);
                    keyItem.setEndTimeMills(endMills);
                    keyItems.add(keyItem);
                }
                userKey.setKeyItems(keyItems);
                // The user id comes from the first entry even if that entry was skipped above; an
                // empty list gives 0.
                long userId = aesUserKeyDTOList.size() > 0 ? aesUserKeyDTOList.get(0).getUserId() : 0;
                userKey.setUserId(userId);
                mUserKey = userKey;
                CacheDoorKey.cacheDoorkey(getContext(),userKey);
                // Every path returns false, whether or not the keys were stored.
                return false;

            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
                // A failed request only hides progress; the cached keys stay as they were.
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {}
        });

        // The request runs asynchronously, so mUserKey is still unset when this method returns.
        executeRequest(request.call());
    }

    private void startBtService(){
        BleHelper.getInstance().startBleService(getContext());
    }

    /**
     * Adds a scanned device to nearbyData when its scan record passes the filter. Null devices or
     * records are ignored.
     */
    final void bleScanResult(BluetoothDevice device, byte[] byScanResult, int rssi) {
        if (device == null) return;
        if (byScanResult == null) return;


        // The scan bytes are reversed into a string, and the device is kept only if that string
        // contains the hyphen-free form of the constant below.
        String strScanResult = DataUtil.reverseByteArrayToString(byScanResult);
        String filteredMAC = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-", "");
        if (null == strScanResult) return;
        if (!strScanResult.contains(filteredMAC)) return;

        LockDevice lockDevice = new LockDevice();
        lockDevice.setDeviceName(device.getName());
        lockDevice.setDeviceAddress(device.getAddress());
        // The signal value is stored shifted by 200; for example, -70 is stored as 130.
        lockDevice.setDeviceRssi(rssi+200);

        // A device already in the list, as judged by LockDevice.equals, is not added again during
        // one scan.
        if (nearbyData.contains(lockDevice)) return;
        nearbyData.add(lockDevice);
    }


    public void checkScan() {
        // Without location permission the scan waits for the request with code 1;
        // onPermissionGranted then calls scanDevice and onPermissionDenied resets the flow.
        if (!PermissionUtils.hasPermissionForLocation(getContext())) {
            // 如果没有权限，弹窗授权；如果有权限继续执行
            requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1);
            return;
        }
        scanDevice();
    }

    private void scanDevice() {
        // The listener acts only on the finished state, so key matching runs once a scan of
        // SHAKE_SCAN_PERIOD has ended and nearbyData holds everything found.
        BleHelper.getInstance().setBleScanListener(new BleHelper.BleScanListener() {
            @Override
            public void bleScanStateResult(int state) {
                switch (state) {
                    case BleHelper.SCAN_STATE_FINISHED:
                        filterKey();
                        break;
                    default:
                        break;
                }
            }
        });
        BleHelper.getInstance().scanDevice(true, AccessConstants.SHAKE_SCAN_PERIOD, null);
    }

    private void filterKey(){

        // The checks go in order: no devices found, then no cached key set, no key list or an
        // empty list; each stops the flow with its own toast and re-arms shake detection.
        if (nearbyData.size() == 0) {
            hideProgress();
            resetState("未搜索到门禁设备");
            return;
        }
        // Keys are read from the cache rather than from memory, so keys stored by an earlier
        // session still work if loadUserKey has not finished.
        mUserKey = CacheDoorKey.loadCacheDoorkey(getContext());
        if(mUserKey == null){
            resetState("您没有门禁钥匙");
            return;
        }
        if(mUserKey.getKeyItems() == null){
            resetState("您没有门禁钥匙");
            return;
        }
        if(mUserKey.getKeyItems().size() == 0){
            resetState("您没有门禁钥匙");
            return;
        }

        Iterator<LockDevice> iterator = nearbyData.iterator();
        while (iterator.hasNext())  {
            LockDevice device = iterator.next();
            // Addresses are compared ignoring case. If several keys match one device, the last
            // match in the list sets its key.
            for (int i = 0, size = mUserKey.getKeyItems().size(); i < size; i++) {
                if (device.getDeviceAddress().equalsIgnoreCase(mUserKey.getKeyItems().get(i).getMacAddress())) {
                    device.setDeviceKey(mUserKey.getKeyItems().get(i).getKey());
                }
            }
            // Devices with no matching key are removed through the iterator, which avoids a
            // ConcurrentModificationException.
            if(device.getDeviceKey() == null){
                iterator.remove();
            }
        }
        // No device with a key gives a toast; exactly one opens at once; with several, the access
        // control activity opens and the shake flow is reset.
        if (nearbyData.size() == 0){
            resetState("没有本门禁钥匙");
        }else if (nearbyData.size() == 1){
            openDoor(nearbyData.get(0).getDeviceAddress(), nearbyData.get(0).getDeviceKey());
        }else{
            AccesscontrolActivity.actionActivity(getContext(), 2,1);
            resetState(null);
        }
    }

    public void openDoor(String deviceAddress, String mDeviceKey) {
        if(deviceAddress == null)return;
        if(mDeviceKey == null)return;
        // If a different door was used before, the connection flag is cleared so later shakes scan
        // again instead of reusing the old door.
        if(mDeviceAddress == null) {

        }else {
            if(deviceAddress.equals(mDeviceAddress)){

            }else{
                AccessConstants.isConnectDevice = false;
            }
        }

        // The address and key are kept so cmdReadResult can resend the same command on a retry
        // code and onDestroyView can disconnect.
        mDeviceAddress = deviceAddress;
        this.mDeviceKey = mDeviceKey;

        ELog.i("sendCmd.cmd_open_door.", mDeviceAddress);
        // The stored key is Base64 text and is decoded to raw bytes for the command; the result
        // arrives in cmdReadResult.
        CmdHelper.getInstance().sendCmd(deviceAddress, 8, (byte) 0, Base64.decode(mDeviceKey,Base64.DEFAULT));
        CmdHelper.getInstance().setCmdReadResultListener(this);
    }

    private void startListenVibrator(){
        // Shake detection is set up only if the shake setting is on at this time. Otherwise
        // mShakeListener and mVibrator stay null.
        if(SharedPreferenceManager.getShakeConfig(getActivity())){
            nearbyData = new ArrayList<>();//nearby device
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);// 获取开启震动需要震动服务
            mShakeListener = new ShakeListener(getContext());//shake listener
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    showProgress("正在开门");
                    // With no connected door, a fresh scan starts from an empty list. With a
                    // connected door, key matching runs again on the devices already in
                    // nearbyData.
                    if(!AccessConstants.isConnectDevice) {
                        nearbyData.clear();
                        checkScan();
                    }else{
                        filterKey();
                    }
                    // The listener is stopped so one shake cannot start a second attempt;
                    // resetState starts it again when the attempt ends.
                    mShakeListener.stop();
                    // Android pattern: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms,
                    // with -1 meaning no repeat.
                    mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);

                }
            });
        }
    }

    /**
     * Shared end of every door attempt: an optional toast (none when null), then progress hidden,
     * vibration cancelled and shake detection re-armed.
     */
    final void resetState(String open_result){
        if(open_result != null) {
            ToastManager.showToastShort(getContext(), open_result);
        }
        hideProgress();
        if (mVibrator != null) mVibrator.cancel();// 如果在震动中，则取消震动，停止震动马达
        if (mShakeListener != null) mShakeListener.start();
    }

    @Override
    public void cmdReadResult(int ret, int cmd_ret, byte cmd, byte subCmd, Object content) {
        // Results with a non-zero ret are dropped, so no toast appears and the progress indicator
        // stays shown.
        if(ret != 0) return;

        switch (cmd){
            case 8 :
                switch (cmd_ret){
                    case 0:
                        resetState("开门成功");
                        // On success an opening sound plays once, and the player is released when
                        // it finishes.
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.opendoor);
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mediaPlayer.start();
                        break;
                    case 1025:
                        resetState("开门失败，钥匙类型非法");
                        break;
                    case 1024:
                          resetState("开门失败，钥匙非法");
                        break;
                    case 1026:
                        resetState("开门失败，kid非法");
                        break;
                    case 1027:
                        resetState("开门失败，校验失败");
                        break;
                     case 261:
                        resetState("开门失败,钥匙过期");
                        break;
                    // This code sends the same open command again to the stored door and key.
                    // Codes not listed here leave the progress shown.
                    case 16:
                        openDoor(mDeviceAddress,mDeviceKey);
                        break;
                }
                break;
        }
    }

    /**
     * Registered in initAccessControl and unregistered in onDestroyView.
     */
    private BroadcastReceiver btStateBroadcastReceiver = new BluetoothStateReceiver(this);

    /**
     * Ignores a negative index or a null listener; a second listener for the same index replaces
     * the first.
     */
    public void registOnCurrentPageListener(int pageIndex, OnCurrentPageListener listener) {
        if (pageIndex < 0) {
            return;
        }

        if (listener == null) {
            return;
        }
        mOnCurrentPageListeners.put(pageIndex, listener);
    }

    /**
     * 当前 tab 为 {@link FragmentDelayer} 时, 需要通过 {@link FragmentDelayer#getFragment()} 获取实际的 Fragment
     */
    public boolean isCurrentTab(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // Wrapped tabs are unwrapped before comparing. The check uses reference identity, so only
        // the very instance shown counts as current.
        Fragment tab = mViewPagerAdapter.getItem(mCurrentTabIndex);
        if (tab == null) {
            return false;
        }

        if (tab instanceof FragmentDelayer) {
            tab = ((FragmentDelayer) tab).getFragment();
            if (tab == null) {
                return false;
            }
        }
        if (tab == fragment) {
            return true;
        }
        return false;
    }

    /**
     * Static class with an explicit fragment reference, so the receiver does not hold a hidden
     * reference to an outer instance.
     */
    private static class BluetoothStateReceiver extends BroadcastReceiver {
        final MainFragment fragment;

        BluetoothStateReceiver(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra gives 0, which matches neither case, so nothing happens.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    // The dialog is built once and shown again on each later turn-off, so repeated
                    // broadcasts do not create new dialogs.
                    if (fragment.mAlertDialog == null) {
                        fragment.mAlertDialog = new AlertDialog.Builder(fragment.getContext()).setTitle("提示")
                                .setMessage("若要使用门禁功能，请先打开蓝牙")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fragment.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                                    }
                                })
                                .create();
                    }
                    fragment.mAlertDialog.show();
                    break;
                // Turning Bluetooth back on clears old results and starts a new door scan, with
                // the permission check in checkScan.
                case BluetoothAdapter.STATE_ON:
                    fragment.nearbyData.clear();
                    fragment.checkScan();
                    break;
            }
        }
    }

    /**
     * Static handler holding the fragment explicitly. It checks that the fragment is added before
     * touching views; onDestroyView clears its queue.
     */
    private static class HintHandler extends Handler {
        final MainFragment fragment;

        HintHandler(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // An account view refresh always schedules an unread-count refresh, replacing any that
            // is pending.
            if (msg.what == MSG_REFRESH_ADDRESS_HINT) {
                if (!fragment.isAdded())
                    return;

                if (fragment.mCurrentInfoDisplayView == null)
                    return;

                fragment.mCurrentInfoDisplayView.update();

                fragment.mMainHandler.removeMessages(MSG_NEW_HINT);
                fragment.mMainHandler.sendEmptyMessageDelayed(MSG_NEW_HINT, DELAY_MSG);
            } else if (msg.what == MSG_NEW_HINT) {
                fragment.updateAlerts();
            }
        }
    }
}
