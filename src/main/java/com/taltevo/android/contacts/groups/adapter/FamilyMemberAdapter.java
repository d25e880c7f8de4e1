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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FamilyMemberAdapter extends BaseAdapter {
    private static transient boolean[] $jacocoData = null;
    private ArrayList<FamilyMemberDTO> memberArray;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResource;
    private long mUid;

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberDTO> resultSet) {
        boolean[] probes = $jacocoInit();
        this.mContext = context;
        this.memberArray = resultSet;
        probes[0] = true;
        this.mInflater = LayoutInflater.from(this.mContext);
        probes[1] = true;
        this.mResource = this.mContext.getResources();
        probes[2] = true;
        this.mUid = LocalPreferences.getUid(this.mContext);
        probes[3] = true;
    }

    public int getCount() {
        boolean[] probes = $jacocoInit();
        int size = this.memberArray.size();
        probes[4] = true;
        return size;
    }

    public Object getItem(int position) {
        boolean[] probes = $jacocoInit();
        Object item = this.memberArray.get(position);
        probes[5] = true;
        return item;
    }

    public long getItemId(int position) {
        $jacocoInit()[6] = true;
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        boolean[] probes = $jacocoInit();
        View itemView;
        ViewHolder holder;
        if (view == null) {
            probes[7] = true;
            itemView = mInflater.inflate(R.layout.list_item_family_member, parent, false);
            probes[8] = true;
            holder = new ViewHolder(itemView);
            probes[9] = true;
            itemView.setTag(holder);
            probes[10] = true;
        } else {
            holder = (ViewHolder) view.getTag();
            probes[11] = true;
            itemView = view;
        }
        holder.setData(memberArray.get(position), position);
        probes[12] = true;
        return itemView;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-1312708932877008783L,
                    "com/taltevo/android/contacts/groups/adapter/FamilyMemberAdapter", 15);
            $jacocoData = probes;
        }
        return probes;
    }

    private class ViewHolder implements View.OnClickListener {
        private static transient boolean[] $jacocoData = null;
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
            boolean[] probes = $jacocoInit();
            this.phone = null;
            this.avatarUrl = null;
            this.marginLeft = 0;
            probes[0] = true;
            this.imgAvatar = ((NetworkImageView) view.findViewById(R.id.contacts_listview_item_portrait));
            probes[1] = true;
            this.tvName = ((TextView) view.findViewById(R.id.contacts_listview_item_name));
            probes[2] = true;
            this.tvPhone = ((TextView) view.findViewById(R.id.contacts_listview_item_phone_number));
            probes[3] = true;
            this.imgPhone = ((ImageView) view.findViewById(R.id.contacts_listview_item_ibtn_call));
            probes[4] = true;
            this.layoutCall = ((LinearLayout) view.findViewById(R.id.contacts_listview_item_ll_call));
            probes[5] = true;
            this.divider = view.findViewById(R.id.divider);
            probes[6] = true;
            setListener();
            probes[7] = true;
        }

        public void setData(FamilyMemberDTO member, int position) {
            int visibility = 8;
            boolean[] probes = $jacocoInit();
            this.phone = member.getCellPhone();
            probes[8] = true;
            this.avatarUrl = member.getMemberAvatarUrl();
            probes[9] = true;
            RequestManager.applyPortrait(this.imgAvatar, R.drawable.default_avatar_person, this.avatarUrl);
            probes[10] = true;
            this.tvName.setText(member.getMemberName());
            probes[11] = true;
            this.tvPhone.setText(this.phone);
            probes[12] = true;
            // The call button stays hidden on the current user's own entry
            if (member.getMemberUid().longValue() == FamilyMemberAdapter.this.mUid) {
                probes[13] = true;
            } else {
                probes[14] = true;
                visibility = 0;
            }
            layoutCall.setVisibility(visibility);
            probes[15] = true;
            this.params = (FrameLayout.LayoutParams) this.divider.getLayoutParams();
            probes[16] = true;
            if (position == FamilyMemberAdapter.this.getCount() - 1) {
                this.marginLeft = 0;
                probes[17] = true;
            } else {
                this.marginLeft = (int) FamilyMemberAdapter.this.mContext.getResources().getDimension(R.dimen.sdk_spacing_medium);
                probes[18] = true;
            }
            this.params.setMargins(this.marginLeft, 0, 0, 0);
            probes[19] = true;
            this.divider.setLayoutParams(this.params);
            probes[20] = true;
        }

        private void setListener() {
            boolean[] probes = $jacocoInit();
            this.imgAvatar.setOnClickListener(this);
            probes[21] = true;
            this.imgPhone.setOnClickListener(this);
            probes[22] = true;
        }

        public void onClick(View v) {
            boolean[] probes = $jacocoInit();
            switch (v.getId()) {
                default:
                    probes[23] = true;
                    break;
                case R.id.contacts_listview_item_portrait:
                    ImageViewerActivity.activeActivity(FamilyMemberAdapter.this.mContext, this.avatarUrl);
                    probes[24] = true;
                    break;
                case R.id.contacts_listview_item_ibtn_call:
                    Uri uri = Uri.parse("tel:" + this.phone);
                    probes[25] = true;
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    probes[26] = true;
                    FamilyMemberAdapter.this.mContext.startActivity(intent);
                    probes[27] = true;
            }
            probes[28] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(-2552342799124347070L,
                        "com/taltevo/android/contacts/groups/adapter/FamilyMemberAdapter$ViewHolder", 29);
                $jacocoData = probes;
            }
            return probes;
        }
    }
}
