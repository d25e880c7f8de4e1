/*
 * Binds a list of forum post DTOs to list rows, each showing an optional poster image, an
 * HTML-rendered subject and content, and a line with the creator's nickname and post time. getView
 * inflates a row only when no recycled view is passed in, then fills it through a Holder.
 * getHolder keeps that Holder in the row view's tag, so a reused row skips looking up its child
 * views again.
 */
package com.taltevo.android.forum.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.Post;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.TimeUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class PostResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PostDTO> posts;

    public PostResultAdapter(Context context, List<PostDTO> posts) {
        super();
        this.posts = posts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows and getPost is never reached
        // with a null list.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    public PostDTO getPost(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a post if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostDTO item = null;

        // A recycled row is rebound as it is; only a brand-new row is inflated, and it is not
        // attached to the parent here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_post_search_result, null, false);
        }

        item = getPost(position);
        final Holder holder = getHolder(convertView);

        // The image is hidden when there is no poster attachment, because a recycled row may still
        // hold the previous post's image.
        AttachmentDTO attach = Post.getPoster(item);
        if (attach != null) {
            holder.imgPoster.setVisibility(View.VISIBLE);
            RequestManager.applyPortrait(holder.imgPoster, attach.getContentUrl());
        } else {
            holder.imgPoster.setVisibility(View.GONE);
        }

        // Null text is cleared explicitly so a recycled row does not keep the previous post's
        // subject or content.
        if (item.getSubject() == null) {
            holder.tvTitle.setText("");
        } else {
            holder.tvTitle.setText(Html.fromHtml((item.getSubject())));
        }

        if (item.getContent() == null) {
            holder.tvContent.setText("");
        } else {
            holder.tvContent.setText(Html.fromHtml((item.getContent())));
        }

        // For example, nickname "amy" gives "amy" followed by four spaces and the formatted create
        // time.
        holder.tvDesc.setText(item.getCreatorNickName() + "    " + TimeUtils.format4Post(item.getCreateTime()));

        return convertView;
    }

    public Holder getHolder(View view) {
        // On a row's first bind the tag is empty, so a Holder is built and stored; later binds of
        // the same view reuse it.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder {
        public NetworkImageView imgPoster;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvDesc;

        public Holder(View v) {
            imgPoster = (NetworkImageView) v.findViewById(R.id.img_poster);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvDesc = (TextView) v.findViewById(R.id.tv_desc);
        }
    }
}
