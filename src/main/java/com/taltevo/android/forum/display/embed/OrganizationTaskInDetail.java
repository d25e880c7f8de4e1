/*
 * Shows an embedded organization task as a three-step progress strip (waiting, processing, done)
 * with a timestamp under each step, plus the shared OrganizationTask option controls. newView must
 * run before bindView, because it inflates the layout and creates organizationTask, which updateUI
 * uses. bindView parses the post's embedded JSON into dto, and updateUI then picks the step
 * drawable and fills the timestamps for the task's status. Accept and grab callbacks replace the
 * post with the one they receive and rebind, so the strip refreshes in place.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.organization.OrganizationTaskStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrganizationTaskInDetail extends PostView implements OrganizationTask.OnTaskListener {

    /**
     * One formatter is shared by all instances and drops the year, so a time on March 5 at 14:07
     * shows as "03-05 14:07".
     */
    private static final SimpleDateFormat mSrcDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    private LinearLayout layoutProcess;
    private LinearLayout layoutTime;

    private TextView tvIdleTime;
    private TextView tvProcessTime;
    private TextView tvDoneTime;

    private LinearLayout layoutOptions;

    private OrganizationTask organizationTask;

    private OrganizationTaskDTO dto;

    public OrganizationTaskInDetail(Activity context, PostHandler handler, byte type) {
        super(context, handler, type);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_organization_task_in_detail, null);

        layoutProcess = (LinearLayout) view.findViewById(R.id.layout_process);
        layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
        layoutOptions = (LinearLayout) view.findViewById(R.id.layout_options);
        tvIdleTime = (TextView) view.findViewById(R.id.tv_waiting_time);
        tvProcessTime = (TextView) view.findViewById(R.id.tv_processing_time);
        tvDoneTime = (TextView) view.findViewById(R.id.tv_complete_time);

        // The task controls are built once per inflated view and nested inside layoutOptions, so
        // updateUI can rebind them without inflating again.
        organizationTask = new OrganizationTask(context, handler, type);
        layoutOptions.addView(organizationTask.getView());

        return view;
    }

    @Override
    public void bindView() {
        // dto is overwritten on every bind; if the JSON does not parse, dto becomes null and the
        // widgets keep whatever they last showed.
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), OrganizationTaskDTO.class);
        if (dto == null) {
            return ;
        }
        updateUI();
    }

    private void updateUI() {
        if (dto == null) {
            return ;
        }
        organizationTask.bindData(post, true);

        // A status code that fromCode does not recognise gives null, which shows the idle step and
        // hides the whole time row.
        final OrganizationTaskStatus status = OrganizationTaskStatus.fromCode(dto.getTaskStatus());
        if (status == null) {
            layoutProcess.setBackgroundResource(R.drawable.ic_step_idle);
            layoutTime.setVisibility(View.GONE);
            return ;
        }

        // When the creation time is missing, the waiting step's label is set to an empty string.
        String createdTime = "";
        if (dto.getCreateTime() != null) {
            createdTime = mSrcDateFormat.format(new Date(dto.getCreateTime().getTime()));
        }

        // Each later status also fills the earlier steps' times: PROCESSING shows the created and
        // processing times, while PROCESSED and OTHER show all three.
        switch (status) {
            case UNPROCESSED:
                layoutProcess.setBackgroundResource(R.drawable.ic_step_idle);
                tvIdleTime.setVisibility(View.VISIBLE);
                tvIdleTime.setText(createdTime);
                break;
            case PROCESSING:
                layoutProcess.setBackgroundResource(R.drawable.ic_step_process);
                tvIdleTime.setVisibility(View.VISIBLE);
                tvIdleTime.setText(createdTime);
                tvProcessTime.setVisibility(View.VISIBLE);
                // The processing time is written only when present; otherwise the label keeps its
                // previous text.
                if (dto.getProcessingTime() != null) {
                    String processingTime = mSrcDateFormat.format(new Date(dto.getProcessingTime().getTime()));
                    tvProcessTime.setText(processingTime);
                }
                break;
            case PROCESSED:
            case OTHER:
                tvIdleTime.setVisibility(View.VISIBLE);
                tvIdleTime.setText(createdTime);
                tvProcessTime.setVisibility(View.VISIBLE);
                if (dto.getProcessingTime() != null) {
                    String processingTime = mSrcDateFormat.format(new Date(dto.getProcessingTime().getTime()));
                    tvProcessTime.setText(processingTime);
                }

                layoutProcess.setBackgroundResource(R.drawable.ic_step_done);
                tvDoneTime.setVisibility(View.VISIBLE);
                if (dto.getProcessedTime() != null) {
                    String processedTime = mSrcDateFormat.format(new Date(dto.getProcessedTime().getTime()));
                    tvDoneTime.setText(processedTime);
                }
                break;
        }
        layoutTime.setVisibility(View.VISIBLE);

        // The listener is registered only after a known status is drawn; the early return for a
        // null status skips it.
        organizationTask.setOnTaskListener(this);
    }

    @Override
    public void onAcceptTask(PostDTO dto) {
        if (dto == null) {
            return;
        }
        // Wrapping the returned DTO and calling bindView re-parses its embedded JSON, so the strip
        // moves to the task's new status.
        post = Post.wrap(dto);
        bindView();
    }

    @Override
    public void onRefuseTask(PostDTO dto) {

    }

    @Override
    public void onGrabTask(PostDTO dto) {
        if (dto == null) {
            return;
        }
        // Handled the same way as an accepted task: the new post is wrapped and rebound.
        post = Post.wrap(dto);
        bindView();
    }
}
