/*
 * Shows forum posts as a list of comments in a RecyclerView, with one extra footer row at the end
 * that holds a load-more spinner. Each comment row shows the author's avatar, nickname, time and
 * text. A delete button appears only on posts whose creator uid matches the uid saved in local
 * preferences. Taps and long taps on a row go to listeners that the owner registers. A delete
 * sends a topic-delete request with this adapter as its callback, and when the request completes,
 * OnCommentRefresh asks the owner to reload. The owner hides the spinner with setStopLoadingMore
 * once no more pages remain.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ActivityCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RestCallback {
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    private Context mContext;
    private List<PostDTO> posts;
    /**
     * When true, the footer's loading view is hidden; it changes only through setStopLoadingMore,
     * which rebinds all rows.
     */
    private boolean isStopLoadingMore;

    private OnCommentRefresh mOnCommentRefresh;

    public void setOnCommentRefresh(OnCommentRefresh mOnCommentRefresh) {
        this.mOnCommentRefresh = mOnCommentRefresh;
    }

    /**
     * Called after a delete request completes, so the owner can reload the comment list.
     */
    public interface OnCommentRefresh {
        void onCommentRefresh();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, PostDTO mPostDTO);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemLongClickListener {

        void onItemLongClick(int position, PostDTO mPostDTO);
    }

    /**
     * Keeps the given list itself; a null list gives zero rows, with no footer either.
     */
    public ActivityCommentAdapter(Context context, List<PostDTO> posts) {
        this.mContext = context;
        this.posts = posts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // viewType comes from getItemViewType, so only these two cases occur.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_comment, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item positions run from 0 to posts.size() - 1, so posts.get stays in range; the footer
        // position is never used as a list index.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindData(posts.get(position));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            viewHolder.setVisibility(isStopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Declared as an inner class so its click handlers can reach the adapter's listeners and
     * context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The post last bound to this row; click handlers read it because a holder is reused for
         * other posts.
         */
        PostDTO mPostDTO;
        LinearLayout mLayoutContainer;
        CircleImageView mImgCircleAvatar;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvDeleteContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayoutContainer = (LinearLayout) itemView.findViewById(R.id.layout_container);
            mImgCircleAvatar = (CircleImageView) itemView.findViewById(R.id.img_circle_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvDeleteContent = (TextView) itemView.findViewById(R.id.tv_delete_content);

        }

        public void bindData(PostDTO mPostDTO) {
            this.mPostDTO = mPostDTO;
            RequestManager.applyPortrait(mImgCircleAvatar, R.drawable.default_avatar_person, mPostDTO.getCreatorAvatarUrl());
            mTvName.setText(mPostDTO.getCreatorNickName());
            mTvTime.setText(TimeUtils.format4Post(mPostDTO.getCreateTime()));
            mTvContent.setText(mPostDTO.getContent());

            long uid = LocalPreferences.getUid(mTvDeleteContent.getContext());
            // The creator uid may be null, so it is checked before being compared by value with
            // the local uid.
            if (mPostDTO.getCreatorUid() != null && mPostDTO.getCreatorUid() == uid) {
                mTvDeleteContent.setVisibility(View.VISIBLE);
                mTvDeleteContent.setTag(mPostDTO);
            } else {
                mTvDeleteContent.setVisibility(View.GONE);
            }
            // The listener is attached even when the button is hidden; a gone view receives no
            // taps.
            mTvDeleteContent.setOnClickListener(this);

            // Listeners are set on every bind because the holder may now show a different post.
            mLayoutContainer.setOnClickListener(this);
            mLayoutContainer.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_container:
                    // Item clicks are forwarded only for posts by other users; tapping one's own
                    // post, or a post with no creator uid, does nothing.
                    if (mOnItemClickListener != null && mPostDTO != null && mPostDTO.getCreatorUid() != null && mPostDTO.getCreatorUid() != LocalPreferences.getUid(mContext)) {
                        mOnItemClickListener.onItemClick(getAdapterPosition(), mPostDTO);
                    }
                    break;
                // The delete sends the post's forum id together with the post's own id as the
                // topic id; the list refresh follows later in onRestComplete.
                case R.id.tv_delete_content:
                    if (mPostDTO == null) {
                        return;
                    }
                    // 此处要使用deleteTopic api
                    deleteTopic(v.getContext(), mPostDTO.getForumId(), mPostDTO.getId());
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press; false is returned when no listener is set or
            // no post is bound.
            if (mOnItemLongClickListener == null) {
                return false;
            }
            if (mPostDTO != null) {
                mOnItemLongClickListener.onItemLongClick(getAdapterPosition(), mPostDTO);
                return true;
            }
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 posts the count is 4, positions 0 to 2
        // are items and position 3 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One is added for the footer row; a null list yields 0, so neither items nor footer are
        // shown.
        return posts != null ? posts.size() + 1 : 0;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    public void setStopLoadingMore(boolean isStopLoadingMore) {
        this.isStopLoadingMore = isStopLoadingMore;
        // Rebinding everything makes onBindViewHolder reapply the footer visibility.
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return isStopLoadingMore;
    }

    /**
     * The adapter registers itself as the request's callback, so the result arrives in the
     * RestCallback methods below.
     */
    private void deleteTopic(Context context, Long forumId, Long topicId) {
        DeleteTopicCommand cmd = new DeleteTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        DeleteTopicRequest request = new DeleteTopicRequest(context, cmd);
        request.setRestCallback(this);
        RequestManager.addRequest(request.call(), this);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each completed delete asks the owner to reload, whatever the response holds; this call
        // has no null check, so setOnCommentRefresh has to come before any delete.
        mOnCommentRefresh.onCommentRefresh();
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

}
