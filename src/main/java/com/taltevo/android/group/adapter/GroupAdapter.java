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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class GroupAdapter extends BaseDiscoveryAdapter<GroupDTO> {

    private static transient boolean[] $jacocoData = null;
    private Context context;
    private LayoutInflater inflater;
    private final long uid;
    private GroupHandler handler;

    public GroupAdapter(Context context, GroupHandler handler, List<GroupDTO> shopCartDTOList) {
        super(context, shopCartDTOList);
        boolean[] $jacocoInit = $jacocoInit();
        this.context = context;
        this.handler = handler;
        $jacocoInit[0] = true;
        this.inflater = LayoutInflater.from(context);
        $jacocoInit[1] = true;
        this.uid = LocalPreferences.getUid(context);
        $jacocoInit[2] = true;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        boolean[] $jacocoInit = $jacocoInit();
        if (contentView != null) {
            $jacocoInit[3] = true;
        } else {
            $jacocoInit[4] = true;
            contentView = this.inflater.inflate(R.layout.list_item_discovery_nearbync, parent, false);
            $jacocoInit[5] = true;
        }
        ViewHolder holder = getHolder(contentView);
        $jacocoInit[6] = true;
        holder.setData((GroupDTO) getItem(position), this.handler, this.uid);
        $jacocoInit[7] = true;
        return contentView;
    }


    public ViewHolder getHolder(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            $jacocoInit[8] = true;
        } else {
            $jacocoInit[9] = true;
            holder = new ViewHolder(view);
            $jacocoInit[10] = true;
            view.setTag(holder);
            $jacocoInit[11] = true;
        }
        $jacocoInit[12] = true;
        return holder;
    }

    private class ViewHolder implements View.OnClickListener {
        private static transient boolean[] $jacocoData = null;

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
            boolean[] $jacocoInit = $jacocoInit();
            this.root = root;
            $jacocoInit[0] = true;
            this.imgAvatar = (CircleImageView) root.findViewById(R.id.img_avatar);
            $jacocoInit[1] = true;
            this.tvDisplayName = (TextView) root.findViewById(R.id.tv_display_name);
            $jacocoInit[2] = true;
            this.tvDesc = (TextView) root.findViewById(R.id.tv_desc);
            $jacocoInit[3] = true;
            this.tvStatistics = (TextView) root.findViewById(R.id.tv_statistics);
            $jacocoInit[4] = true;
            this.tvPrivateMsg = (TextView) root.findViewById(R.id.tv_msg_private);
            $jacocoInit[5] = true;
            this.tvPrivateMsg.setText(R.string.subscribe);
            $jacocoInit[6] = true;
            this.tvDisplayName.setVisibility(View.VISIBLE);
            $jacocoInit[7] = true;
        }

        public void setData(GroupDTO groupDTO, GroupHandler handler, long uid) {
            long groupId;
            boolean[] $jacocoInit = $jacocoInit();
            if (groupDTO == null) {
                $jacocoInit[8] = true;
                $jacocoInit[10] = true;
            } else if (handler == null) {
                $jacocoInit[9] = true;
                $jacocoInit[10] = true;
            } else {
                this.groupDTO = groupDTO;
                this.handler = handler;
                this.uid = uid;
                $jacocoInit[11] = true;
                this.tvDisplayName.setText(Html.fromHtml(groupDTO.getName()));
                $jacocoInit[12] = true;
                if (TextUtils.isEmpty(groupDTO.getDescription())) {
                    this.tvDesc.setText("");
                    $jacocoInit[13] = true;
                } else {
                    $jacocoInit[14] = true;
                    this.tvDesc.setText(Html.fromHtml(groupDTO.getDescription()));
                    $jacocoInit[15] = true;
                }
                this.tvStatistics.setText(GroupAdapter.this.context.getString(R.string.subscribed_num, new Object[]{groupDTO.getMemberCount()}));
                $jacocoInit[16] = true;
                // The creator or an active member counts as already subscribed
                boolean subscribed = false;
                if (groupDTO.getCreatorUid() == null) {
                    $jacocoInit[17] = true;
                } else if (groupDTO.getCreatorUid().longValue() == uid) {
                    $jacocoInit[18] = true;
                    subscribed = true;
                } else {
                    $jacocoInit[19] = true;
                }
                if (!subscribed) {
                    if (groupDTO.getMemberStatus() == null) {
                        $jacocoInit[20] = true;
                    } else if (groupDTO.getMemberStatus().intValue() == GroupMemberStatus.ACTIVE.getCode()) {
                        $jacocoInit[22] = true;
                        subscribed = true;
                    } else {
                        $jacocoInit[21] = true;
                    }
                }
                if (subscribed) {
                    this.tvPrivateMsg.setText(R.string.subscribed);
                    $jacocoInit[23] = true;
                    this.tvPrivateMsg.setAlpha(0.5f);
                    $jacocoInit[24] = true;
                    this.tvPrivateMsg.setEnabled(false);
                    $jacocoInit[25] = true;
                } else {
                    this.tvPrivateMsg.setText(R.string.subscribe);
                    $jacocoInit[26] = true;
                    this.tvPrivateMsg.setAlpha(1.0f);
                    $jacocoInit[27] = true;
                    this.tvPrivateMsg.setEnabled(true);
                    $jacocoInit[28] = true;
                }
                CircleImageView imageView = this.imgAvatar;
                int[] backgrounds = Constant.BACKGROUNDS;
                if (groupDTO.getId() == null) {
                    groupId = 0;
                    $jacocoInit[29] = true;
                } else {
                    groupId = groupDTO.getId().longValue();
                    $jacocoInit[30] = true;
                }
                int background = backgrounds[(int) (groupId % ((long) Constant.BACKGROUNDS.length))];
                $jacocoInit[31] = true;
                RequestManager.applyPortrait(imageView, background, R.drawable.default_avatar_forum_community_around, groupDTO.getAvatarUrl());
                $jacocoInit[32] = true;
                setListener();
                $jacocoInit[33] = true;
            }
        }

        public void setListener() {
            boolean[] $jacocoInit = $jacocoInit();
            this.tvPrivateMsg.setOnClickListener(this);
            $jacocoInit[34] = true;
        }

        public void onClick(View v) {
            boolean[] $jacocoInit = $jacocoInit();
            switch (v.getId()) {
                case R.id.tv_msg_private:
                    this.handler.subscribe(this.groupDTO);
                    $jacocoInit[36] = true;
                    break;
                default:
                    $jacocoInit[35] = true;
                    break;
            }
            $jacocoInit[37] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] cached = $jacocoData;
            if (cached != null) {
                return cached;
            }
            boolean[] probes = Offline.getProbes(-5834392265576779072L, "com/taltevo/android/group/adapter/GroupAdapter$ViewHolder", 38);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(-860166368850034229L, "com/taltevo/android/group/adapter/GroupAdapter", 14);
        $jacocoData = probes;
        return probes;
    }
}
