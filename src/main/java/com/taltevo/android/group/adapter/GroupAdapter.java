/*
 * Binds GroupDTO items into discovery rows that show the group name, description, subscriber
 * count, an avatar and a subscribe button. getView reuses the recycled row and the ViewHolder
 * cached in its tag, then setData fills the row. setData decides whether the button reads as
 * subscribed by comparing the group against the current user's uid, which is read once when the
 * adapter is built. Tapping the button passes the row's group to GroupHandler.subscribe.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.contacts.BaseDiscoveryAdapter;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;

import java.util.List;

public class GroupAdapter extends BaseDiscoveryAdapter<GroupDTO> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a uid stored later is not seen by this adapter.
     */
    private final long uid;
    private GroupHandler handler;

    public GroupAdapter(Context context, GroupHandler handler, List<GroupDTO> shopCartDTOList) {
        super(context, shopCartDTOList);
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        this.uid = LocalPreferences.getUid(context);
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = this.inflater.inflate(R.layout.list_item_discovery_nearbync, parent, false);
        }
        // The holder keeps view lookups and the bound group across recycling, so the same row view
        // can be bound to any position.
        ViewHolder holder = getHolder(contentView);
        holder.setData((GroupDTO) getItem(position), this.handler, this.uid);
        return contentView;
    }


    /**
     * Creates a holder only the first time a view is seen and stores it in the view's tag, so
     * findViewById runs once per inflated row.
     */
    public ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder implements View.OnClickListener {

        public View root;
        public GroupDTO groupDTO;
        public CircleImageView imgAvatar;
        public GroupHandler handler;
        public TextView tvDesc;
        public TextView tvDisplayName;
        public TextView tvPrivateMsg;
        public TextView tvStatistics;
        public long uid;

        public ViewHolder(View root) {
            this.root = root;
            this.imgAvatar = (CircleImageView) root.findViewById(R.id.img_avatar);
            this.tvDisplayName = (TextView) root.findViewById(R.id.tv_display_name);
            this.tvDesc = (TextView) root.findViewById(R.id.tv_desc);
            this.tvStatistics = (TextView) root.findViewById(R.id.tv_statistics);
            this.tvPrivateMsg = (TextView) root.findViewById(R.id.tv_msg_private);
            // Default button text until setData picks subscribe or subscribed.
            this.tvPrivateMsg.setText(R.string.subscribe);
            this.tvDisplayName.setVisibility(View.VISIBLE);
        }

        public void setData(GroupDTO groupDTO, GroupHandler handler, long uid) {
            long groupId;
            // If either argument is null, nothing is updated, so a recycled row keeps what it
            // showed before.
            if (groupDTO != null && handler != null) {
                this.groupDTO = groupDTO;
                this.handler = handler;
                this.uid = uid;
                this.tvDisplayName.setText(Html.fromHtml(groupDTO.getName()));
                // The description is cleared explicitly so a reused row does not keep the previous
                // group's text.
                if (TextUtils.isEmpty(groupDTO.getDescription())) {
                    this.tvDesc.setText("");
                } else {
                    this.tvDesc.setText(Html.fromHtml(groupDTO.getDescription()));
                }
                this.tvStatistics.setText(GroupAdapter.this.context.getString(R.string.subscribed_num, groupDTO.getMemberCount()));
                // The creator or an active member counts as already subscribed
                boolean subscribed = false;
                // A null creator uid never matches, so the status check below decides.
                if (groupDTO.getCreatorUid() != null && groupDTO.getCreatorUid().longValue() == uid) {
                    subscribed = true;
                }
                if (!subscribed) {
                    if (groupDTO.getMemberStatus() != null && groupDTO.getMemberStatus().intValue() == GroupMemberStatus.ACTIVE.getCode()) {
                        subscribed = true;
                    }
                }
                // Both branches set text, alpha and enabled state because rows are reused and must
                // undo the other state.
                if (subscribed) {
                    this.tvPrivateMsg.setText(R.string.subscribed);
                    this.tvPrivateMsg.setAlpha(0.5f);
                    this.tvPrivateMsg.setEnabled(false);
                } else {
                    this.tvPrivateMsg.setText(R.string.subscribe);
                    this.tvPrivateMsg.setAlpha(1.0f);
                    this.tvPrivateMsg.setEnabled(true);
                }
                CircleImageView imageView = this.imgAvatar;
                int[] backgrounds = Constant.BACKGROUNDS;
                // A null id falls back to 0, which picks the first background.
                if (groupDTO.getId() == null) {
                    groupId = 0;
                } else {
                    groupId = groupDTO.getId().longValue();
                }
                // For a non-negative id the remainder picks a background; for example, id 7 with 5
                // backgrounds gives index 2.
                int background = backgrounds[(int) (groupId % ((long) Constant.BACKGROUNDS.length))];
                RequestManager.applyPortrait(imageView, background, R.drawable.default_avatar_forum_community_around, groupDTO.getAvatarUrl());
                // The same holder is registered again on every bind, so repeated calls leave one
                // listener.
                setListener();
            }
        }

        public void setListener() {
            this.tvPrivateMsg.setOnClickListener(this);
        }

        /**
         * Subscribes the group from the latest setData, not the one bound when the listener was
         * first set.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_msg_private:
                    this.handler.subscribe(this.groupDTO);
                    break;
                default:
                    break;
            }
        }
    }
}
