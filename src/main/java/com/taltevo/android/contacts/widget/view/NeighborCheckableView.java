/*
 * Builds a neighbor contact row with an avatar, name, status line, description line and an
 * optional check box. bindView hides each text view when its field is empty. The contact's own
 * check-box flag decides whether the box shows at all. Only when the box is visible does it
 * consult the shared choose controller, with attached taking precedence over checked.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class NeighborCheckableView extends BaseView {
    private CircleImageView imgAvatar;

    private TextView tvDisplayName;
    private TextView tvStatus;
    private TextView tvDesc;

    private CheckBox checkBox;

    public NeighborCheckableView(Context context) {
        super(context);
        // Uses the neighbor contact layout, which must contain all five ids looked up below.
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact_neighbor, null);
        imgAvatar = (CircleImageView) mView.findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) mView.findViewById(R.id.tv_display_name);
        tvStatus = (TextView) mView.findViewById(R.id.tv_status);
        tvDesc = (TextView) mView.findViewById(R.id.tv_desc);
        checkBox = (CheckBox) mView.findViewById(R.id.check_box);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        // A null contact keeps the previous texts and check state, while getContact now reports
        // null.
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
        // The contact's sub-name is shown as the status line, and an empty value collapses that
        // line.
        if(Utils.isNullString(contact.getSubName())){
            tvStatus.setVisibility(View.GONE);
        }else {
            tvStatus.setText(contact.getSubName());
            tvStatus.setVisibility(View.VISIBLE);
        }

        if(Utils.isNullString(contact.getDescription())){
            tvDesc.setVisibility(View.GONE);
        }else {
            tvDesc.setText(contact.getDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }


        // The per-contact flag can remove the box for some rows in the same list. When it is
        // hidden, the controller is not consulted and the old checked state is left untouched.
        if(!contact.isCheckBoxVisible()){
            checkBox.setVisibility(View.GONE);
        }else {
            checkBox.setVisibility(View.VISIBLE);

            // For example, an attached contact shows the attach drawable checked even if isChecked
            // would also be true. With no controller, the box shows unchecked with the common
            // drawable.
            if(mChooseController != null && mChooseController.isAttached(contact)){
                checkBox.setButtonDrawable(R.drawable.checkbox_attach_item);
                checkBox.setChecked(true);
            }else if(mChooseController != null && mChooseController.isChecked(contact)){
                checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                checkBox.setChecked(true);
            }else {
                checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
                checkBox.setChecked(false);
            }
        }

    }
}
