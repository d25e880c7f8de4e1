/*
 * Feeds a RecyclerView timeline for one approval request, showing finished log entries first and
 * pending flow steps after them. setLogAndFlowList parses each server entry's JSON by its type
 * byte into two lists. getItemCount and getItemViewType treat the lists as one sequence, where
 * positions below the log count are logs and the rest are flows shifted by that count. Log titles
 * depend on adapter-level state (mFirstTitle and mReapplyPositionList) that is written during
 * binding, so index 0 and any rejection must be bound before the items that read them. Both
 * holders style the node, connector line and bottom margin by whether the item ends the timeline.
 */
package com.taltevo.android.vendor.modual.approval.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.display.content.Imgs;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.vendor.modual.approval.ExamineApproveActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.approval.ApprovalFlowOfRequestDTO;
import com.taltevo.rest.approval.ApprovalLogAndFlowOfRequestDTO;
import com.taltevo.rest.approval.ApprovalLogOfRequestDTO;
import com.taltevo.rest.approval.ApprovalStatus;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.news.AttachmentDescriptor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ExamineApproveAdapter extends RecyclerView.Adapter {
    private static final String TAG = ExamineApproveAdapter.class.getSimpleName();
    /**
     * Each constant serves twice: as the view type returned by getItemViewType and as the type
     * code matched against each entry in setLogAndFlowList.
     */
    public static final int LOG = 1;
    public static final int FLOW = 2;
    private List<ApprovalLogOfRequestDTO> mLogList = new ArrayList<>();
    private List<ApprovalFlowOfRequestDTO> mFlowList = new ArrayList<>();
    /**
     * Indices of log entries bound as rejections. The log at the next index is then titled as a
     * new submission. Entries are only added while binding and are removed only by a refreshing
     * setLogAndFlowList.
     */
    private ArrayList<Integer> mReapplyPositionList = new ArrayList<>();
    protected Activity mActivity;
    private Resources mResources;
    /**
     * Holds the first log's request title so that titles after a rejection can repeat it. It is
     * set only when index 0 is bound.
     */
    private String mFirstTitle;

    /**
     * Colors are resolved once here and shared by both holders for node fills and flow title text.
     */
    private final int mColor006;
    private final int mColor007;
    private final int mColor009;
    private final int mColor020;

    /**
     * Needs an Activity because LogViewHolder builds its image view with one and toasts are shown
     * against it.
     */
    public ExamineApproveAdapter(ExamineApproveActivity activity) {
        this.mActivity = activity;
        mResources = mActivity.getResources();
        mColor006 = mResources.getColor(R.color.sdk_color_006);
        mColor007 = mResources.getColor(R.color.sdk_color_007);
        mColor009 = mResources.getColor(R.color.sdk_color_009);
        mColor020 = mResources.getColor(R.color.sdk_color_020);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than LOG or FLOW leaves this null. getItemViewType only ever returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType){
            case LOG:
                View logInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_examine_approve_log, parent, false);
                viewHolder = new LogViewHolder(mActivity,logInflate);
                break;
            case FLOW:
                View flowInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_examine_approve_flow, parent, false);
                viewHolder = new FlowViewHolder(flowInflate);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case LOG:
                LogViewHolder logViewHolder = (LogViewHolder)holder;
                logViewHolder.bindLog(mLogList.get(position),position);
                break;
            case FLOW:
                FlowViewHolder flowViewHolder = (FlowViewHolder)holder;
                // Flows follow the logs, so the flow index is the position minus the log count.
                // For example, with 3 logs and 2 flows, position 4 maps to flow index 1, which is
                // the last flow.
                int index=position-mLogList.size();
                flowViewHolder.bindFlow(mFlowList.get(index),index);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The null checks never apply in practice, because both lists are created at declaration
        // and only cleared after that.
        int logItemCount = mLogList==null?0:mLogList.size();
        int flowItemCount = mFlowList==null?0:mFlowList.size();
        return logItemCount+flowItemCount;
    }

    /**
     * With isRefresh true, both lists and the rejection indices are reset before appending.
     * Otherwise new entries are appended for paging. A null or empty input shows a toast and
     * returns, after any clearing. The adapter is not notified here, so the caller must refresh
     * the view.
     */
    public void setLogAndFlowList(List<ApprovalLogAndFlowOfRequestDTO> logAndFlows,boolean isRefresh) {
        if (isRefresh) {
            mLogList.clear();
            mFlowList.clear();
            mReapplyPositionList.clear();
        }
        int count = logAndFlows==null?0:logAndFlows.size();
        if (count<=0) {
            ToastManager.showToastShort(mActivity,R.string.punch_non_existent_data);
            return;
        }
        // Entries whose type is neither LOG nor FLOW are skipped. Each kept entry's contentJson is
        // deserialized into the matching DTO class.
        for (int i=0; i<count; i++) {
            ApprovalLogAndFlowOfRequestDTO dto = logAndFlows.get(i);
            Byte type = dto.getType();
            String contentJson = dto.getContentJson();
            if (type==LOG) {
                mLogList.add(GsonHelper.fromJson(contentJson,ApprovalLogOfRequestDTO.class));
            } else if(type==FLOW){
                mFlowList.add(GsonHelper.fromJson(contentJson,ApprovalFlowOfRequestDTO.class));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 logs, positions 0 to 2 are LOG and position 3 onward is FLOW.
        if (position<mLogList.size()) {
            return LOG;
        }
        return FLOW;
    }

    /**
     * Binds one finished approval step: its date, a built title, an optional remark, and an
     * optional grid of attachment images.
     */
    private class LogViewHolder extends RecyclerView.ViewHolder {
        private Activity mActivity;
        private View mRoot;
        private View mLine1;
        private View mCircleRing;
        private View mLine2;
        private TextView mDate;
        private TextView mTitle;
        private View mLineHorizontal;
        private TextView mReason;
        private FrameLayout mFrameImage;

        public LogViewHolder(Activity activity, View itemView) {
            super(itemView);
            mActivity = activity;
            mRoot = itemView;
            mLine1 = itemView.findViewById(R.id.line_vertical_1);
            mCircleRing = itemView.findViewById(R.id.circle_ring);
            mLine2 = itemView.findViewById(R.id.line_vertical_2);
            mDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mLineHorizontal = itemView.findViewById(R.id.line_horizontal);
            mReason = (TextView) itemView.findViewById(R.id.tv_reason);
            mFrameImage = (FrameLayout) itemView.findViewById(R.id.frame_image);
        }

        /**
         * index is the position within mLogList. It decides the title form and whether the item
         * closes the timeline.
         */
        public void bindLog(ApprovalLogOfRequestDTO log,int index) {
            Byte approvalStatus = log.getApprovalStatus();
            Byte type = log.getApprovalType();
            String categoryName = log.getCategoryName();
            Timestamp createTime = log.getCreateTime();
            String nickName = log.getNickName();
            String remark = log.getRemark();
            List<AttachmentDescriptor> attachmentList = log.getAttachmentList();

            mDate.setText(DateUtils.getTimeWithOutYearAndMillis(createTime.getTime()));
            StringBuffer sbTitle = new StringBuffer();
            // Logs the whole DTO as JSON under the activity's class name, for debugging.
            ELog.d(2,mActivity.getClass().getSimpleName(), GsonHelper.toJson(log));

            // Index 0 is the original submission. Its request title is the abnormal-apply string
            // when the approval type matches the EXCEPTION code, and otherwise the category name
            // with a fixed suffix.
            if (index==0){
                mFirstTitle = type.byteValue()==ApprovalType.EXCEPTION.getCode()?
                        mResources.getString(R.string.punch_abnormal_apply):
                        categoryName+"申请";

                sbTitle.append(nickName)
                        .append(mResources.getString(R.string.button_submit))
                        .append(mFirstTitle);
            }
            else if(mReapplyPositionList.contains(index-1)){
                sbTitle.append(nickName)
                        .append(mResources.getString(R.string.button_submit))
                        .append(mFirstTitle);
            }
            else{
                // Any other entry is an approver's decision: the nickname followed by either the
                // rejection text or the agreement text.
                sbTitle.append(nickName);
                if(approvalStatus.byteValue() == ApprovalStatus.REJECTION.getCode()){
                    sbTitle.append(mResources.getString(R.string.punch_apply_rejection));
                    // The contains check stops an index from being stored twice when a recycled
                    // holder binds the same position again.
                    if (mReapplyPositionList.contains(index)) {
                    } else {
                        mReapplyPositionList.add(index);
                    }
                }
                else{
                    sbTitle.append(mResources.getString(R.string.punch_apply_agreement));
                }
            }
            mTitle.setText(sbTitle.toString());

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
            // When flows exist, no log ends the timeline, so every log keeps its lower line, the
            // 006 node color and zero margin. With no flows, only the last log hides the line,
            // uses the 020 color and gets a medium bottom margin. For example, with 3 logs and no
            // flows, index 2 is styled as the end.
            if (getItemCount()!=mLogList.size()) {
                mLine2.setVisibility(View.VISIBLE);
                // The circle's background has to be a GradientDrawable, because its fill color is
                // set directly.
                GradientDrawable background = (GradientDrawable) mCircleRing.getBackground();
                background.setColor(mColor006);
                params.setMargins(0,0,0,0);
            }
            else {
                if (index==mLogList.size()-1) {
                    mLine2.setVisibility(View.GONE);
                    GradientDrawable background = (GradientDrawable) mCircleRing.getBackground();
                    background.setColor(mColor020);
                    params.setMargins(0,0,0,mResources.getDimensionPixelSize(R.dimen.margin_medium));
                }
                else {
                    mLine2.setVisibility(View.VISIBLE);
                    GradientDrawable background = (GradientDrawable) mCircleRing.getBackground();
                    background.setColor(mColor006);
                    params.setMargins(0,0,0,0);
                }
            }
            mRoot.setLayoutParams(params);


            // Becomes true when a remark or attachments are shown. It decides whether the
            // horizontal separator appears.
            boolean showVisibleView = false;

            if (TextUtils.isEmpty(remark)) {
                mReason.setVisibility(View.GONE);
            } else {
                mReason.setText(remark);
                mReason.setVisibility(View.VISIBLE);
                showVisibleView = true;
            }
            // A null or empty attachment list hides the image frame.
            if (attachmentList==null) {
                mFrameImage.setVisibility(View.GONE);
            }else if(attachmentList.size()>0){
                mFrameImage.setVisibility(View.VISIBLE);
                int childCount = mFrameImage.getChildCount();
                // The Imgs view is created only the first time this holder binds attachments, then
                // kept in the fields below and reused on later binds.
                if (childCount==0) {
                    imgs = new Imgs((Activity)mFrameImage.getContext(),null,(byte) 0);
                    imgsView = imgs.getView();
                    mFrameImage.addView(imgsView);
                    imgsGridLayout = (GridLayout) imgsView.findViewById(R.id.forum_item_gl_images);
                }

                // Attachments are copied into AttachmentDTOs and wrapped in a Post so that Imgs
                // can render them the way it renders a forum post's images.
                Post post = new Post();
                PostDTO postDTO = new PostDTO();
                List<AttachmentDTO> contents = new ArrayList<AttachmentDTO>();
                int len = attachmentList==null?0:attachmentList.size();
                for (int i=0;i<len;i++) {
                    AttachmentDTO content = new AttachmentDTO();
                    AttachmentDescriptor attachment = attachmentList.get(i);
                    content.setContentType(attachment.getContentType());
                    content.setContentUrl(attachment.getContentUrl());
                    content.setContentUri(attachment.getContentUri());
                    contents.add(content);
                }
                postDTO.setAttachments(contents);
                post.setPostDTO(postDTO);
                imgs.bindData(post,true);

                // A single image gets the single-image size. Layout params are reassigned only
                // when they differ, which avoids needless layout passes on rebind.
                if (len==1) {
                    View childAt = imgsGridLayout.getChildAt(0);
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    int width = mResources.getDimensionPixelSize(R.dimen.single_imgage_width);
                    int height = mResources.getDimensionPixelSize(R.dimen.single_imgage_height);
                    if (layoutParams.width!=width || layoutParams.height!=height) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                        childAt.setLayoutParams(layoutParams);
                    }
                }
                else if (len==0) {

                }
                else {
                    // Only the first nine grid children are resized. For example, 12 attachments
                    // give size 9, while 4 give size 4.
                    int size = contents.size()<9 ? contents.size() : 9;
                    int width = mResources.getDimensionPixelSize(R.dimen.multi_imgage_width);
                    int height = mResources.getDimensionPixelSize(R.dimen.multi_imgage_height);
                    for (int i=0;i<size;i++) {
                        View childAt = imgsGridLayout.getChildAt(i);
                        ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                        if (layoutParams.width!=width || layoutParams.height!=height) {
                            layoutParams.width = width;
                            layoutParams.height = height;
                            childAt.setLayoutParams(layoutParams);
                        }
                    }
                }

                showVisibleView = true;
            }else{
                mFrameImage.setVisibility(View.GONE);
            }

            if (showVisibleView) {
                mLineHorizontal.setVisibility(View.VISIBLE);
            } else {
                mLineHorizontal.setVisibility(View.GONE);
            }
            mDate.setVisibility(View.VISIBLE);
        }

        /**
         * These hold the lazily built image view for this holder. They are set in the childCount
         * == 0 branch and reused after that.
         */
        private Imgs imgs;
        private GridLayout imgsGridLayout;
        private View imgsView;
    }

    /**
     * Binds one pending approval step: a highlighted node for the current step and a title naming
     * who must approve it.
     */
    private class FlowViewHolder extends RecyclerView.ViewHolder {
        private View mRoot;
        private View mLine1;
        private View mCircleRing;
        private View mLine2;
        private TextView mTvTitle;

        public FlowViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mLine1 = itemView.findViewById(R.id.line_vertical_1);
            mCircleRing = itemView.findViewById(R.id.circle_ring);
            mLine2 = itemView.findViewById(R.id.line_vertical_2);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void bindFlow(ApprovalFlowOfRequestDTO flow, int indexPosition) {
            flow.getCurrentFlag();

            GradientDrawable background = (GradientDrawable) mCircleRing.getBackground();
            // The first pending step, index 0, is highlighted with the 020 node color and 009
            // text. Later steps use 006 and 007.
            if (indexPosition==0) {
                background.setColor(mColor020);
                mTvTitle.setTextColor(mColor009);
            }else {
                background.setColor(mColor006);
                mTvTitle.setTextColor(mColor007);
            }

            // The title is a fixed prefix, the nicknames joined by commas, then a fixed suffix.
            // For example, ["A","B"] gives the prefix, "A,B" and the suffix. A null list gives
            // only the prefix and suffix.
            List<String> nickList = flow.getNickNameList();
            StringBuffer sbTitle = new StringBuffer();
            sbTitle.append("等待");

            int len = nickList==null?0:nickList.size();
            for (int i=0;i<len;i++) {
                sbTitle.append(nickList.get(i));
                // Only the last name skips the comma, so no separator trails the list.
                if (i>=len-1) {

                }
                else {
                    sbTitle.append(",");
                }
            }

            sbTitle.append("审批");
            mTvTitle.setText(sbTitle.toString());

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
            // The last flow closes the timeline: its lower line is hidden and it gets a medium
            // bottom margin, as the last log does when there are no flows.
            if(indexPosition==mFlowList.size()-1) {
                mLine2.setVisibility(View.GONE);
                params.setMargins(0,0,0,mResources.getDimensionPixelSize(R.dimen.margin_medium));
            } else {
                mLine2.setVisibility(View.VISIBLE);
                params.setMargins(0,0,0,0);
            }
            mRoot.setLayoutParams(params);
        }
    }
}
