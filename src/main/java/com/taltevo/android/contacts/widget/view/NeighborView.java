/*
 * Builds a simple neighbor row with an avatar, display name and description, and no check box or
 * department line. bindView collapses an empty name with GONE but only hides an empty description
 * with INVISIBLE.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class NeighborView extends BaseView {

    private CircleImageView imgAvatar;

    private TextView tvDisplayName;

    private TextView tvDesc;

    public NeighborView(Context context) {
        super(context);
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_neighbor, null);
        imgAvatar = (CircleImageView) mView.findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) mView.findViewById(R.id.tv_display_name);
        tvDesc = (TextView) mView.findViewById(R.id.tv_desc);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        // Returns after storing the null contact, so the widgets keep their previous content.
        if(contact == null){
            return;
        }
        RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, contact.getAvatar());
        if(Utils.isNullString(contact.getDisplayName())){
            tvDisplayName.setVisibility(View.GONE);
        }else {
            tvDisplayName.setText(contact.getDisplayName());
            tvDisplayName.setVisibility(View.VISIBLE);
        }


        // INVISIBLE keeps the description's space, so rows with and without a description keep the
        // same layout, unlike the collapsing name above.
        if(Utils.isNullString(contact.getDescription())){
            tvDesc.setVisibility(View.INVISIBLE);
        }else {
            tvDesc.setText(contact.getDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }

    }
}
