/*
 * Shows group member invitation records from a database Cursor, one notice_apply_item row each.
 * CursorAdapter positions the cursor and calls newView and bindView. bindView rebuilds a
 * GroupMemberDTO for that row through getMember and passes it to a Holder cached in the view's
 * tag. The Holder fills the time, avatar, nickname, an invitation sentence and a status label
 * chosen from the member status.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupActionCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;

public class UCMemberApplyAdapter extends CursorAdapter {

	private Context mContext;
	private Cursor mCursor;

	public UCMemberApplyAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		mContext = context;
		mCursor = cursor;
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	public GroupMemberDTO getMember(int position) {
		GroupMemberDTO requestDTO = null;
		// Takes the adapter's current cursor, which changeCursor or swapCursor may have replaced.
		// The result is null when there is no cursor or moveToPosition rejects the position.
		mCursor = getCursor();
		if (null != mCursor && mCursor.moveToPosition(position)) {
			requestDTO = GroupActionCacheSupport.build(mCursor);
		}
		return requestDTO;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.notice_apply_item, null);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Holder holder = getHolder(view);
		// The cursor already points at this row, so getMember re-reads that same position.
		GroupMemberDTO requestDTO = getMember(cursor.getPosition());
		holder.bindView(requestDTO);
	}

	public Holder getHolder(View view) {
		// Caching the Holder in the tag means findViewById runs only the first time a row view is
		// bound.
		Holder holder = (Holder) view.getTag();
		if (null == holder) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	class Holder {

		TextView time;
		NetworkImageView portrait;
		TextView userName;
		TextView userPhone;
		TextView approveStatus;
		TextView content;

		public Holder(View view) {
			time = (TextView) view.findViewById(R.id.apply_item_time);
			portrait = (NetworkImageView) view
					.findViewById(R.id.apply_item_portrait);
			userName = (TextView) view
					.findViewById(R.id.apply_item_user_name);
			userPhone = (TextView) view
					.findViewById(R.id.apply_item_user_phone);
			approveStatus = (TextView) view
					.findViewById(R.id.apply_item_approve_status);
			content = (TextView) view.findViewById(R.id.apply_item_content);
		}

		public void bindView(GroupMemberDTO memberDTO) {
			if (memberDTO == null) {
				return;
			}
			// A missing create time blanks the field rather than keeping text from a recycled row.
			if (memberDTO.getCreateTime() == null) {
				time.setText("");
			} else {
				time.setText(DateUtils.formatTime(memberDTO.getCreateTime().getTime(), mContext));
			}

			RequestManager.applyPortrait(portrait, R.color.bg_transparent, R.drawable.default_avatar_person, memberDTO.getMemberAvatarUrl());
			
			userName.setText(memberDTO.getMemberNickName());
			// The group name is wrapped in corner brackets only when present. Otherwise an empty
			// string fills that slot of the uc_member_invite_content format, whose first argument
			// is the inviter's nickname.
			String groupName = "";
			if (Utils.isNullString(memberDTO.getGroupName())) {
				groupName = "";
			} else {
				groupName = "「" + memberDTO.getGroupName() + "」";
			}
			content.setText(mContext.getString(R.string.uc_member_invite_content,
					memberDTO.getInviterNickName(), groupName));

			// The null check comes first because calling byteValue on a null status would throw. A
			// null status, like any code other than ACTIVE or INACTIVE, falls to the last branch
			// and shows the unhandled label and color.
			if (null != memberDTO.getMemberStatus() && memberDTO.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
				approveStatus.setText(mContext.getString(R.string.notice_apply_agree_done));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_accepted));
			} else if (null != memberDTO.getMemberStatus() && memberDTO.getMemberStatus().byteValue() == GroupMemberStatus.INACTIVE.getCode()) {
				// An invitation refused, or a member who left
				approveStatus.setText(mContext.getString(R.string.notice_apply_refuse_done));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_rejected));
			} else {
				approveStatus.setText(mContext.getString(R.string.notice_apply_unhandle));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_untreated));
			}
		}
	}
}
