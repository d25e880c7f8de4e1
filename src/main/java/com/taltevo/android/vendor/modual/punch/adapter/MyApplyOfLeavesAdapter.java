/*
 * Feeds a RecyclerView with the user's leave requests, followed by one extra load-more row at the
 * end. getItemCount adds one to the list size, and getItemViewType gives that last position the
 * footer type. onBindViewHolder sends each position to the item holder or the footer holder. Each
 * item row shows the category with its total time, the leave time ranges, the reason, a coloured
 * status badge and the creation time. Tapping a row opens ExamineApproveActivity, and tapping
 * cancel passes the request to PunchHandler. The footer's spinner is shown until
 * setStopLoadingMore(true) hides it.
 */
package com.taltevo.android.vendor.modual.punch.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.approval.ExamineApproveActivity;
import com.taltevo.android.vendor.modual.punch.PunchHandler;
import com.taltevo.android.vendor.modual.punch.PunchUtils;
import com.taltevo.rest.approval.ApprovalStatus;
import com.taltevo.rest.approval.BriefApprovalRequestDTO;
import com.taltevo.rest.approval.TimeRange;

import java.util.Date;
import java.util.List;

public class MyApplyOfLeavesAdapter extends RecyclerView.Adapter {
    /**
     * Held as passed, with no copy. It may be null, in which case getItemCount returns 0 and not
     * even the footer is shown.
     */
    private List<BriefApprovalRequestDTO> mBriefApprovalRequests;
    private final static int TYPE_FOOTER = 1;
    private final static int TYPE_ITEM = 0;
    /**
     * When true, the footer's loading view is set to GONE on its next bind.
     */
    private boolean isStopLoadingMore;
    private PunchHandler mPunchHandler;
    private Activity mContext;

    public MyApplyOfLeavesAdapter(Activity context, PunchHandler punchHandler, List<BriefApprovalRequestDTO> briefApprovalRequests) {
        mContext = context;
        mPunchHandler = punchHandler;
        mBriefApprovalRequests = briefApprovalRequests;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two defined here, but getItemViewType only
        // ever returns those two.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_my_apply_of_leaves, parent, false);
                holder = new ViewHolder(view);
                break;

            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                holder = new FooterViewHolder(view);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(getItem(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(isStopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only the last position is a footer. With 3 requests, getItemCount is 4, so position 3 gets
     * TYPE_FOOTER and positions 0 to 2 get TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        // the last position is the load-more footer
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewGroup mRoot;
        private TextView mTvTitle, mTvLeaveTime, mTvReason, mTvStatus, mTvTime, mTvCancel;
        private BriefApprovalRequestDTO mBriefApprovalRequestDTO;
        /**
         * Formatted from the request's description. An empty or null result makes the title show
         * the category name alone.
         */
        private String mTotalTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoot = (ViewGroup) itemView;
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvLeaveTime = (TextView) itemView.findViewById(R.id.tv_leave_time);
            mTvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mTvCancel = (TextView) itemView.findViewById(R.id.tv_cancel);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);

            // The row root and the cancel label share this one listener, and onClick tells them
            // apart by view id.
            initListeners();
        }

        private void initListeners() {
            mRoot.setOnClickListener(this);
            mTvCancel.setOnClickListener(this);
        }

        public void bindData(BriefApprovalRequestDTO briefApprovalRequestDTO) {

            mBriefApprovalRequestDTO = briefApprovalRequestDTO;

            // A null item, for example an index past the list, blanks the text fields and hides
            // the cancel action.
            if (mBriefApprovalRequestDTO == null) {
                mTvTitle.setText("");
                mTvTime.setText("");

                mTvReason.setText("");

                mTvStatus.setText("");

                mTvCancel.setVisibility(View.GONE);

                mTvTime.setText("");
            } else {
                mTotalTime = PunchUtils.formatTotalTime(mBriefApprovalRequestDTO.getDescription());
                if (Utils.isNullString(mTotalTime)) {
                    mTvTitle.setText(mBriefApprovalRequestDTO.getCategoryName());
                } else {
                    // The title combines the category name with the formatted total time through a
                    // string resource.
                    mTvTitle.setText(mContext.getString(R.string.punch_leave_item_title, mBriefApprovalRequestDTO.getCategoryName(), mTotalTime));
                }

                if (mBriefApprovalRequestDTO.getTimeRangeList() == null) {
                    mTvLeaveTime.setText("");

                } else if (mBriefApprovalRequestDTO.getTimeRangeList().size() <= 0) {
                    mTvLeaveTime.setText("");

                } else {
                    // Each time range becomes one "from to" line. The newline is added only before
                    // the second and later entries, so two ranges give two lines with no trailing
                    // break.
                    StringBuilder builder = new StringBuilder();
                    for (TimeRange timeRange : mBriefApprovalRequestDTO.getTimeRangeList()) {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        builder.append(mContext.getString(R.string.formater_time_form_to,
                                DateUtils.getTimeWithOutYearAndMillis(timeRange.getFromTime()),
                                DateUtils.getTimeWithOutYearAndMillis(timeRange.getEndTime())));
                    }
                    mTvLeaveTime.setText(builder.toString());
                }

                mTvReason.setText(Utils.isNullString(mBriefApprovalRequestDTO.getReason()) ? "" : mBriefApprovalRequestDTO.getReason());

                // A null status hides the badge. Otherwise the text comes from PunchUtils, and the
                // background is orange while waiting, sdk_color_014 when agreed and red when
                // rejected. Any other code leaves the background as it was.
                if (mBriefApprovalRequestDTO.getApprovalStatus() == null) {
                    mTvStatus.setVisibility(View.GONE);
                } else {
                    mTvStatus.setVisibility(View.VISIBLE);
                    mTvStatus.setText(PunchUtils.getApprovalStatus(mBriefApprovalRequestDTO.getApprovalStatus()));
                    if (mBriefApprovalRequestDTO.getApprovalStatus() == ApprovalStatus.WAITING_FOR_APPROVING.getCode())
                        mTvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.bg_orange));
                    else if (mBriefApprovalRequestDTO.getApprovalStatus() == ApprovalStatus.AGREEMENT.getCode())
                        mTvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_014));
                    else if (mBriefApprovalRequestDTO.getApprovalStatus() == ApprovalStatus.REJECTION.getCode())
                        mTvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.bg_red));
                }

                // The cancel action is visible only while the request is waiting for approval.
                mTvCancel.setVisibility(mBriefApprovalRequestDTO.getApprovalStatus() == null ? View.GONE :
                        mBriefApprovalRequestDTO.getApprovalStatus() == ApprovalStatus.WAITING_FOR_APPROVING.getCode() ? View.VISIBLE : View.GONE);

                if (mBriefApprovalRequestDTO.getCreateTime() == null) {
                    mTvTime.setText("");
                } else {
                    mTvTime.setText(DateUtils.changeDate2String1(new Date(mBriefApprovalRequestDTO.getCreateTime().getTime())));
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This branch matches only if the item layout's root view has the id
                // layout_container, because mRoot is the item view itself.
                case R.id.layout_container:
                    if (mBriefApprovalRequestDTO == null) {

                    } else if (mBriefApprovalRequestDTO.getRequestToken() != null) {
                        // The activity is started for a result with request code 2003 and the
                        // request's token, so the result comes back to mContext. Rows without a
                        // token do nothing when tapped.
                        ExamineApproveActivity.actionActivityForResult(mContext, 2003, mBriefApprovalRequestDTO.getRequestToken());
                    }
                    break;
                case R.id.tv_cancel:
                    // Cancel is visible only for waiting items, so mBriefApprovalRequestDTO has
                    // been set by bindData by the time this runs.
                    mPunchHandler.cancelLeaveApply(mBriefApprovalRequestDTO);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the load-more row. Only its loading_view child is shown or hidden.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;

        public FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    public BriefApprovalRequestDTO getItem(int i) {
        // Out-of-range indexes return null instead of throwing. This covers the footer position,
        // which equals the list size.
        return i < 0 || i >= mBriefApprovalRequests.size() ? null : mBriefApprovalRequests.get(i);
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which is always present when the list is non-null.
        return mBriefApprovalRequests == null ? 0 : mBriefApprovalRequests.size()+ 1;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        isStopLoadingMore = stopLoadingMore;
        // A full rebind is needed so the footer picks up the new visibility.
        this.notifyDataSetChanged();
    }
}
