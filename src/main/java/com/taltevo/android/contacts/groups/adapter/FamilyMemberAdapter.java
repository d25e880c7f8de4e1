/*
 * Supplies list rows for family members, each showing an avatar, a name and a phone number, with a
 * call button and a divider. getView reuses recycled rows by keeping a ViewHolder in the view's
 * tag, and setData rebinds that holder to the member at the given position. The holder keeps the
 * current member's phone and avatar URL, so its click handler acts on whichever member the row
 * shows now. Tapping the avatar opens an image viewer and tapping the call icon opens the dialer.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.family.FamilyMemberDTO;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so row count and positions follow the caller's list directly
     * and changes to it need notifyDataSetChanged.
     */
    private ArrayList<FamilyMemberDTO> memberArray;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResource;
    /**
     * Read once at construction, so every row is compared against the uid stored at that moment.
     */
    private long mUid;

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberDTO> resultSet) {
        this.mContext = context;
        this.memberArray = resultSet;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mResource = this.mContext.getResources();
        this.mUid = LocalPreferences.getUid(this.mContext);
    }

    public int getCount() {
        return this.memberArray.size();
    }

    public Object getItem(int position) {
        return this.memberArray.get(position);
    }

    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view, and the holder rides in the tag for later reuse.
            itemView = mInflater.inflate(R.layout.list_item_family_member, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            itemView = view;
        }
        // Every row is rebound in full, since a recycled view still shows its previous member.
        holder.setData(memberArray.get(position), position);
        return itemView;
    }

    private class ViewHolder implements View.OnClickListener {
        FrameLayout.LayoutParams params;
        private String phone;
        private String avatarUrl;
        NetworkImageView imgAvatar;
        TextView tvName;
        TextView tvPhone;
        ImageView imgPhone;
        LinearLayout layoutCall;
        View divider;
        int marginLeft;

        public ViewHolder(View view) {
            this.phone = null;
            this.avatarUrl = null;
            this.marginLeft = 0;
            this.imgAvatar = ((NetworkImageView) view.findViewById(R.id.contacts_listview_item_portrait));
            this.tvName = ((TextView) view.findViewById(R.id.contacts_listview_item_name));
            this.tvPhone = ((TextView) view.findViewById(R.id.contacts_listview_item_phone_number));
            this.imgPhone = ((ImageView) view.findViewById(R.id.contacts_listview_item_ibtn_call));
            this.layoutCall = ((LinearLayout) view.findViewById(R.id.contacts_listview_item_ll_call));
            this.divider = view.findViewById(R.id.divider);
            setListener();
        }

        public void setData(FamilyMemberDTO member, int position) {
            // 8 is View.GONE, and it becomes View.VISIBLE (0) only on other members' rows.
            int visibility = 8;
            this.phone = member.getCellPhone();
            this.avatarUrl = member.getMemberAvatarUrl();
            RequestManager.applyPortrait(this.imgAvatar, R.drawable.default_avatar_person, this.avatarUrl);
            this.tvName.setText(member.getMemberName());
            this.tvPhone.setText(this.phone);
            // The call button stays hidden on the current user's own entry
            if (member.getMemberUid().longValue() != FamilyMemberAdapter.this.mUid) {
                visibility = 0;
            }
            layoutCall.setVisibility(visibility);
            // The cast assumes the divider's parent is a FrameLayout, and the params are changed
            // and then set back so that a new layout pass is requested.
            this.params = (FrameLayout.LayoutParams) this.divider.getLayoutParams();
            // The last row's divider runs full width with margin 0, and the others are inset. For
            // example, with 4 members, position 3 gets 0 while positions 0 to 2 get the
            // sdk_spacing_medium inset.
            if (position == FamilyMemberAdapter.this.getCount() - 1) {
                this.marginLeft = 0;
            } else {
                this.marginLeft = (int) FamilyMemberAdapter.this.mContext.getResources().getDimension(R.dimen.sdk_spacing_medium);
            }
            this.params.setMargins(this.marginLeft, 0, 0, 0);
            this.divider.setLayoutParams(this.params);
        }

        private void setListener() {
            // Only the avatar and the call icon respond to taps, and both go through the shared
            // onClick.
            this.imgAvatar.setOnClickListener(this);
            this.imgPhone.setOnClickListener(this);
        }

        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.contacts_listview_item_portrait:
                    // Uses the URL stored by the last setData, so the viewer opens the member the
                    // row currently holds.
                    ImageViewerActivity.activeActivity(FamilyMemberAdapter.this.mContext, this.avatarUrl);
                    break;
                case R.id.contacts_listview_item_ibtn_call:
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to confirm the call.
                    Uri uri = Uri.parse("tel:" + this.phone);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    FamilyMemberAdapter.this.mContext.startActivity(intent);
            }
        }
    }
}
