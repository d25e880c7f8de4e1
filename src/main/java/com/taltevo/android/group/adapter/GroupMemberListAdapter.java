/*
 * Lists group members by nickname, and each row has an add button. Tapping the button asks the
 * GroupHandler to invite that member's id to the group given at construction. getView reuses rows
 * and keeps a Holder in each view's tag. bindView records the member that a later click acts on.
 */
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

public class GroupMemberListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupMemberDTO> dataSet;
    private GroupHandler mGroupHandler;
    private GroupDTO mGroupDTO;
    private LayoutInflater mInflater;

    public GroupMemberListAdapter(Context context, GroupDTO dto, GroupHandler handler, ArrayList<GroupMemberDTO> list) {
        // This empty list is replaced by the caller's list a few lines below, and the adapter then
        // uses that list directly.
        this.dataSet = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        this.mGroupDTO = dto;
        this.mGroupHandler = handler;
        this.dataSet = list;
        this.context = context;
    }

    /**
     * The count comes straight from the caller's list with no null check.
     */
    public int getCount() {
        return this.dataSet.size();
    }

    public GroupMemberDTO getItem(int position) {
        return this.dataSet.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_phone_contact, parent, false);
        }
        Holder holder = getHolder(convertView);
        GroupMemberDTO groupMemberDTO = getItem(position);
        holder.bindView(groupMemberDTO);
        return convertView;
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Each holder is its own click listener for the add button, so a click always acts on the
     * member from the latest bind.
     */
    class Holder implements View.OnClickListener {
        private GroupMemberDTO memberDTO;
        public TextView tvAdd;
        public TextView tvDisplayName;

        public Holder(View view) {
            this.tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
            this.tvAdd = (TextView) view.findViewById(R.id.tv_add);
            setListener();
        }

        private void setListener() {
            this.tvAdd.setOnClickListener(this);
        }

        public void bindView(GroupMemberDTO dto) {
            String nickName;
            this.memberDTO = dto;
            // For a null member only the name is cleared, and the add button keeps its current
            // visibility.
            if (dto == null) {
                this.tvDisplayName.setText("");
            } else {
                TextView nameView = this.tvDisplayName;
                // A missing nickname shows as an empty name.
                if (this.memberDTO.getMemberNickName() == null) {
                    nickName = "";
                } else {
                    nickName = this.memberDTO.getMemberNickName();
                }
                nameView.setText(nickName);
                // Every non-null member gets a visible add button.
                this.tvAdd.setVisibility(View.VISIBLE);
            }
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add:
                    // A click is ignored silently when there is no member, no member id or no
                    // handler; otherwise the handler invites that id into mGroupDTO.
                    if (this.memberDTO == null) {
                        break;
                    } else if (this.memberDTO.getMemberId() == null) {
                        break;
                    } else if (GroupMemberListAdapter.this.mGroupHandler == null) {
                        break;
                    } else {
                        GroupMemberListAdapter.this.mGroupHandler.invite(GroupMemberListAdapter.this.mGroupDTO, this.memberDTO.getMemberId());
                        break;
                    }
                default:
                    break;
            }
        }
    }
}
