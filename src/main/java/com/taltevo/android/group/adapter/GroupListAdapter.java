/*
 * Shows groups as summary rows with an avatar, a name and an optional description. Tapping a row
 * opens a group info screen. The creator version opens when the current user's uid equals the
 * group's creator uid, and the general version opens in every other case. The caller's list is
 * stored as given and a null list yields no rows. Row views cache their Holder in the view tag.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.group.GroupDTO;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    /**
     * Stored as passed in, so changes the caller makes to it appear after the adapter is told its
     * data changed.
     */
    private List<GroupDTO> list;
    private Context mContext;
    private LayoutInflater mInflater;

    public GroupListAdapter(Context context, List<GroupDTO> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The row position doubles as the id; it is not the group's id.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public GroupDTO getItem(int position) {
        // A null list yields null; otherwise positions outside the list make list.get throw.
        return this.list == null ? null : this.list.get(position);
    }

    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_group_summary, parent, false);
        }
        Holder holder = getHolder(convertView);
        GroupDTO groupDTO = getItem(position);
        holder.bindView(groupDTO);
        return convertView;
    }

    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        public GroupDTO groupDTO;
        public LinearLayout mLayout;
        public View.OnClickListener mOnClickListener;
        public TextView mTvDesc;
        public TextView mTvName;
        public CircleImageView mIvAvatar;

        public Holder(View view) {
            // The listener reads the holder's current groupDTO at click time, so it follows
            // whatever group the row was last bound to.
            this.mOnClickListener = new View.OnClickListener() {

                public void onClick(View v) {
                    // Nothing opens until a group with a non-null id has been bound.
                    if (Holder.this.groupDTO != null && Holder.this.groupDTO.getId() != null) {
                        // Groups without a creator uid open the same screen as groups created by
                        // others.
                        if (Holder.this.groupDTO.getCreatorUid() == null) {
                            PublicGroupInfoFragment.action(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                        } else if (Holder.this.groupDTO.getCreatorUid().longValue() == LocalPreferences.getUid(GroupListAdapter.this.mContext)) {
                            PublicGroupInfoForCreatorFragment.actionActivity(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                        } else {
                            PublicGroupInfoFragment.action(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                        }
                    }
                }
            };
            this.mLayout = (LinearLayout) view.findViewById(R.id.public_nc_item_layout);
            this.mIvAvatar = (CircleImageView) view.findViewById(R.id.public_nc_item_avatar);
            this.mTvName = (TextView) view.findViewById(R.id.public_nc_item_name);
            this.mTvName.setVisibility(View.VISIBLE);
            this.mTvDesc = (TextView) view.findViewById(R.id.public_nc_item_content);
            this.mTvDesc.setVisibility(View.VISIBLE);
            this.mLayout.setOnClickListener(this.mOnClickListener);
        }

        public void bindView(GroupDTO groupDTO) {
            String name;
            int descVisibility;
            String description;
            // For a null item the row is blanked with the person placeholder and nothing else is
            // bound.
            if (groupDTO == null) {
                this.mIvAvatar.setDefaultImageResId(R.drawable.default_avatar_person);
                this.mTvName.setText("");
                this.mTvDesc.setText("");
                return;
            }
            this.groupDTO = groupDTO;
            CircleImageView circleImageView = this.mIvAvatar;
            int[] backgrounds = Constant.BACKGROUNDS;
            // intValue truncates the long id to int before the remainder; for example, id 12 with
            // 5 backgrounds gives index 2.
            int groupId = groupDTO.getId() == null ? 0 : groupDTO.getId().intValue();
            int[] allBackgrounds = Constant.BACKGROUNDS;
            int background = backgrounds[groupId % allBackgrounds.length];
            RequestManager.applyPortrait(circleImageView, background, R.drawable.default_avatar_forum_community_around, groupDTO.getAvatarUrl());
            TextView nameView = this.mTvName;
            if (Utils.isNullString(groupDTO.getName())) {
                name = "";
            } else {
                name = groupDTO.getName();
            }
            nameView.setText(name);
            TextView descView = this.mTvDesc;
            // 8 and 0 are View.GONE and View.VISIBLE, so the description line collapses when
            // Utils.isNullString reports no description.
            if (Utils.isNullString(groupDTO.getDescription())) {
                descVisibility = 8;
            } else {
                descVisibility = 0;
            }
            descView.setVisibility(descVisibility);
            TextView descTextView = this.mTvDesc;
            // The text is still reset when hidden, so a reused row drops the previous group's
            // description.
            if (Utils.isNullString(groupDTO.getDescription())) {
                description = "";
            } else {
                description = groupDTO.getDescription();
            }
            descTextView.setText(description);
        }
    }
}
