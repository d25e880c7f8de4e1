/*
 * Shows a grid of extra launchpad items for the current scene and lets the user add items from it
 * and reorder it by drag and drop. After the views and listeners are set up, onViewCreated
 * requests the items, and onRestComplete refills the shared items list that the NavAdapter also
 * holds, then switches the loading overlay. A first long press enters edit mode, and a later one
 * starts dragging. A drop moves the item inside items and sends the full order to the server.
 * Every onDestroy sends a local broadcast so listeners can reload their launchpad data.
 */
package com.taltevo.android.modual.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.launchpad.navigator.NavAdapter;
import com.taltevo.android.modual.launchpad.navigator.NavSupportType;
import com.taltevo.android.rest.launchpad.AddLaunchPadItemBySceneRequest;
import com.taltevo.android.rest.launchpad.GetMoreItemsBySceneRequest;
import com.taltevo.android.rest.launchpad.ReorderMoreItemBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.MoreActionData;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.AddLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.taltevo.rest.ui.launchpad.LaunchpadGetMoreItemsBySceneRestResponse;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.user.LaunchPadItemSort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own callback for REST results, drag and drop events, long presses and
 * overlay retries, so each handler below works on the same fields.
 */
public class BusinessCategoryFragment extends BaseFragment implements RestCallback, DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, UiSceneView.OnUiSceneRetryListener{
    /**
     * Only parseArguments reads this key, and it reads it from the host activity's intent extras,
     * not from getArguments().
     */
    private static final String KEY_ACTION_DATA = "action_data";
    private MoreActionData mActionData;
    private ViewGroup mRoot;
    private ScrollView mLayoutContent;
    private DragAndDropGridView mGridView;
    private NavAdapter mAdapter;
    private Vibrator vibrator;

    /**
     * Each request is tagged with one of these ids, and the callbacks switch on request.getId() to
     * tell the responses apart.
     */
    private static final int REST_ID_GET_MORE_ITEMS_BY_SCENE = 1;
    private static final int REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE = 2;
    private static final int REST_ID_REORDER_MORE_ITEM_BY_SCENE = 3;
    private NavSupportType mType = NavSupportType.LIGHT;
    /**
     * The adapter gets this same list instance, so every change below must mutate it in place and
     * then call notifyDataSetChanged.
     */
    private List<LaunchpadItem> items = new LinkedList<>();
    /**
     * While this is false, deletable() returns at once, so only addable() ever changes the edit
     * state.
     */
    private boolean mDeletableSupport = false;
    private boolean mAddSupport = true;
    private boolean mDragAndDropEnable = true;
    /**
     * Both deletable() and addable() write this flag, and the last call that gets past its support
     * check wins.
     */
    private boolean mIsInEdit = false;
    private UiSceneView mUiSceneView;
    private NavAdapter.OnNavItemDelete onNavItemDelete;

    /**
     * The title goes into the arguments bundle under the key that the base fragment machinery
     * reads for the action bar.
     */
    public static void actionActivity(Context context, String title, MoreActionData actionData) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ACTION_DATA, actionData);
        args.putString("key_actionbar_title", title);
        FragmentLaunch.launch(context, BusinessCategoryFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseArguments only assigns mActionData when the extra exists, so calling it again in
        // onViewCreated leaves an earlier value in place when the extra is absent.
        parseArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_add_business, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.more);
        // The service lookup can give null, and onItemLongClick checks for that before vibrating.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        parseArguments();
        initViews();
        initListener();
        // The fetch runs last because its callbacks touch mAdapter and mUiSceneView, and initViews
        // creates both.
        getMoreItemsByScene();
    }

    @Override
    public void onDestroy() {
        // The broadcast goes out on every destroy, whether or not anything was added or reordered.
        notifyUpdateData();
        super.onDestroy();
    }

    private void parseArguments() {
        Serializable serializable = getActivity().getIntent().getSerializableExtra(KEY_ACTION_DATA);
        if(serializable == null){
            return;
        }
        mActionData = (MoreActionData)serializable;
    }

    private void initViews() {
        mLayoutContent = (ScrollView) findViewById(R.id.layout_content);
        //适合更多应用展示
        mGridView = (DragAndDropGridView) findViewById(R.id.grid_view);
        mGridView.setItemMargin(getActivity().getResources().getDimensionPixelSize(R.dimen.navigator_light_item_margin));
        // In edit mode a tap only leaves edit mode and does not open the item. Outside edit mode,
        // a tap forwards the item's action, and an item without a DTO does nothing.
        onNavItemDelete  = new NavAdapter.OnNavItemDelete() {
            @Override
            public void onItemClicked(final int position) {
                //分类结束编辑状态
                if(mIsInEdit){
                    // With mDeletableSupport false this call returns early, so addable(false) is
                    // the call that clears mIsInEdit.
                    deletable(false);
                    addable(false);
                }else{
                    //正常点击事件处理
                    LaunchPadItemDTO itemDto = items.get(position).launchPadItemDTO;
                    if(itemDto == null){

                    }else{

                        // Dispatch is driven only by the DTO's action type, label and action data.
                        DispatchingController.forward(getActivity(), itemDto.getActionType(), itemDto.getItemLabel(), itemDto.getActionData());
                    }
                }
            }

            @Override
            public void onDeleteItem(LaunchpadItem item, View view) {

            }

            // The adapter calls onAddItem when an item's add control is used, and the request
            // removes that item from this grid once it succeeds.
            @Override
            public void onAddItem(LaunchpadItem item, View view) {
                //添加应用
                addLaunchPadItemByScene(item);
            }
        };
        // The adapter reads the flags set here, so they must be applied before setAdapter binds
        // the grid.
        mAdapter = new NavAdapter(getActivity(), mGridView, items, mType,onNavItemDelete);
        mAdapter.setDeleteSupport(mDeletableSupport);
        mAdapter.setAddSupport(mAddSupport);
        mGridView.setAdapter(mAdapter);

        // The overlay wraps the content scroll view and starts in LOADING until the fetch
        // callbacks move it to a result state.
        mUiSceneView = new UiSceneView(getActivity(), mLayoutContent);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        mRoot.addView(mUiSceneView.getView());
    }

    private void initListener() {
        mGridView.setDragAndDropListener(this);
        mGridView.setOnItemLongClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void deletable(boolean deletable) {
        if(!mDeletableSupport){
            return;
        }

        mIsInEdit = deletable;
        if(mAdapter == null){
            return;
        }
        mAdapter.setDeleteActive(deletable);
        mAdapter.notifyDataSetChanged();
    }

    private void addable(boolean addable) {
        if(!mAddSupport){
            return;
        }
        mIsInEdit = addable;
        if(mAdapter == null){
            return;
        }
        mAdapter.setAddActive(addable);
        mAdapter.notifyDataSetChanged();
    }
    private void getMoreItemsByScene(){
        // Without action data the command carries only the scene token, with no item group or
        // location.
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());

        if(mActionData != null){
            cmd.setItemGroup(mActionData.getItemGroup());
            cmd.setItemLocation(mActionData.getItemLocation());
        }

        GetMoreItemsBySceneRequest request = new GetMoreItemsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_GET_MORE_ITEMS_BY_SCENE);
        executeRequest(request.call());
    }

    private void addLaunchPadItemByScene(LaunchpadItem item){
        // A missing item or DTO gives a failure toast and sends no request.
        if(item == null || item.launchPadItemDTO == null){
            ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
            return;
        }
        AddLaunchPadItemBySceneCommand cmd = new AddLaunchPadItemBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setId(item.launchPadItemDTO.getId());
        // The request keeps the item so that onRestComplete can find it again and remove it from
        // the grid.
        AddLaunchPadItemBySceneRequest request = new AddLaunchPadItemBySceneRequest(getActivity(), cmd,item );
        request.setRestCallback(this);
        request.setId(REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE);
        executeRequest(request.call());
    }
    private void reorderLaunchPadItemByScene(){
        // The index i only counts entries that have a DTO, so the default orders have no gaps. For
        // example, [A, item without DTO, B] is sent as A=0, B=1.
        List<LaunchPadItemSort> sortedItems = new ArrayList<>();
        int i = 0;
        if(items != null){
            for(LaunchpadItem item : items){
                if(item != null && item.launchPadItemDTO != null){
                    LaunchPadItemSort itemDto = new LaunchPadItemSort();
                    itemDto.setId(item.launchPadItemDTO.getId());
                    itemDto.setDefaultOrder(i++);
                    sortedItems.add(itemDto);
                }
            }
        }
        ReorderLaunchPadItemBySceneCommand cmd = new ReorderLaunchPadItemBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSorts(sortedItems);
        ReorderMoreItemBySceneRequest request = new ReorderMoreItemBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_REORDER_MORE_ITEM_BY_SCENE);
        executeRequest(request.call());
    }
    @Override
    public void onUiSceneRetry() {
        getMoreItemsByScene();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The reorder request has no case here, so its completion returns false.
        switch (request.getId()) {
            case REST_ID_GET_MORE_ITEMS_BY_SCENE:
                LaunchpadGetMoreItemsBySceneRestResponse getItemsResponse = (LaunchpadGetMoreItemsBySceneRestResponse) response;
                GetLaunchPadItemsCommandResponse getMoreItemsResponse = getItemsResponse.getResponse();
                // A null response or item list leaves items unchanged, and the overlay then
                // reflects whatever the list already holds.
                if(getMoreItemsResponse == null || getMoreItemsResponse.getLaunchPadItems() == null){

                }else {
                    List<LaunchpadItem> tempItems = LaunchpadItem.wrap(getMoreItemsResponse.getLaunchPadItems());
                    // Clearing and refilling the list, instead of assigning a new one, keeps the
                    // instance the adapter holds.
                    items.clear();

                    items.addAll(tempItems);
                    mAdapter.notifyDataSetChanged();
                }
                // A successful fetch that returns zero items shows the EMPTY state rather than the
                // grid.
                if(items.size() == 0){
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                }else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }
                return true;

            case REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE:
                Snackbar.make(mLayoutContent, R.string.add_success, Snackbar.LENGTH_SHORT).show();
                AddLaunchPadItemBySceneRequest r = (AddLaunchPadItemBySceneRequest)request;
                LaunchpadItem item = r.getLaunchpadItem();
                if(item == null){
                }else{
                    // List.remove(Object) drops the first element equal to the request's item. If
                    // none matches, the list stays the same and only the refresh runs.
                    items.remove(item);
                    mAdapter.notifyDataSetChanged();
                }

                return true;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only fetch errors change the overlay. Add and reorder errors return false and are left
        // to the caller.
        switch (request.getId()) {
            case REST_ID_GET_MORE_ITEMS_BY_SCENE:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                return true;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress dialog is shown and hidden only for the add request. The fetch uses the
        // overlay instead, and a QUIT on the fetch also counts as a load failure.
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE:
                        showProgress();
                        break;
                }

                break;
            case DONE:
                switch (request.getId()) {
                    case REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE:
                        hideProgress();
                        break;
                }
                break;
            case QUIT:
                switch (request.getId()) {
                    case REST_ID_GET_MORE_ITEMS_BY_SCENE:
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        break;
                    case REST_ID_ADD_LAUNCHPAD_ITEM_BY_SCENE:
                        hideProgress();
                        break;
                }
                break;
        }
    }

    @Override
    public void onDragItem(int position) {

    }
    /**
     * 拖拽时候的回调接口
     * */
    @Override
    public void onDraggingItem(int firstVisibleItem, int itemCount) {

    }

    /**
     * 拖拽结束后的回调接口
     * */
    @Override
    public void onDropItem(int from, int to) {
        // A drop in the same place changes nothing locally, but the current order is still sent to
        // the server below.
        if(from == to) {
            //no changes
        } else {
            // The item is removed and then inserted at the target index. For example, [A,B,C,D]
            // with from 0 and to 2 becomes [B,C,D] and then [B,C,A,D].
            LaunchpadItem item = items.remove(from);
            items.add(to, item);
        }
        // The whole current order is sent after every drop, not just the moved item.
        reorderLaunchPadItemByScene();
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // Every position can be dragged.
        return true;
    }

    /**
     * 长按事件，响应从编辑状态切换到拖拽状态
     * */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(vibrator == null){

        } else {
            // The vibration lasts 5 milliseconds and confirms the long press.
            vibrator.vibrate(5l);
        }

        // The first long press turns on the add and delete badges. Any long press while in edit
        // mode, or when there is no adapter, starts dragging.
        if(mAdapter != null && !mIsInEdit){
            //点击编辑
            addable(true);
            deletable(true);

        } else {
            //一直处于拖拽状态
            startDragAndDrop();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    private void startDragAndDrop(){
        // The drag only starts when this flag allows it, and it is initialised to true.
        if(!mDragAndDropEnable) {
            return;
        }
        mGridView.startDragAndDrop();
    }
    private void notifyUpdateData() {
        // The broadcast is limited to this app's package and sent through LocalBroadcastManager.
        // It carries mActionData under the extra key broadcast_action_data.
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.update_launchpad_items");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("broadcast_action_data", mActionData);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
