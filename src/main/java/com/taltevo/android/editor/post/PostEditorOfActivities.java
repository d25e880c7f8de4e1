/*
 * Builds the post editor for activity posts. After the shared layout is inflated, inflateSubLayout
 * looks up the date pickers, check boxes and submenus by tag name and wires them. The pickers copy
 * their values into startTime and endTime, and the submenus launch the scope, tag and map-location
 * choosers. checkValid rejects a start later than the end. getEmbedJson reads the same fields and
 * views to build the activity command sent as embed JSON.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditDateTimePicker;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityPostCommand;

public class PostEditorOfActivities extends PostEditor {
	// 活动tag
	public static final String TAG_NAME_START_TIME = "startTime";
	public static final String TAG_NAME_END_TIME = "endTime";
	public static final String TAG_NAME_NEED_CONFIRM = "need_confirm";
	public static final String TAG_NAME_SUPPORT_SIGN = "support_sign";
	public static final String TAG_NAME_LOCATION = "location";
	public static final String TAG_NAME_LOTTERY_FLAG = "lotteryFlag";
	public static final String TAG_NAME_GUEST = "guest";
	
	public Context mContext;
	public EditDateTimePicker startTimePicker;
	public EditDateTimePicker endTimePicker;
	public EditCheckBox confirmCheckBox;
	public EditCheckBox signCheckBox;
	public EditSubMenu mSubMenuOfLocation;
	public EditSubMenu mSubMenuOfVisibleScope;
	public EditCheckBox lotteryCheckBox;
	public EditCheckBox guestCheckBox;
	public EditSubMenu mSubMenuOfTags;

	/**
	 * Last values reported by the date pickers. Both stay 0 until the matching picker reports a
	 * change, and checkValid and getEmbedJson read them directly.
	 */
	public long startTime;
	public long endTime;

	public PostEditorOfActivities(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void inflateSubLayout(OnRequest request, LayoutInflater inflater, ViewGroup container) {
		super.inflateSubLayout(request, inflater, container);
		
		// Unlike the submenus, the pickers are used without a null check, so the layout must
		// contain both time views.
		startTimePicker = (EditDateTimePicker)findEditViewByTagName(TAG_NAME_START_TIME);
		startTimePicker.setOnDateValueChangeListener(new EditDateTimePicker.onDateValueChangeListener() {
			@Override
			public void onDateValueChange(long dateValue) {
				ELog.e("tag", "startTime, onDateValueChange, dateValue = "+dateValue);
				// Only stored here; the comparison with endTime happens later, in checkValid.
				startTime = dateValue;
			}
		});
		
		endTimePicker = (EditDateTimePicker)findEditViewByTagName(TAG_NAME_END_TIME);
		endTimePicker.setOnDateValueChangeListener(new EditDateTimePicker.onDateValueChangeListener() {
			@Override
			public void onDateValueChange(long dateValue) {
				ELog.e("tag", "endTime, onDateValueChange, dateValue = "+dateValue);
				endTime = dateValue;
			}
		});
		
		confirmCheckBox = (EditCheckBox)findEditViewByTagName(TAG_NAME_NEED_CONFIRM);
		signCheckBox = (EditCheckBox)findEditViewByTagName(TAG_NAME_SUPPORT_SIGN);
		lotteryCheckBox = (EditCheckBox)findEditViewByTagName(TAG_NAME_LOTTERY_FLAG);
		guestCheckBox = (EditCheckBox)findEditViewByTagName(TAG_NAME_GUEST);
		
		mSubMenuOfVisibleScope = (EditSubMenu)findEditViewByTagName("visible_scope");
		if (mSubMenuOfVisibleScope != null) {
			mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
				@Override
				public void onClick() {
					// 跳转到选择可见范围页
					Intent intent = PostVisibleScopeChosenFragment.buildIntent(mContext, getScopeId(), getItemId());
					mSubMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
				}
			});
		}

		// 添加活动标签
        mSubMenuOfTags = (EditSubMenu) findEditViewByTagName("tag");
        if (mSubMenuOfTags != null) {
            mSubMenuOfTags.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // The chooser is given the submenu's current tag id, read at click time.
                    Intent intent = ActivityTagChoosenFragment.buildIntent(mContext, mSubMenuOfTags
                            .getTagId(), 2, "\u6d3b\u52a8\u6807\u7b7e");
                    mSubMenuOfTags.startActivityForResult(intent, EditSubMenu.REQUEST_ACTIVITY_TAG);
                }
            });
        }

		mSubMenuOfLocation = (EditSubMenu)findEditViewByTagName(TAG_NAME_LOCATION);
		if (mSubMenuOfLocation != null) {
			mSubMenuOfLocation.setOnClickListener(new EditSubMenu.onClickListener() {
				@Override
				public void onClick() {
					// 跳转到选择地址页
					Intent intent = LocateByMapActivity.buildIntent(mContext, EntityHelper.getMyCityName(), EntityHelper.getCurrentCommunityName());
					mSubMenuOfLocation.startActivityForResult(intent, EditSubMenu.REQUEST_LOCATION_BY_MAP);
				}
			});
		}
	}

	@Override
	public Long getEmbedAppId() {
		// Fixed embed app id for activity posts, paired with the JSON from getEmbedJson.
		return 3L;
	}

	@Override
	public String getEmbedJson() {
		ActivityPostCommand cmd = new ActivityPostCommand();
		
		// The subject and content come from the shared editor fields, while the location,
		// coordinates and tags come from the submenus.
		cmd.setSubject(getSubject());
		cmd.setDescription(getContent());
		cmd.setLocation(mSubMenuOfLocation.getAddress().getAddress());
		cmd.setLatitude(mSubMenuOfLocation.getAddress().getLatitude());
		cmd.setLongitude(mSubMenuOfLocation.getAddress().getLongitude());
		// The raw picker values pass through DateUtils.getTime; a picker that never fired
		// contributes 0.
		cmd.setStartTime(DateUtils.getTime(startTime));
		cmd.setEndTime(DateUtils.getTime(endTime));
		cmd.setTag(mSubMenuOfTags.getTags());


		// Each check box maps to a byte flag: checked gives 1, unchecked gives 0.
		if (signCheckBox.isChecked()) {
			cmd.setCheckinFlag((byte)1);// 开启
		}else {
			cmd.setCheckinFlag((byte)0);
		}
		
		if (confirmCheckBox.isChecked()) {
			cmd.setConfirmFlag((byte)1);// 开启
		}else {
			cmd.setConfirmFlag((byte)0);
		}
		
		// The creator family comes from the current entity context, and the change version is
		// fixed at 1.
		cmd.setCreatorFamilyId(EntityHelper.getEntityContextId());
		cmd.setChangeVersion(1);

		return GsonHelper.toJson(cmd);
	}
	
	@Override
	public boolean checkValid() {
		// Base validation runs first; if it fails, the method returns false without showing the
		// time hint.
		boolean valid = super.checkValid();
		if (!valid) {
			return false;
		}
		
		// 结束时间大于开始时间
		if (startTime > endTime) {
			ToastManager.showToastLong(mContext, R.string.forum_editor_end_time_hint);
			return false;
		}
		
		return true;
	}
}
