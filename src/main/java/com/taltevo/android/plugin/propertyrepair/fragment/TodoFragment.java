/*
 * Lists the repair tasks of the owner stored in ConstantPR, filtered by taskState, and opens a
 * task's details on tap. onCreateView builds the list, its adapter and a scene view for loading,
 * empty and failed states. onResume then requests the tasks each time the fragment returns, and
 * onRestComplete or onRestError updates the list and the scene. DoneFragment reuses all of this
 * with taskState 2.
 */
package com.taltevo.android.plugin.propertyrepair.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.plugin.propertyrepair.TaskDetailsActivity;
import com.taltevo.android.plugin.propertyrepair.adapter.TaskAdapter;
import com.taltevo.android.plugin.propertyrepair.common.ConstantPR;
import com.taltevo.android.plugin.propertyrepair.rest.ListUserTasksCommandRequest;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.ListUserTasksCommand;
import com.taltevo.rest.pmtask.ListUserTasksResponse;
import com.taltevo.rest.pmtask.ListUserTasksRestResponse;
import com.taltevo.rest.pmtask.PmTaskDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事宜: the repair tasks of the chosen owner still to be handled; a row opens the task's details.
 */
public class TodoFragment extends BaseFragment implements RestCallback, AdapterView.OnItemClickListener {

    /** taskState sent to /pmtask/listUserTasks: 1 to do, 2 done. */
    protected byte taskState = 1;

    /**
     * Shared with the adapter and refilled from each successful reply.
     */
    private final List<PmTaskDTO> mTasks = new ArrayList<>();
    private TaskAdapter mAdapter;
    private UiSceneView mUiSceneView;

    public static TodoFragment newInstance() {
        return new TodoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_shots);
        mAdapter = new TaskAdapter(getActivity(), mTasks);
        // taskState is set by the constructor before any view exists, so a DoneFragment gets the
        // completed row style.
        mAdapter.setType(taskState == 1 ? TaskAdapter.TYPE_TODO : TaskAdapter.TYPE_COMPLETE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Wraps the list so the screen can switch between loading, empty and failed states.
        mUiSceneView = new UiSceneView(getActivity(), listView);
        ((FrameLayout) view.findViewById(R.id.frame_uiscene)).addView(mUiSceneView.getView());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloaded on every return, so a task handled in its details moves to the other tab
        ListUserTasksCommand cmd = new ListUserTasksCommand();
        // Owner type and id come from the static fields ChooseActivity set when a community was
        // picked.
        cmd.setOwnerType(ConstantPR.chooseOwnerType);
        cmd.setOwnerId(ConstantPR.chooseOwerId);
        cmd.setTaskState(taskState);
        ListUserTasksCommandRequest request = new ListUserTasksCommandRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The task is read through the adapter at the tapped position.
        PmTaskDTO task = (PmTaskDTO) mAdapter.getItem(position);
        // Stored statically so a later assignment in ChooseActivity knows which task to assign.
        ConstantPR.chooseTaskId = task.getId();
        TaskDetailsActivity.actionActivity(getActivity(), task.getId(), ConstantPR.chooseOwerId, ConstantPR.chooseOwnerType);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListUserTasksResponse tasks = ((ListUserTasksRestResponse) response).getResponse();
        // The old rows are dropped on each successful reply; a null body or request list leaves
        // the list empty, shown as EMPTY.
        mTasks.clear();
        if (tasks != null && tasks.getRequests() != null) {
            mTasks.addAll(tasks.getRequests());
        }
        mAdapter.notifyDataSetChanged();
        mUiSceneView.updateUIStatus(mTasks.isEmpty() ? UiSceneView.UiScene.EMPTY : UiSceneView.UiScene.LOADING_SUCCESS);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure the tasks shown before stay in the list; only the scene changes.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
