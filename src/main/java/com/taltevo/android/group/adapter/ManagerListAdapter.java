/*
 * Feeds a list of group members to a list view, one list_item_manager row per member, reusing
 * recycled rows. getView inflates only when no row is supplied. getHolder finds or creates a
 * Holder kept in the row's tag, and Holder.bindView fills the row. The constructor's super-user id
 * labels that member's name, and the signed-in user's id from LocalPreferences hides that member's
 * divider and message view.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupMemberDTO;

import java.util.ArrayList;

public class ManagerListAdapter extends BaseAdapter {
	private ArrayList<GroupMemberDTO> dataSet = new ArrayList<GroupMemberDTO>();

	private LayoutInflater mInflater;

	private long mSuperUserId = 0;

	private Context context;


	private long userId;
	/**
	 * The list is kept by reference, not copied, so later changes show after notifyDataSetChanged.
	 * It must not be null, because getCount calls size() on it.
	 */
	public ManagerListAdapter(Context context, ArrayList<GroupMemberDTO> list, long sID) {
		this.dataSet = list;
		this.context = context;
		this.userId = LocalPreferences.getUid(context);
		this.mSuperUserId = sID;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public GroupMemberDTO getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids change when members are inserted or removed.
		return position;
	}

	public GroupMemberDTO getMember(int position) {
		return dataSet.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View mview = convertView;
		if (mview == null) {
			mview = mInflater.inflate(R.layout.list_item_manager,
					parent, false);
		}
		Holder holder = getHolder(mview);

		GroupMemberDTO dto = getMember(position);
		holder.bindView(dto);
		return mview;
	}
	
	public Holder getHolder(View convertView) {
		// Caching the Holder in the tag means findViewById runs once per inflated row, not once
		// per bind.
		Holder holder = (Holder) convertView.getTag();
		if (holder == null) {
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	class Holder {

		public CircleImageView imgAvatar;
		public TextView tvDisplayName;
		public TextView tvPhone;
		public TextView tvMsg;
		public View divider;

		public Holder(View view) {
			tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
			tvPhone = (TextView) view.findViewById(R.id.tv_phone);
			imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
			tvMsg = (TextView) view.findViewById(R.id.tv_msg);
			divider = view.findViewById(R.id.divider);
		}
		
		public void bindView(GroupMemberDTO dto) {

			if (dto.getMemberId() == mSuperUserId) {
				tvDisplayName.setText(dto.getMemberNickName() + " (" + "创建者" + ")");
			} else {
				tvDisplayName.setText(dto.getMemberNickName());
			}
			// Both branches set visibility because rows are recycled: a row hidden for the current
			// user must be shown again when it is rebound to anyone else.
			if(dto.getMemberId() == userId){
				divider.setVisibility(View.GONE);
				tvMsg.setVisibility(View.GONE);
			}else{
				divider.setVisibility(View.VISIBLE);
				tvMsg.setVisibility(View.VISIBLE);
			}
			RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, dto.getMemberAvatarUrl());
		}
	}
}
