/*
 * Supplies list rows for groups, each showing a name and a circular avatar. getView inflates or
 * reuses a row, fetches its Holder from the view tag (creating one on first use), sets the name,
 * and then picks how to load the avatar from the group's privacy flag. Private and public groups
 * get a placeholder background chosen from the group id plus a flag-specific default image, while
 * groups with no flag or another flag load only their avatar URL.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;

public class NCListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<GroupDTO> mNcList;

    public NCListAdapter(Context context, ArrayList<GroupDTO> ncList) {
        this.mNcList = new ArrayList();
        this.mContext = context;
        // The caller's list is kept by reference, so later edits to it change what the adapter
        // shows.
        this.mNcList = ncList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.mNcList.size();
    }

    public GroupDTO getItem(int position) {
        return this.mNcList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_nc, parent, false);
        }
        holder = getHolder(convertView);
        GroupDTO group = getItem(position);
        // A null or empty name is cleared explicitly, so a recycled row doesn't keep the previous
        // group's name.
        if (!TextUtils.isEmpty(group.getName())) {
            holder.tvName.setText(group.getName());
        } else {
            holder.tvName.setText("");
        }

        // Private groups are handled here and return early, so the code below only sees the
        // remaining flags.
        if (group.getPrivateFlag() != null) {
            if (group.getPrivateFlag().byteValue() == GroupPrivacy.PRIVATE.getCode()) {
                // The background index is the id modulo the table size, so a group keeps the same
                // background. For example, id 7 with 5 backgrounds picks index 2.
                RequestManager.applyPortrait(holder.imgAvatar,
                        Constant.BACKGROUNDS[
                                (group.getId().intValue() % Constant.BACKGROUNDS.length)
                                ],
                        R.drawable.default_avatar_private_group,
                        group.getAvatarUrl());
                return convertView;
            }
        }

        if (group.getPrivateFlag() == null) {
            // With no flag, only the URL is passed, with no background or default drawable.
            RequestManager.applyPortrait(holder.imgAvatar, group.getAvatarUrl());
        } else if (group.getPrivateFlag().byteValue() == GroupPrivacy.PUBLIC.getCode()) {
            RequestManager.applyPortrait(holder.imgAvatar,
                    Constant.BACKGROUNDS[
                        (group.getId().intValue() % Constant.BACKGROUNDS.length)],
                    R.drawable.default_avatar_forum_community_around,
                    group.getAvatarUrl());
        } else {
            // Flags other than private or public fall back to the plain URL load, the same as a
            // null flag.
            RequestManager.applyPortrait(holder.imgAvatar, group.getAvatarUrl());
        }
        return convertView;
    }

    public Holder getHolder(View view) {
        // The Holder is created lazily and cached in the tag, so the findViewById lookups run only
        // once per inflated view.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    static class Holder {
        public CircleImageView imgAvatar;
        public ImageView imgFlag;
        public TextView tvName;

        public Holder(View view) {
            this.imgAvatar = ((CircleImageView) view.findViewById(R.id.img_avatar));
            this.imgFlag = ((ImageView) view.findViewById(R.id.img_flag));
            this.tvName = ((TextView) view.findViewById(R.id.tv_name));
        }
    }
}
