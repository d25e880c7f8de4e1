/*
 * Builds the launch pad screen from layout groups. Each group's widget code picks a
 * LaunchPadBaseView subclass, which is created by reflection, bound to the group and stacked into
 * either a vertical main container or, when its instance config says "bottom", a separate foot
 * container. Each update first draws from LaunchPadLayoutCache, then asks the server for the
 * layout using the cached version code. A completed response is written to the cache off the
 * calling thread, and the screen is drawn again from the cache only when that write reports a
 * change. Child views send message codes through a shared Handler to OnHandleListener, while
 * OnLayoutListener hears of start, finish, empty and failure.
 */
package com.taltevo.android.modual.launchpad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.everhomes.compat.launchpad.InstanceConfig;
import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.LaunchPadLayoutCache;
import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.Divider;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLastLaunchPadLayoutBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 先从缓存读取布局并展示，同时请求最新布局；有更新时写入缓存并重新展示。
 */
public class LaunchPadLayoutController implements RestCallback {
    private static final String TAG = LaunchPadLayoutController.class.getName();

    Context mContext;

    /**
     * The list last passed to addView, whether from the cache or a refreshed cache; it may be
     * null.
     */
    private List<LaunchPadLayoutGroupDTO> layoutGroups;
    private RequestHandler mRequestHandler;
    private String mLayoutName;
    private String mItemLocation;
    /**
     * Views placed in the main container and in the foot container; they are destroyed and
     * cleared at the start of every render.
     */
    private List<LaunchPadBaseView> views = new ArrayList<LaunchPadBaseView>();
    private List<LaunchPadBaseView> footViews = new ArrayList<LaunchPadBaseView>();
    private LinearLayout mView;
    /**
     * Set when a group resolves to the ActionBar widget; it is never added to a container and is
     * only used for option menus, so it keeps a value from an earlier render if a later layout has
     * none.
     */
    private ActionBar mActionBar;
    /**
     * The request in flight, or null when none is pending; update() cancels it before starting a
     * new one.
     */
    private GetLastLaunchPadLayoutByVersionCodeRequest mRequest;
    private OnLayoutListener mOnLayoutListener;
    private LinearLayout mFootView;

    // 将子View发出的消息转给OnHandleListener
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what code reaches the listener; any other message fields are dropped, and
            // the whole message is dropped when no listener is set.
            int messageId = msg.what;
            if (null == mOnHandleListener) {
                return;
            }
            mOnHandleListener.onHandleMessage(msg.what);
        }
    };

    public LaunchPadLayoutController(FragmentActivity context, RequestHandler requestHandler, String name, String itemLocation, OnLayoutListener listener) {
        mContext = context;
        mRequestHandler = requestHandler;
        mLayoutName = name;
        mItemLocation = itemLocation;

        // Creates mView now so the container exists before the first render posted by update().
        getView();

        mFootView = new LinearLayout(mContext);
        mFootView.setOrientation(LinearLayout.VERTICAL);
        mFootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (null == context.getActionBar()) {
        } else {
            // 以布局名作为标题
            if (!TextUtils.isEmpty(name)) {
                context.getActionBar().setTitle(name);
            }
        }
        // The listener is set before update() so it also receives onLayoutStart and the result of
        // this first load.
        setOnLayoutListener(listener);
        update();

    }

    public void update() {
        // The work is posted to mHandler rather than run inline, so it runs on the handler's
        // thread after the current call returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The old request is cancelled first so a late response from an earlier load
                // cannot overwrite the cache after this render.
                cancelUpdateFromRemote();
                cancelLaunchPadViewUpdateData();

                // 从缓存中获取布局进行展示
                updateFromCache();

                // 获取最新的布局数据进行展示
                updateFromRemote();

            }
        });
    }

    /**
     * 从缓存中获取布局进行展示
     */
    final void updateFromCache() {
        List<LaunchPadLayoutGroupDTO> layouts = loadCache();
        addView(layouts);
    }

    /**
     * 获取最新的布局数据进行展示
     */
    private void updateFromRemote() {
        if (null == mOnLayoutListener) {

        } else {
            mOnLayoutListener.onLayoutStart();
        }

        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        // The version code comes from the cache for the current scene token and layout name, so
        // the request describes what is already stored locally.
        cmd.setVersionCode(LaunchPadLayoutCache.getLaunchPadLayoutVersion(mContext, SceneHelper.getToken(), mLayoutName));
        // A null layout name is sent as an empty string.
        cmd.setName(mLayoutName == null ? "" : mLayoutName);
        cmd.setSceneToken(SceneHelper.getToken());

        mRequest = new GetLastLaunchPadLayoutByVersionCodeRequest(mContext, cmd);
        mRequest.setRestCallback(this);
        RestRequestManager.addRequest(mRequest.call(), this);
    }

    private void cancelUpdateFromRemote() {
        if (null == mRequest) {
        } else {
            // The callback is cleared before cancel so a response that is already arriving no
            // longer reaches onRestComplete.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
    }


    /**
     * 获取布局最上层的View
     */
    public ViewGroup getView() {
        // Lazily created; after onDestroy sets mView to null, a later call builds a new, empty
        // container.
        if (null != mView) {

        } else {
            mView = new LinearLayout(mContext);
            mView.setOrientation(LinearLayout.VERTICAL);
            mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return mView;
    }

    /**
     * 获取放在最底部的View
     */
    public LinearLayout getFootView() {
        return mFootView;
    }

    private List<LaunchPadLayoutGroupDTO> loadCache() {

        // update layout
        List<LaunchPadLayoutGroupDTO> layouts = LaunchPadLayoutCache.getLayoutGroupByName(mContext, SceneHelper.getToken(), mLayoutName);
        return layouts;
    }

    /**
     * 根据数据,将不同类型的Item逐一的遍历出来，并加入到列表中
     */
    private synchronized void addView(List<LaunchPadLayoutGroupDTO> layoutGroups) {
        // Synchronized because it is reached both from update() and from the async task's
        // post-execute step.
        this.layoutGroups = layoutGroups;

        // 1.清除全部的View
        getView().removeAllViews();
        if (null != mFootView) {
            mFootView.removeAllViews();
        }

        // 2.销毁不必要的LaunchPadView资源
        destroyLaunchPadView();

        // 3.检查是否有数据
        if (null == this.layoutGroups || this.layoutGroups.size() == 0) {
            // An empty or null list reports onLayoutEmpty instead of onLayoutFinished and leaves
            // the main container cleared.
            if (null == mOnLayoutListener) {

            } else {
                mOnLayoutListener.onLayoutEmpty();
            }
            return;
        }

        // 4.遍历/解析数据，以View显示在屏幕
        for (LaunchPadLayoutGroupDTO group : layoutGroups) {
            if (null == group) {
                continue;
            }
            LaunchPadBaseView launchPadView = null;
            Class<? extends LaunchPadBaseView> clazz = LaunchPadViewType.fromCode(group.getWidget());
            try {
                // Each widget class must have a public (FragmentActivity, Handler, RequestHandler)
                // constructor; mContext works as the first argument because the constructor stored
                // a FragmentActivity in it. If the code is unknown, the constructor is missing or
                // it throws, the group is skipped.
                launchPadView = null == clazz ? null : clazz.getConstructor(FragmentActivity.class, Handler.class,
                        RequestHandler.class).newInstance(mContext, mHandler, mRequestHandler);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (null == launchPadView || null == launchPadView.getView()) {
                continue;
            }

            // An ActionBar group is bound for its menus but never added to a container; if several
            // appear, the last one wins.
            if (launchPadView instanceof ActionBar) {
                mActionBar = (ActionBar) launchPadView;
                mActionBar.bindData(group, mItemLocation);
                continue;
            }

            // Only the exact position "bottom" sends a view to the foot container; a missing
            // config, a null position or any other value puts it in the main container.
            InstanceConfig args = LaunchPadLayoutUtils.getInstanceConfig(group, InstanceConfig.class);
            if(null == args){
                addViewToContainer(getView(), views, group, launchPadView);
            }else {
                if(null == args.getPosition()){
                    addViewToContainer(getView(), views, group, launchPadView);
                }else {
                    if(args.getPosition().equals("bottom")){
                        addViewToContainer(mFootView, footViews, group, launchPadView);

                    }else {
                        addViewToContainer(getView(), views, group, launchPadView);
                    }
                }
            }
        }
        if (null == mOnLayoutListener) {

        } else {
            mOnLayoutListener.onLayoutFinished();
        }
    }

    private void addViewToContainer(ViewGroup container, List<LaunchPadBaseView> views, LaunchPadLayoutGroupDTO group, LaunchPadBaseView launchPadView) {
        if (null == container || null == group || null == launchPadView) {
            return;
        }
        // 将新的ItemView加入到列表中
        launchPadView.bindData(group, mItemLocation);
        container.addView(launchPadView.getView());
        views.add(launchPadView);

        // 分隔线
        if (null == group.getSeparatorFlag() || group.getSeparatorFlag() != 1) {

        } else if (null == group.getSeparatorHeight()) {

        } else {
            // Example: a height of 20.0 gives 20, then (int)(10 + 0.5) = 10, and on a display
            // density of 3.0 the result is (int)(10 * 1.5 + 0.5) = 15 pixels.
            int height = (int) group.getSeparatorHeight().doubleValue();
            int density = (int) (height / 2 + 0.5f);
            int device = (int) (density * (mContext.getResources().getDisplayMetrics().density / 2) + 0.5f);
            Divider divider = new Divider(mContext, device);
            container.addView(divider.getView());
        }
    }

    /**
     * After this, isEmpty() returns true, and getView() would build a fresh container.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        cancelUpdateFromRemote();
        destroyLaunchPadView();
        mView = null;
        mFootView = null;
    }

    /**
     * 销毁View
     */
    private synchronized void destroyLaunchPadView() {
        if (null == views) {

        } else {
            for (LaunchPadBaseView view : views) {
                if (null == view) {
                    continue;
                }
                view.onDestroy();
            }
            views.clear();
        }
        for (LaunchPadBaseView view : footViews) {
            if (null != view) {
                view.onDestroy();
            }
        }
        footViews.clear();
    }

    /**
     * 取消加载数据
     */
    private void cancelLaunchPadViewUpdateData() {
        // Only views in the main list are asked to stop loading.
        if (null != views) {
            for (LaunchPadBaseView view : views) {
                if (null == view) {
                    continue;
                }
                view.cancelUpdateData();
            }
        }
    }

    /**
     * 添加菜单
     */
    public void loadOptionMenus(Menu menu) {
        // Nothing is added until a layout containing an ActionBar widget has been rendered.
        if (null == mActionBar) {

        } else {
            mActionBar.loadOptionMenus(menu);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, final RestResponseBase response) {
        // The cache write runs as a WeakAsyncTask tied to mContext. A null response is still
        // passed on, as null, to LaunchPadLayoutCache.update.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                Boolean hasUpdate = false;
                if (null == response) {
                    hasUpdate = LaunchPadLayoutCache.update(mContext, SceneHelper.getToken(), null);
                } else {
                    // The cast assumes the callback only ever serves the
                    // GetLastLaunchPadLayoutByVersionCode request that was registered.
                    LaunchPadLayoutDTO launchPadLayoutDTO = ((LaunchpadGetLastLaunchPadLayoutBySceneRestResponse)response).getResponse();
                    hasUpdate = LaunchPadLayoutCache.update(mContext, SceneHelper.getToken(), launchPadLayoutDTO);
                }
                return hasUpdate;
            }

            @Override
            protected void onPostExecute(Object ref, Object result) {
                super.onPostExecute(ref, result);
                if (null == result) {

                } else {
                    boolean hasUpdate = (Boolean) result;
                    // When the cache reports no change, the screen already drawn from the cache
                    // stays as it is and no listener finish callback fires.
                    if (!hasUpdate) {
                        return;
                    }
                    updateFromCache();
                }
            }


        });
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Both this error and the FAILED state go through onLayoutFailed, which stays silent while
        // anything is on screen.
        onLayoutFailed();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                break;
            case DONE:
                break;
            case QUIT:
                onLayoutFailed();
                break;
            default:
                break;
        }
    }

    /**
     * 监听工作台布局刷新情况
     */
    public interface OnLayoutListener {
        void onLayoutStart();

        void onLayoutFinished();

        void onLayoutEmpty();

        void onLayoutFailed();
    }

    public OnLayoutListener getOnLayoutListener() {
        return mOnLayoutListener;
    }

    public void setOnLayoutListener(OnLayoutListener mOnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener;
    }

    public interface OnHandleListener {
        void onHandleMessage(int messageId);
    }

    /**
     * Receives the message codes that child views post to mHandler; it may stay null.
     */
    OnHandleListener mOnHandleListener;

    public OnHandleListener getOnHandleListener() {
        return mOnHandleListener;
    }

    public void setOnHandleListener(OnHandleListener mOnHandleListener) {
        this.mOnHandleListener = mOnHandleListener;
    }


    /* UI为空时才通知布局失败 */
    private void onLayoutFailed() {
        // A cached layout already on screen hides a remote failure, so the listener hears of a
        // failure only when the main container has no children.
        if (null == mOnLayoutListener) {
            return;
        }
        if (!isEmpty()) {
            return;
        }
        mOnLayoutListener.onLayoutFailed();
    }

    public boolean isEmpty() {
        // Only mView is checked, so views in the foot container do not count as content.
        return null == mView ? true : mView.getChildCount() == 0 ? true : false;
    }
}
