/*
 * Lists a post's comments in a RecyclerView, followed by one footer row that opens the comment
 * screen. Each comment row shows the avatar, name, formatted time and text. A delete control
 * appears only on the local user's own comments. Tapping delete sends a DeleteTopicRequest through
 * RequestManager, with this adapter as the callback. Its three callback methods only return false
 * or do nothing, so posts is not changed here after a delete.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.vendor.main.ActivityCommentActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RestCallback {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<PostDTO> posts;

    public CommentAdapter(List<PostDTO> posts) {
        this.posts = posts;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 2 posts the count is 3, so position 2 is the
        // footer.
        return (position+1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_comment, parent, false));
                break;
            case TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_comment_footer, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only item rows index posts; at the footer position, posts.size(), the index would be out
        // of range.
        if (holder instanceof ViewHolder) {
            PostDTO postDTO = posts.get(position);
            RequestManager.applyPortrait(((ViewHolder) holder).mImgCircleAvatar, R.drawable.default_avatar_person, postDTO.getCreatorAvatarUrl());
            ((ViewHolder) holder).mTvName.setText(postDTO.getCreatorNickName());
            ((ViewHolder) holder).mTvTime.setText(TimeUtils.format4Post(postDTO.getCreateTime()));
            ((ViewHolder) holder).mTvContent.setText(postDTO.getContent());

            // Compares the creator's uid with the uid stored in local preferences. On a match, the
            // post is stored in the delete view's tag so the click handler knows which post to
            // delete. The else branch hides the control again when a row is recycled.
            if(postDTO.getCreatorUid().longValue()== LocalPreferences.getUid(((ViewHolder) holder).mTvDeleteContent.getContext())) {
                ((ViewHolder) holder).mTvDeleteContent.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).mTvDeleteContent.setTag(postDTO);
            }else{
                ((ViewHolder) holder).mTvDeleteContent.setVisibility(View.GONE);
            }

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mTvCommentHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCommentActivity.actionActivity(v.getContext(), GsonHelper.toJson(posts.get(position-1)));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no posts there is no footer either; otherwise one extra row is added for it.
        return posts.size() == 0 ? 0 : posts.size()+1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView mImgCircleAvatar;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvDeleteContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgCircleAvatar = (CircleImageView)itemView.findViewById(R.id.img_circle_avatar);
            mTvName = (TextView)itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView)itemView.findViewById(R.id.tv_time);
            mTvContent = (TextView)itemView.findViewById(R.id.tv_content);
            mTvDeleteContent = (TextView)itemView.findViewById(R.id.tv_delete_content);
            mTvDeleteContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in onBindViewHolder only on rows where the control is visible; on
            // other rows it is GONE and cannot be tapped.
            PostDTO postDTO = (PostDTO) v.getTag();
            deleteTopic(v.getContext(), postDTO.getForumId(), postDTO.getId());
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView mTvCommentHint;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvCommentHint = (TextView) itemView.findViewById(R.id.tv_comment_hint);
        }


    }

    /**
     * Builds the command from the post's forum id and its own id as the topic id. It then queues
     * the request, with this adapter registered both as the REST callback and as the second
     * argument to RequestManager.addRequest.
     */
    private void deleteTopic(Context context, Long forumId, Long topicId){
        DeleteTopicCommand cmd = new DeleteTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        DeleteTopicRequest request = new DeleteTopicRequest(context, cmd);
        request.setRestCallback(this);
        RequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
