package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.org.AcceptTaskRequest;
import com.taltevo.android.rest.org.GrabTaskRequest;
import com.taltevo.android.rest.org.RefuseTaskRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskProcessFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.ui.organization.OrgProcessingTaskRestResponse;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

/**
 * The options bar of an organization task: grab an open task from the grab list, accept or refuse a task
 * given to oneself, or process it (TaskProcessFragment) for the property staff or its handler.
 */
public class OrganizationTask extends PostView implements View.OnClickListener, RestCallback {

    private static final int REST_GRAB = 1;
    private static final int REST_ACCEPT = 2;
    private static final int REST_REFUSE = 3;

    private View btnGrab;
    private View btnAccept;
    private View btnRefuse;
    private View btnProcess;

    private OrganizationTaskDTO dto;
    private OnTaskListener onTaskListener;

    public interface OnTaskListener {
        void onAcceptTask(PostDTO dto);

        void onRefuseTask(PostDTO dto);

        void onGrabTask(PostDTO dto);
    }

    public OrganizationTask(Activity context, PostHandler handler, byte type) {
        super(context, handler, type);
    }

    public void setOnTaskListener(OnTaskListener listener) {
        onTaskListener = listener;
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_organization_task, null);
        btnGrab = view.findViewById(R.id.btn_task_grab);
        btnAccept = view.findViewById(R.id.btn_task_accept);
        btnRefuse = view.findViewById(R.id.btn_task_refuse);
        btnProcess = view.findViewById(R.id.btn_task_process);
        btnGrab.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView() {
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), OrganizationTaskDTO.class);
        boolean grab = false, answer = false, process = false;
        if (dto != null) {
            OrganizationTaskStatus status = OrganizationTaskStatus.fromCode(dto.getTaskStatus());
            boolean open = status == OrganizationTaskStatus.UNPROCESSED || status == OrganizationTaskStatus.PROCESSING;
            boolean mine = dto.getTargetId() != null && dto.getTargetId() == LocalPreferences.getUid(context);
            if (Option.GRAB.getCode().equals(dto.getOption())) {
                grab = status == OrganizationTaskStatus.UNPROCESSED && dto.getTargetId() == null;
            } else if (Option.PROCESS.getCode().equals(dto.getOption())) {
                answer = mine && status == OrganizationTaskStatus.UNPROCESSED;
                process = open && !answer && (mine || EntrancePrivilege.TASK_ALL_LIST.getCode().equals(dto.getEntrancePrivilege()));
            }
        }
        btnGrab.setVisibility(grab ? View.VISIBLE : View.GONE);
        btnAccept.setVisibility(answer ? View.VISIBLE : View.GONE);
        btnRefuse.setVisibility(answer ? View.VISIBLE : View.GONE);
        btnProcess.setVisibility(process ? View.VISIBLE : View.GONE);
        view.setVisibility(grab || answer || process ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnProcess) {
            TaskProcessFragment.actionActivity(context, post.getPostDTO().getEmbeddedId(), post);
            return;
        }
        ProcessingTaskCommand cmd = new ProcessingTaskCommand();
        cmd.setTaskId(post.getPostDTO().getEmbeddedId());
        cmd.setSceneToken(SceneHelper.getToken());
        RestRequestBase request;
        if (v == btnGrab) {
            request = new GrabTaskRequest(context, cmd, post);
            request.setId(REST_GRAB);
        } else if (v == btnAccept) {
            request = new AcceptTaskRequest(context, cmd);
            request.setId(REST_ACCEPT);
        } else {
            request = new RefuseTaskRequest(context, cmd, post);
            request.setId(REST_REFUSE);
        }
        request.setRestCallback(this);
        handler.call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        PostDTO answer = ((OrgProcessingTaskRestResponse) response).getResponse();
        if (answer != null && answer.getEmbeddedJson() != null) {
            // the answer does not say what the task was opened for: keep it, as the lists cached it
            OrganizationTaskDTO task = GsonHelper.fromJson(answer.getEmbeddedJson(), OrganizationTaskDTO.class);
            task.setOption(dto.getOption());
            task.setEntrancePrivilege(dto.getEntrancePrivilege());
            answer.setEmbeddedJson(GsonHelper.toJson(task));
            PostCache.updateItem(context, answer);
            bindData(Post.wrap(answer), inDetail);
        }
        ToastManager.showToastShort(context, R.string.toast_do_success);
        if (onTaskListener == null) {
            return true;
        }
        switch (request.getId()) {
            case REST_GRAB:
                onTaskListener.onGrabTask(answer);
                break;
            case REST_ACCEPT:
                onTaskListener.onAcceptTask(answer);
                break;
            case REST_REFUSE:
                onTaskListener.onRefuseTask(answer);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        handler.onRestStateChanged(request, state);
    }
}
