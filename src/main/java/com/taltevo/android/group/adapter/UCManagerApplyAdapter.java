/*
 * Shows group admin requests from a database Cursor, one notice_apply_item row each. CursorAdapter
 * positions the cursor and calls newView and bindView. bindView turns the current row into a
 * GroupOpRequestDTO through getRequest and passes it to a Holder cached in the view's tag. The
 * Holder fills the time, avatar, name, message and a status label whose text and color follow the
 * request status.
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
import com.taltevo.android.cache.GroupAdminRequestCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupOpRequestDTO;
import com.taltevo.rest.group.GroupOpRequestStatus;

public class UCManagerApplyAdapter extends CursorAdapter {

	private Context mContext;
	private Cursor mCursor;

	public UCManagerApplyAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		mContext = context;
		mCursor = cursor;
	}
	
	@Override
	public Object getItem(int position) {
		return getRequest(position);
	}

	public GroupOpRequestDTO getRequest(int position) {
		GroupOpRequestDTO requestDTO = null;
		// Reads the adapter's current cursor rather than the one from the constructor, since
		// changeCursor or swapCursor may have replaced it. The result is null when there is no
		// cursor or moveToPosition rejects the position.
		mCursor = getCursor();
		if (null != mCursor && mCursor.moveToPosition(position)) {
			requestDTO = GroupAdminRequestCacheSupport.build(mCursor);
		}
		return requestDTO;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Holder holder = getHolder(view);
		// The cursor is already on this row, so getRequest moves it to the same position and
		// builds the DTO from it.
		GroupOpRequestDTO requestDTO = getRequest(cursor.getPosition());
		holder.bindView(requestDTO);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.notice_apply_item, null);
		return view;
	}

	public Holder getHolder(View view) {
		// The Holder lives in the view's tag, so the row's child views are looked up only the
		// first time that view is bound.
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

		public void bindView(GroupOpRequestDTO requestDTO) {
			// A null request leaves the row's views as they were.
			if (requestDTO == null) {
				return;
			}

			// A missing create time blanks the field so a recycled row does not keep an older
			// time.
			if (requestDTO.getCreateTime() == null) {
				time.setText("");
			} else {
				time.setText(DateUtils.formatTime(requestDTO.getCreateTime().getTime(), mContext));
			}

			RequestManager.applyPortrait(portrait, R.color.bg_transparent, R.drawable.default_avatar_person, requestDTO.getRequestorAvatarUrl());
			userName.setText(requestDTO.getRequestorName());
			userPhone.setVisibility(View.GONE);
			
			// With no requestor comment, a default sentence is built from the requestor name and
			// the group name in corner brackets.
			if (Utils.isNullString(requestDTO.getRequestorComment())) {
				content.setText(requestDTO.getRequestorName() + "想申请成为「"
						+ requestDTO.getGroupName() + "」的管理员");
			} else {
				content.setText(requestDTO.getRequestorComment());
			}

			Byte status = requestDTO.getStatus();

			// Accepted, rejected and requesting codes each get their own label string and color;
			// any other code gets an empty label.
			if (status == GroupOpRequestStatus.ACCEPTED.getCode()) {
				approveStatus.setText(mContext.getString(R.string.notice_apply_agree_done));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_accepted));
			} else if (status == GroupOpRequestStatus.REJECTED.getCode()) {
				approveStatus.setText(mContext.getString(R.string.notice_apply_refuse_done));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_rejected));
			} else if (status == GroupOpRequestStatus.REQUESTING.getCode()) {
				approveStatus.setText(mContext.getString(R.string.notice_apply_unhandle));
				approveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_untreated));
			} else {
				approveStatus.setText("");
			}
		}
	}

}
