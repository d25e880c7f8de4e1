/*
 * Shows news comments in a ListView, one row per comment in the list given to the constructor.
 * getView inflates a list_item_news_comment row or reuses a recycled one. It then gets that row's
 * Holder, which is kept as the view's tag, and the Holder fills in the avatar, nickname, formatted
 * time and text from the comment at that position. Each row is also enabled or disabled according
 * to whether the ListView has it checked.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.rest.news.NewsCommentDTO;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

    private Activity mContext;
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, which may be
     * null; getCount and getItem both treat null as no comments.
     */
    private List<NewsCommentDTO> mComments = new ArrayList<>();
    private long mUid; //当前登录用户id

    public NewsCommentAdapter(Activity context, ListView listView, List<NewsCommentDTO> comments) {
        mContext = context;
        mListView = listView;
        mComments = comments;
        mInflater = LayoutInflater.from(context);
        mUid = LocalPreferences.getUid(mContext);
    }

    @Override
    public int getCount() {
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public NewsCommentDTO getItem(int position) {
        // Only a null list yields null here; a position outside the list's range still goes to
        // List.get unchanged.
        return mComments == null ? null : mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids follow positions rather than comments.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_news_comment, parent, false);
        }
        
        // Adapter positions do not count the list's header views, but isItemChecked uses ListView
        // positions, so the header count is added; with one header, adapter row 0 is list position
        // 1. A checked row is shown disabled.
        convertView.setEnabled(!mListView.isItemChecked(position+mListView.getHeaderViewsCount()));
        
        NewsCommentDTO item = getItem(position);
        
        Holder holder = getHolder(convertView);
        holder.bindData(item);
        
        return convertView;
    }

    /**
     * Looks up the child views only once per row view: the first time, it builds a Holder and
     * stores it as the tag, and recycled rows later reuse that tag. The tag must be null or a
     * Holder, or the cast fails.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if(holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }
    
    class Holder {
        CircleImageView imgAvatar;
        TextView tvDisplayName;
        TextView tvTime;
        TextView tvContent;
        
        public Holder(View convertView) {
            imgAvatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        }
        
        public void bindData(NewsCommentDTO item) {
            // For a null item the views are left untouched, so a recycled row keeps the values it
            // showed before.
            if(item == null)
                return;
            
            RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, item.getCreatorAvatarUrl());
            
            tvDisplayName.setText(item.getCreatorNickName());
            
            tvTime.setText(TimeUtils.format4Post(item.getCreateTime()));
            tvContent.setText(item.getContent());
        }
    }

}
