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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class GroupListAdapter extends BaseAdapter {

    private static transient boolean[] $jacocoData = null;
    private List<GroupDTO> list;
    private Context mContext;
    private LayoutInflater mInflater;

    public GroupListAdapter(Context context, List<GroupDTO> list) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mContext = context;
        $jacocoInit[0] = true;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        $jacocoInit[1] = true;
    }

    public long getItemId(int position) {
        $jacocoInit()[2] = true;
        return (long) position;
    }

    public GroupDTO getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.list == null) {
            $jacocoInit[3] = true;
        } else {
            $jacocoInit[4] = true;
        }
        GroupDTO item = this.list == null ? null : this.list.get(position);
        $jacocoInit[5] = true;
        return item;
    }

    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.list == null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
        }
        int size = this.list == null ? 0 : this.list.size();
        $jacocoInit[8] = true;
        return size;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        boolean[] $jacocoInit = $jacocoInit();
        if (convertView != null) {
            $jacocoInit[9] = true;
        } else {
            $jacocoInit[10] = true;
            convertView = this.mInflater.inflate(R.layout.list_item_group_summary, parent, false);
            $jacocoInit[11] = true;
        }
        Holder holder = getHolder(convertView);
        $jacocoInit[12] = true;
        GroupDTO groupDTO = getItem(position);
        $jacocoInit[13] = true;
        holder.bindView(groupDTO);
        $jacocoInit[14] = true;
        return convertView;
    }

    private Holder getHolder(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        Holder holder = (Holder) view.getTag();
        if (holder != null) {
            $jacocoInit[15] = true;
        } else {
            $jacocoInit[16] = true;
            holder = new Holder(view);
            $jacocoInit[17] = true;
            view.setTag(holder);
            $jacocoInit[18] = true;
        }
        $jacocoInit[19] = true;
        return holder;
    }

    private class Holder {
        private static transient boolean[] $jacocoData = null;
        public GroupDTO groupDTO;
        public LinearLayout mLayout;
        public View.OnClickListener mOnClickListener;
        public TextView mTvDesc;
        public TextView mTvName;
        public CircleImageView mIvAvatar;

        public Holder(View view) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.mOnClickListener = new View.OnClickListener() {
                private static transient boolean[] $jacocoData = null;

                {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[0] = true;
                }

                private static boolean[] $jacocoInit() {
                    boolean[] cached = $jacocoData;
                    if (cached != null) {
                        return cached;
                    }
                    boolean[] probes = Offline.getProbes(528228414101768055L, "com/taltevo/android/group/adapter/GroupListAdapter$Holder$1", 10);
                    $jacocoData = probes;
                    return probes;
                }

                public void onClick(View v) {
                    boolean[] $jacocoInit = $jacocoInit();
                    if (Holder.this.groupDTO == null) {
                        $jacocoInit[1] = true;
                    } else if (Holder.this.groupDTO.getId() == null) {
                        $jacocoInit[2] = true;
                    } else {
                        $jacocoInit[3] = true;
                        if (Holder.this.groupDTO.getCreatorUid() == null) {
                            $jacocoInit[4] = true;
                            PublicGroupInfoFragment.action(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                            $jacocoInit[8] = true;
                        } else if (Holder.this.groupDTO.getCreatorUid().longValue() == LocalPreferences.getUid(GroupListAdapter.this.mContext)) {
                            $jacocoInit[6] = true;
                            PublicGroupInfoForCreatorFragment.actionActivity(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                            $jacocoInit[7] = true;
                        } else {
                            $jacocoInit[5] = true;
                            PublicGroupInfoFragment.action(GroupListAdapter.this.mContext, Holder.this.groupDTO.getId());
                            $jacocoInit[8] = true;
                        }
                    }
                    $jacocoInit[9] = true;
                }
            };
            $jacocoInit[1] = true;
            this.mLayout = (LinearLayout) view.findViewById(R.id.public_nc_item_layout);
            $jacocoInit[2] = true;
            this.mIvAvatar = (CircleImageView) view.findViewById(R.id.public_nc_item_avatar);
            $jacocoInit[3] = true;
            this.mTvName = (TextView) view.findViewById(R.id.public_nc_item_name);
            $jacocoInit[4] = true;
            this.mTvName.setVisibility(View.VISIBLE);
            $jacocoInit[5] = true;
            this.mTvDesc = (TextView) view.findViewById(R.id.public_nc_item_content);
            $jacocoInit[6] = true;
            this.mTvDesc.setVisibility(View.VISIBLE);
            $jacocoInit[7] = true;
            this.mLayout.setOnClickListener(this.mOnClickListener);
            $jacocoInit[8] = true;
        }

        public void bindView(GroupDTO groupDTO) {
            String name;
            int descVisibility;
            String description;
            boolean[] $jacocoInit = $jacocoInit();
            if (groupDTO == null) {
                $jacocoInit[9] = true;
                this.mIvAvatar.setDefaultImageResId(R.drawable.default_avatar_person);
                $jacocoInit[10] = true;
                this.mTvName.setText("");
                $jacocoInit[11] = true;
                this.mTvDesc.setText("");
                $jacocoInit[12] = true;
                return;
            }
            this.groupDTO = groupDTO;
            $jacocoInit[13] = true;
            CircleImageView circleImageView = this.mIvAvatar;
            int[] backgrounds = Constant.BACKGROUNDS;
            int groupId = groupDTO.getId() == null ? 0 : groupDTO.getId().intValue();
            int[] allBackgrounds = Constant.BACKGROUNDS;
            int background = backgrounds[groupId % allBackgrounds.length];
            RequestManager.applyPortrait(circleImageView, background, R.drawable.default_avatar_forum_community_around, groupDTO.getAvatarUrl());
            $jacocoInit[14] = true;
            TextView nameView = this.mTvName;
            if (Utils.isNullString(groupDTO.getName())) {
                name = "";
                $jacocoInit[15] = true;
            } else {
                name = groupDTO.getName();
                $jacocoInit[16] = true;
            }
            nameView.setText(name);
            $jacocoInit[17] = true;
            TextView descView = this.mTvDesc;
            if (Utils.isNullString(groupDTO.getDescription())) {
                descVisibility = 8;
                $jacocoInit[18] = true;
            } else {
                descVisibility = 0;
                $jacocoInit[19] = true;
            }
            descView.setVisibility(descVisibility);
            $jacocoInit[20] = true;
            TextView descTextView = this.mTvDesc;
            if (Utils.isNullString(groupDTO.getDescription())) {
                description = "";
                $jacocoInit[21] = true;
            } else {
                description = groupDTO.getDescription();
                $jacocoInit[22] = true;
            }
            descTextView.setText(description);
            $jacocoInit[23] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] cached = $jacocoData;
            if (cached != null) {
                return cached;
            }
            boolean[] probes = Offline.getProbes(-7162509105212662688L, "com/taltevo/android/group/adapter/GroupListAdapter$Holder", 24);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(4047985676462403275L, "com/taltevo/android/group/adapter/GroupListAdapter", 22);
        $jacocoData = probes;
        return probes;
    }
}
