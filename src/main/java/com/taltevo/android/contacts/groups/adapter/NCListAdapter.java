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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class NCListAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<GroupDTO> mNcList;

    public NCListAdapter(Context context, ArrayList<GroupDTO> ncList) {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        this.mNcList = new ArrayList();
        this.mContext = context;
        this.mNcList = ncList;
        probes[1] = true;
        this.mInflater = LayoutInflater.from(this.mContext);
        probes[2] = true;
    }

    public int getCount() {
        boolean[] probes = $jacocoInit();
        int size = this.mNcList.size();
        probes[3] = true;
        return size;
    }

    public GroupDTO getItem(int position) {
        boolean[] probes = $jacocoInit();
        GroupDTO group = this.mNcList.get(position);
        probes[4] = true;
        return group;
    }

    public long getItemId(int position) {
        $jacocoInit()[5] = true;
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        boolean[] probes = $jacocoInit();
        Holder holder = null;
        if (convertView != null) {
            probes[6] = true;
        } else {
            probes[7] = true;
            convertView = mInflater.inflate(R.layout.list_item_nc, parent, false);
            probes[8] = true;
        }
        holder = getHolder(convertView);
        probes[9] = true;
        GroupDTO group = getItem(position);
        probes[10] = true;
        if (!TextUtils.isEmpty(group.getName())) {
            probes[12] = true;
            holder.tvName.setText(group.getName());
            probes[13] = true;
        } else {
            probes[11] = true;
            holder.tvName.setText("");
        }

        if (group.getPrivateFlag() == null) {
            probes[14] = true;
        } else {
            if (group.getPrivateFlag().byteValue() == GroupPrivacy.PRIVATE.getCode()) {
                probes[16] = true;
                RequestManager.applyPortrait(holder.imgAvatar,
                        Constant.BACKGROUNDS[
                                (group.getId().intValue() % Constant.BACKGROUNDS.length)
                                ],
                        R.drawable.default_avatar_private_group,
                        group.getAvatarUrl());
                probes[17] = true;
                probes[23] = true;
                return convertView;
            }
            probes[15] = true;
        }

        if (group.getPrivateFlag() == null) {
            probes[18] = true;
            RequestManager.applyPortrait(holder.imgAvatar, group.getAvatarUrl());
            probes[22] = true;
        } else if (group.getPrivateFlag().byteValue() == GroupPrivacy.PUBLIC.getCode()) {
            probes[20] = true;
            RequestManager.applyPortrait(holder.imgAvatar,
                    Constant.BACKGROUNDS[
                        (group.getId().intValue() % Constant.BACKGROUNDS.length)],
                    R.drawable.default_avatar_forum_community_around,
                    group.getAvatarUrl());
            probes[21] = true;
        } else {
            probes[19] = true;
            RequestManager.applyPortrait(holder.imgAvatar, group.getAvatarUrl());
            probes[22] = true;
        }
        probes[23] = true;
        return convertView;
    }

    public Holder getHolder(View view) {
        boolean[] probes = $jacocoInit();
        Holder holder = (Holder) view.getTag();
        if (holder != null)
            probes[24] = true;
        else {
            probes[25] = true;
            holder = new Holder(view);
            probes[26] = true;
            view.setTag(holder);
            probes[27] = true;
        }
        probes[28] = true;
        return holder;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(7324363837963636286L, "com/taltevo/android/contacts/groups/adapter/NCListAdapter",
                    30);
            $jacocoData = probes;
        }
        return probes;
    }

    static class Holder {
        private static transient boolean[] $jacocoData = null;
        public CircleImageView imgAvatar;
        public ImageView imgFlag;
        public TextView tvName;

        public Holder(View view) {
            boolean[] probes = $jacocoInit();
            probes[0] = true;
            this.imgAvatar = ((CircleImageView) view.findViewById(R.id.img_avatar));
            probes[1] = true;
            this.imgFlag = ((ImageView) view.findViewById(R.id.img_flag));
            probes[2] = true;
            this.tvName = ((TextView) view.findViewById(R.id.tv_name));
            probes[3] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(6939513228051769753L,
                        "com/taltevo/android/contacts/groups/adapter/NCListAdapter$Holder", 4);
                $jacocoData = probes;
            }
            return probes;
        }
    }
}
