package com.taltevo.android.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class GroupMemberListAdapter extends BaseAdapter {

    private static transient boolean[] $jacocoData = null;
    private Context context;
    private ArrayList<GroupMemberDTO> dataSet;
    private GroupHandler mGroupHandler;
    private GroupDTO mGroupDTO;
    private LayoutInflater mInflater;

    public GroupMemberListAdapter(Context context, GroupDTO dto, GroupHandler handler, ArrayList<GroupMemberDTO> list) {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        this.dataSet = new ArrayList<>();
        $jacocoInit[1] = true;
        this.mInflater = LayoutInflater.from(context);
        this.mGroupDTO = dto;
        this.mGroupHandler = handler;
        this.dataSet = list;
        this.context = context;
        $jacocoInit[2] = true;
    }

    public int getCount() {
        boolean[] $jacocoInit = $jacocoInit();
        int size = this.dataSet.size();
        $jacocoInit[3] = true;
        return size;
    }

    public GroupMemberDTO getItem(int position) {
        boolean[] $jacocoInit = $jacocoInit();
        GroupMemberDTO groupMemberDTO = this.dataSet.get(position);
        $jacocoInit[4] = true;
        return groupMemberDTO;
    }

    public long getItemId(int position) {
        $jacocoInit()[5] = true;
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        boolean[] $jacocoInit = $jacocoInit();
        if (convertView != null) {
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            convertView = this.mInflater.inflate(R.layout.list_item_phone_contact, parent, false);
            $jacocoInit[8] = true;
        }
        Holder holder = getHolder(convertView);
        $jacocoInit[9] = true;
        GroupMemberDTO groupMemberDTO = getItem(position);
        $jacocoInit[10] = true;
        holder.bindView(groupMemberDTO);
        $jacocoInit[11] = true;
        return convertView;
    }

    public Holder getHolder(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        Holder holder = (Holder) view.getTag();
        if (holder != null) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            holder = new Holder(view);
            $jacocoInit[14] = true;
            view.setTag(holder);
            $jacocoInit[15] = true;
        }
        $jacocoInit[16] = true;
        return holder;
    }

    class Holder implements View.OnClickListener {
        private static transient boolean[] $jacocoData = null;
        private GroupMemberDTO memberDTO;
        public TextView tvAdd;
        public TextView tvDisplayName;

        public Holder(View view) {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
            this.tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
            $jacocoInit[1] = true;
            this.tvAdd = (TextView) view.findViewById(R.id.tv_add);
            $jacocoInit[2] = true;
            setListener();
            $jacocoInit[3] = true;
        }

        private void setListener() {
            boolean[] $jacocoInit = $jacocoInit();
            this.tvAdd.setOnClickListener(this);
            $jacocoInit[4] = true;
        }

        public void bindView(GroupMemberDTO dto) {
            String nickName;
            boolean[] $jacocoInit = $jacocoInit();
            this.memberDTO = dto;
            if (dto == null) {
                $jacocoInit[5] = true;
                this.tvDisplayName.setText("");
                $jacocoInit[6] = true;
            } else {
                TextView nameView = this.tvDisplayName;
                if (this.memberDTO.getMemberNickName() == null) {
                    nickName = "";
                    $jacocoInit[7] = true;
                } else {
                    nickName = this.memberDTO.getMemberNickName();
                    $jacocoInit[8] = true;
                }
                nameView.setText(nickName);
                $jacocoInit[9] = true;
                this.tvAdd.setVisibility(View.VISIBLE);
                $jacocoInit[10] = true;
            }
        }

        public void onClick(View v) {
            boolean[] $jacocoInit = $jacocoInit();
            switch (v.getId()) {
                case R.id.tv_add:
                    if (this.memberDTO == null) {
                        $jacocoInit[12] = true;
                        break;
                    } else if (this.memberDTO.getMemberId() == null) {
                        $jacocoInit[13] = true;
                        break;
                    } else if (GroupMemberListAdapter.this.mGroupHandler == null) {
                        $jacocoInit[14] = true;
                        break;
                    } else {
                        $jacocoInit[15] = true;
                        GroupMemberListAdapter.this.mGroupHandler.invite(GroupMemberListAdapter.this.mGroupDTO, this.memberDTO.getMemberId());
                        $jacocoInit[16] = true;
                        break;
                    }
                default:
                    $jacocoInit[11] = true;
                    break;
            }
            $jacocoInit[17] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] cached = $jacocoData;
            if (cached != null) {
                return cached;
            }
            boolean[] probes = Offline.getProbes(7877271700758095556L, "com/taltevo/android/group/adapter/GroupMemberListAdapter$Holder", 18);
            $jacocoData = probes;
            return probes;
        }
    }

    private static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(931328595253606491L, "com/taltevo/android/group/adapter/GroupMemberListAdapter", 20);
        $jacocoData = probes;
        return probes;
    }
}
