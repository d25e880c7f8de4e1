/*
 * Lets the user pick a community before task management opens, in two chained server steps.
 * onViewCreated reads the action data from the arguments, builds the list and a UiSceneView around
 * it, then asks for an entrance privilege for the data's module. A non-blank privilege is stored
 * and triggers a request for the current scene's communities. A missing or blank privilege shows
 * the authority-limit layout instead. Both requests report back to this fragment's RestCallback
 * methods, which tell them apart by request id. Tapping a valid community opens TaskManageFragment
 * with the stored privilege and the community id.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.rest.privilege.GetEntranceByPrivilegeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageCommunityListAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.common.TaskManagerActionData;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeCommand;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeResponse;
import com.taltevo.rest.ui.privilege.PrivilegeGetEntranceByPrivilegeRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务管理-选择园区
 */
public class TaskManageChooseCommunityFragment extends BaseFragment implements RestCallback {

    /**
     * Bundle key written by actionActivity and read back by parseArguments.
     */
    private static final String KEY_ACTION_DATA = "action_data";

    /**
     * Must be set before getEntranceByPrivilege runs, because that method reads its module.
     * onViewCreated ensures this by calling parseArguments first.
     */
    private TaskManagerActionData mTaskManagerActionData;

    private FrameLayout mView;

    private ListView mListView;
    private TaskManageCommunityListAdapter mAdapter;
    private UiSceneView mUiSceneView;

    //getEntranceByPrivilege 返回的权限标识
    private String mEntrancePrivilegeStr;

    /**
     * Request ids let onRestComplete and onRestError tell the two requests apart, so the two
     * values must differ.
     */
    private static final int REST_ID_GET_ENTRANCE_BY_PRIVILEGE = 2;
    private static final int REST_ID_LIST_COMMUNITIES = 1;

    private View mLayoutAuthorityLimit;

    /**
     * The adapter is built on this same list object, so addAll followed by notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private List<CommunityDTO> mList = new ArrayList<>();

    public TaskManageChooseCommunityFragment() {
    }

    /**
     * Packs the title and the action data into a Bundle and hands the class name to
     * FragmentLaunch, which starts this fragment with those arguments.
     */
    public static void actionActivity(Context context, String actionBarTitle, TaskManagerActionData data) {
        Bundle bundle = new Bundle();
        bundle.putString("key_actionbar_title", actionBarTitle);
        bundle.putSerializable(KEY_ACTION_DATA, data);
        FragmentLaunch.launch(context, TaskManageChooseCommunityFragment.class.getName(), bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to FrameLayout because initViews adds the scene view to it as a child.
        mView = (FrameLayout) inflater.inflate(R.layout.fragment_task_manage_choose_community, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed and views built before the first request, since its callbacks
        // update mUiSceneView right away.
        parseArguments();
        initViews();
        getEntranceByPrivilege();
    }

    private void parseArguments() {
        Bundle args = getArguments();
        // Relies on the fragment being started with an arguments Bundle, as actionActivity does.
        mTaskManagerActionData = (TaskManagerActionData) args.getSerializable(KEY_ACTION_DATA);
    }

    private void initViews() {
        // Uses the default task-manage title when no title was passed in, or when the passed title
        // is blank.
        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.task_manage);
        } else {
            setTitle(mActionBarTitle);
        }

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new TaskManageCommunityListAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);

        mLayoutAuthorityLimit = findViewById(R.id.layout_authority_limit);

        // The scene view wraps the list and sits on top of it in the root frame. It starts in
        // LOADING_SUCCESS so the list shows until a request changes the state.
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mView.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);

        initListeners();
    }

    private void initListeners() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mUiSceneView.setOnRetryListener(mOnUiSceneRetryListener);
    }

    /**
     * First step: sends the module and scene token. The reply arrives under id 2.
     */
    private void getEntranceByPrivilege() {
        GetEntranceByPrivilegeCommand cmd = new GetEntranceByPrivilegeCommand();
        cmd.setModule(mTaskManagerActionData.getModule());
        cmd.setSceneToken(SceneHelper.getToken());
        GetEntranceByPrivilegeRequest request = new GetEntranceByPrivilegeRequest(getActivity(), cmd);
        request.setId(REST_ID_GET_ENTRANCE_BY_PRIVILEGE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Second step: called only once a non-blank privilege has been stored, either from the
     * privilege reply or from a retry.
     */
    private void loadCommunitiesData() {
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), cmd);
        request.setId(REST_ID_LIST_COMMUNITIES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        boolean handled = true;
        // Any id other than the two known ones returns false, so the caller can treat that reply
        // as unhandled.
        switch (request.getId()) {
            case REST_ID_LIST_COMMUNITIES:
                ListCommunitiesBySceneResponse getResponse = ((CommunityListCommunitiesBySceneRestResponse) response).getResponse();
                if (getResponse != null) {
                    List<CommunityDTO> list = getResponse.getDtos();
                    // A null list and an empty list both show EMPTY. Only a non-empty list is
                    // appended to the rows.
                    if(list == null){
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }else if(list.size() != 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    } else{
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }
                } else {
                    // A reply with no response body counts as a failed load, not an empty one, so
                    // the user gets a retry.
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;

            case REST_ID_GET_ENTRANCE_BY_PRIVILEGE:
                GetEntranceByPrivilegeResponse privResponse = ((PrivilegeGetEntranceByPrivilegeRestResponse) response).getResponse();
                // Only a non-blank privilege chains into loadCommunitiesData. Both null and blank
                // replies end in authorityLimit.
                if(privResponse == null){
                    authorityLimit();
                }else if(!Utils.isNullString(privResponse.getEntrancePrivilege())){
                    mEntrancePrivilegeStr = privResponse.getEntrancePrivilege();
                    loadCommunitiesData();
                }else{
                    authorityLimit();
                }
                break;

            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errDesc) {
        boolean handled = true;
        switch (request.getId()) {
            case REST_ID_LIST_COMMUNITIES:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            case REST_ID_GET_ENTRANCE_BY_PRIVILEGE:
                // Error 100001 on the privilege request is handled the same way as a blank
                // privilege. Any other error shows the failure scene, whose retry repeats step
                // one.
                if(error == 100001){
                    authorityLimit();
                }else{
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Applies to both requests: RUNNING shows loading and QUIT shows failure. The final
        // success or empty state is set in onRestComplete.
        switch (state) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }

    //无操作权限
    private void authorityLimit(){
        // setOnClickListener with null still makes the layout clickable, so touches stop here
        // instead of reaching the list beneath. The scene view is hidden so its retry UI does not
        // show.
        mLayoutAuthorityLimit.setVisibility(View.VISIBLE);
        mLayoutAuthorityLimit.setOnClickListener(null);
        mUiSceneView.hide();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null community and a community without an id both get the same toast.
            CommunityDTO obj = mAdapter.getCommunity(position);
            if(obj == null){
                ToastManager.showToastShort(getActivity(), R.string.task_manage_invalid_community);
            }else if(obj.getId() != null){
                TaskManageFragment.actionActivity(getActivity(), mEntrancePrivilegeStr, obj.getId());
                // The host activity is closed after launching, so going back does not return to
                // this chooser.
                getActivity().finish();
            }else{
                ToastManager.showToastShort(getActivity(), R.string.task_manage_invalid_community);
            }
        }
    };

    private UiSceneView.OnUiSceneRetryListener mOnUiSceneRetryListener = new UiSceneView.OnUiSceneRetryListener() {
        @Override
        public void onUiSceneRetry() {
            //如果未成功执行过第一个请求，重试第一个请求
            if (Utils.isNullString(mEntrancePrivilegeStr)) {
                getEntranceByPrivilege();
            } else {
                loadCommunitiesData();
            }
        }
    };
}
