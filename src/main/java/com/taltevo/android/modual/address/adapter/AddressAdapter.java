/*
 * Shows address rows from a cursor: each row becomes an Entity through EntityCache, and its JSON
 * is parsed into a FamilyDTO. newView inflates the row layout. bindView attaches a Holder through
 * the view tag, or reuses the one already there, and the Holder fills the texts and picks which
 * status label and option buttons to show from the membership status. Clicks on option buttons go
 * back through the handler given at construction, along with the FamilyDTO last bound to that row.
 * The adapter starts without a cursor, which must be set through the CursorAdapter cursor methods;
 * until then getFamilyDto returns null.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;

public class AddressAdapter extends CursorAdapter {

	private static final String TAG = AddressAdapter.class.getSimpleName();

	private Context mContext;
	private Cursor mCursor;
	private AllAddressFragment.AddressHandler mHandler;

	/**
	 * Passes a null cursor with auto-requery off, so the list stays empty until a cursor is set on
	 * the adapter.
	 */
	public AddressAdapter(Context context, AllAddressFragment.AddressHandler handler) {
		super(context, null, false);

		mContext = context;

		mHandler = handler;

	}

	/**
	 * Overrides CursorAdapter.getItem so callers get a parsed FamilyDTO instead of the cursor
	 * itself.
	 */
	public Object getItem(int position) {
		return getFamilyDto(position);
	}

	/**
	 * Moves the adapter's own cursor to the position, so this call changes the shared cursor
	 * position; returns null when there is no cursor or when moveToPosition fails because the
	 * position is out of range.
	 */
	public FamilyDTO getFamilyDto(int position) {
		FamilyDTO dto = null;

		mCursor = getCursor();
		if (mCursor != null && mCursor.moveToPosition(position)) {
			dto = GsonHelper.fromJson(//
					EntityCache.build(mCursor).getEntityJson(), FamilyDTO.class);
		}
		return dto;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		return mInflater.inflate(R.layout.list_item_address_info, parent,
				false);
	}

	/**
	 * CursorAdapter has already moved the cursor to the row being bound; on recycled rows the
	 * Holder comes from the view tag.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Entity entity = EntityCache.build(cursor);

		Holder holder = getHolder(view);

		holder.bindData(entity);
	}

	/**
	 * Parses the entity JSON again and maps its membership status code to GroupMemberStatus; a
	 * null entity gives null, and a null status makes bindData hide the status label and all
	 * options.
	 */
	public GroupMemberStatus getEntityStatus(final Entity entity) {
		GroupMemberStatus status = null;
		if (null == entity) {
			return status;
		}
		FamilyDTO contextMenuDto = GsonHelper.fromJson(
				entity.getEntityJson(), FamilyDTO.class);
		status = GroupMemberStatus.fromCode(contextMenuDto
				.getMembershipStatus());
		return status;
	}

	/**
	 * Keeps the Holder in the view tag, so findViewById runs once per inflated row and not on
	 * every bind.
	 */
	public Holder getHolder(View convertView) {
		Holder holder = (Holder) convertView.getTag();
		if (null == holder) {
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}

		return holder;
	}

	/**
	 * An inner, non-static class, so it can use mContext and mHandler; one instance serves a row
	 * view across recycling, and one listener handles every option button.
	 */
	class Holder implements View.OnClickListener {
		public TextView tvCommunity;
		public TextView tvAddr;
		public TextView tvAddrStatus;
		public TextView tvOptionModified;
		public TextView tvOptionMembers;
		public TextView tvOptionQr;
		public TextView tvReport;
		public TextView tvVerify;

		/**
		 * The row last bound to this view; onClick passes it to the handler, so after recycling a
		 * click reports the row currently shown.
		 */
		public FamilyDTO dto;

		public Holder(View view) {
			tvCommunity = (TextView) view.findViewById(R.id.tv_community);
			tvAddr = (TextView) view.findViewById(R.id.tv_addr);
			tvAddrStatus = (TextView) view.findViewById(R.id.tv_addr_status);
			tvOptionModified = (TextView) view
					.findViewById(R.id.option_modified);
			tvOptionMembers = (TextView) view.findViewById(R.id.option_members);
			tvOptionQr = (TextView) view.findViewById(R.id.option_qr);
			tvReport = (TextView) view.findViewById(R.id.option_report);
			tvVerify = (TextView) view.findViewById(R.id.option_verify);

			tvCommunity.getPaint().setFakeBoldText(true);

			tvOptionModified.setOnClickListener(this);
			tvOptionMembers.setOnClickListener(this);
			tvOptionMembers.setOnClickListener(this);
			tvOptionQr.setOnClickListener(this);
			tvReport.setOnClickListener(this);
			tvVerify.setOnClickListener(this);
		}

		public void bindData(Entity entity) {
			dto = GsonHelper.fromJson(//
					entity.getEntityJson(), FamilyDTO.class);

			tvCommunity.setText(TextUtils.isEmpty(dto.getCommunityName()) ? ""
					: dto.getCommunityName());

			String addr = dto.getDisplayName();
			if (!TextUtils.isEmpty(addr)) {
				tvAddr.setText(addr);
			} else {
				tvAddr.setText("");
			}

			// Made visible again on every bind because a recycled view may have hidden it in the
			// ACTIVE or null-status branch.
			tvAddrStatus.setVisibility(View.VISIBLE);
			GroupMemberStatus status = getEntityStatus(entity);
			ELog.i(2, TAG, "GroupMemberStatus status = " + status);
			if (null == status) {
				tvAddrStatus.setText("");
				tvAddrStatus.setVisibility(View.GONE);
				tvOptionModified.setVisibility(View.GONE);
				tvOptionMembers.setVisibility(View.GONE);
				tvOptionQr.setVisibility(View.GONE);
				tvReport.setVisibility(View.GONE);
				tvVerify.setVisibility(View.GONE);
			} else {
				// Every branch sets all five option buttons, so no visibility is left over from
				// the previous row bound to a recycled view.
				switch (status) {
					case INACTIVE:
						tvAddrStatus.setText(R.string.authstr_refused);
						tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing_speedy));
						tvOptionModified.setVisibility(View.VISIBLE);
						tvOptionMembers.setVisibility(View.GONE);
						tvOptionQr.setVisibility(View.GONE);
						tvReport.setVisibility(View.VISIBLE);
						tvVerify.setVisibility(View.GONE);
						break;
					case WAITING_FOR_APPROVAL:
					case WAITING_FOR_ACCEPTANCE:
						// Status colour and buttons are the same either way; only the label
						// changes, depending on whether a proof resource URL is present.
						if (!TextUtils.isEmpty(dto.getProofResourceUrl())) {
							tvAddrStatus.setText(R.string.authstr_acc);
							tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
						} else {
							tvAddrStatus.setText(R.string.authstr);
							tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
						}
						tvOptionModified.setVisibility(View.VISIBLE);
						tvOptionMembers.setVisibility(View.GONE);
						tvOptionQr.setVisibility(View.GONE);
						tvReport.setVisibility(View.VISIBLE);
						tvVerify.setVisibility(View.VISIBLE);
						break;
					case ACTIVE:
						// Only active rows get the members and QR options; the status label is
						// hidden, so its text and colour are not updated here.
						tvAddrStatus.setVisibility(View.GONE);
						tvOptionModified.setVisibility(View.VISIBLE);
						tvOptionMembers.setVisibility(View.VISIBLE);
						tvOptionQr.setVisibility(View.VISIBLE);
						tvReport.setVisibility(View.GONE);
						tvVerify.setVisibility(View.GONE);
						break;
					default:
						tvAddrStatus.setText("wtf?");
						tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
						tvOptionModified.setVisibility(View.GONE);
						tvOptionMembers.setVisibility(View.GONE);
						tvOptionQr.setVisibility(View.GONE);
						tvReport.setVisibility(View.GONE);
						tvVerify.setVisibility(View.GONE);
						break;
				}
			}
		}

		// Each option button passes its option code to the handler
		@Override
		public void onClick(View v) {
			// For example, a tap on option_members sends code 7 with this row's dto; clicks from
			// any other view id make no call.
			switch (v.getId()) {
			case R.id.option_modified:
				mHandler.onAddressOption(dto, 5);
				break;
			case R.id.option_members:
				mHandler.onAddressOption(dto, 7);
				break;
			case R.id.option_qr:
				mHandler.onAddressOption(dto, 6);
				break;
			case R.id.option_report:
				mHandler.onAddressOption(dto, 3);
				break;
			case R.id.option_verify:
				mHandler.onAddressOption(dto, 4);
				break;
			}
		}

	}
}
