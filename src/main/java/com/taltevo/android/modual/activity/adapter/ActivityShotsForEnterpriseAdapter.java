/*
 * Builds the list rows for a list of ActivityDTO objects, each inflated from
 * list_item_activity_for_enterprise. getView reuses recycled rows, and getHolder caches each row's
 * child views in its tag. Holder.bindView fills in subject, start time, address, status note and
 * enroll count. It also matches the activity's tag text against the app's tag string resources to
 * choose a tag logo and a tag background colour. Rows are recycled, so bindView sets or clears
 * each view it touches on every call.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.activity.ActivityDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityShotsForEnterpriseAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this initial empty list with the caller's list reference, and the
	 * adapter reads that list directly. A null list yields zero rows.
	 */
	private List<ActivityDTO> activityDTOs = new ArrayList<ActivityDTO>();
	private LayoutInflater mInflater;
	private Context context;

	public ActivityShotsForEnterpriseAdapter(Context context, final List<ActivityDTO> activityDTOs) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.activityDTOs = activityDTOs;
	}

	@Override
	public int getCount() {
		return activityDTOs == null ? 0 : activityDTOs.size();
	}

	@Override
	public ActivityDTO getItem(int position) {
		return activityDTOs == null ? null : activityDTOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are tied to slots and shift when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row already holding a Holder in its tag. A new row
		// is inflated against the parent without being attached to it.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_activity_for_enterprise, parent, false);
		}
		
        ActivityDTO activityDTO = getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(activityDTO);

		return convertView;
	}
        

	/**
	 * Fetches the Holder kept in the row's tag, creating and attaching one only the first time, so
	 * the view lookups happen once per inflated row.
	 */
	public Holder getHolder(View convertView){
		Holder holder = (Holder) convertView.getTag();
        if(holder == null){
        	holder = new Holder(convertView);
        	convertView.setTag(holder);
        }
        return holder;
	}
	
	private class Holder{
		
		NetworkImageView imgPoster;
		ImageView ivTagLogo;

		TextView tvTitle;
		TextView tvTime;
		TextView tvAddress;
		TextView tvTag;
		TextView tvDesc;
		TextView tvEnrollCount;
		
		public Holder(View view){
			imgPoster = (NetworkImageView) view.findViewById(R.id.img_poster);
			ivTagLogo = (ImageView) view.findViewById(R.id.iv_tag_logo);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvAddress = (TextView) view.findViewById(R.id.tv_address);
			tvTag = (TextView) view.findViewById(R.id.tv_tag);
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);
			tvEnrollCount = (TextView) view.findViewById(R.id.tv_enroll_count);
		}
		
		/**
		 * Unlike the plain list adapter, this bind leaves imgPoster untouched. The tag area also
		 * drives the logo image and the tag background.
		 */
		public void bindView(ActivityDTO activityDTO){

			// subject
			if(TextUtils.isEmpty(activityDTO.getSubject())){
				tvTitle.setText(R.string.activity_subject_default);
			}else{
				tvTitle.setText(activityDTO.getSubject());
			}
			
			// time
			tvTime.setText(TimeUtils.format4Activity(activityDTO.getStartTime()));
			
			// address
			if(!Utils.isNullString(activityDTO.getGuest())){
				// When a guest is present the address line becomes location + honored-guest label
				// + guest, for example "Hall A" + label + "Li". Otherwise it is the location
				// alone.
				tvAddress.setText(activityDTO.getLocation() + context.getString(R.string.activity_honored_guest) + activityDTO.getGuest());
			}else{
				tvAddress.setText(activityDTO.getLocation());
			}
			
			// tag
			if(TextUtils.isEmpty(activityDTO.getTag())){
				tvTag.setVisibility(View.GONE);
				// Clears the logo so a recycled row does not keep the previous activity's tag
				// image when this activity has no tag.
				ivTagLogo.setImageDrawable(null);
			}else{
				tvTag.setText(activityDTO.getTag());
				tvTag.setVisibility(View.VISIBLE);
				// tag logo
				if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_other))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_other);
					tvTag.setBackgroundColor(Color.parseColor("#f2c500"));
				}else if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_maker))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_maker);
					tvTag.setBackgroundColor(Color.parseColor("#d20001"));
				}else if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_hall))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_lecture_hall);
					tvTag.setBackgroundColor(Color.parseColor("#1fa24d"));
				}else if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_social))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_socials);
					tvTag.setBackgroundColor(Color.parseColor("#e12324"));
				}else if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_project))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_project_matching);
					tvTag.setBackgroundColor(Color.parseColor("#f58f3e"));
				}else if(activityDTO.getTag().equals(context.getString(R.string.activity_tag_salon))){
					ivTagLogo.setImageResource(R.drawable.ic_tag_president_salon);
					tvTag.setBackgroundColor(Color.parseColor("#2468ac"));
				}else{
					// Any tag text that matches none of the known resources gets no logo and the
					// bg_official colour resource as its background.
					ivTagLogo.setImageDrawable(null);
					tvTag.setBackgroundResource(R.color.bg_official);
				}
			}
			
			// processStatus
			if(activityDTO.getProcessStatus() == null){
				// Status is checked for null before the comparison with 3, because that comparison
				// unboxes the value. Only status 3 shows the expired text; null and every other
				// value hide it.
				tvDesc.setVisibility(View.GONE);
			}else if(activityDTO.getProcessStatus() == 3){
				tvDesc.setText(R.string.activity_expired);
				tvDesc.setVisibility(View.VISIBLE);
			}else{
				tvDesc.setVisibility(View.GONE);
			}
			
			// enroll user count
			tvEnrollCount.setText(context.getString(R.string.activity_enroll_user_count)+activityDTO.getEnrollUserCount());
			
			
		}
	}
	
}
