/*
 * Builds a selectable enterprise contact row with an avatar, name, department line, description
 * line and check box. bindView fills each text field or hides it when its value is empty. It then
 * asks the shared choose controller whether the contact is attached or checked to pick the check
 * box look.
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

public class EnterpriseContactCheckableView extends BaseView {

    private CircleImageView imgAvatar;

    private TextView tvDisplayName;

    private TextView tvDepartment;

    private TextView tvPhoneNum;

    private CheckBox checkBox;

    public EnterpriseContactCheckableView(Context context) {
        super(context);
        // Inflated with no parent, so the root view gets no parent layout params until a container
        // adds it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact_enterprise_checkable, null);
        imgAvatar = (CircleImageView) mView.findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) mView.findViewById(R.id.tv_display_name);
        tvPhoneNum = (TextView) mView.findViewById(R.id.tv_phone_num);
        tvDepartment = (TextView) mView.findViewById(R.id.tv_department);
        checkBox = (CheckBox) mView.findViewById(R.id.check_box);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        // A null contact leaves the widgets showing whatever the previous bind put there, while
        // getContact now returns null.
        if(contact == null){
            return;
        }
        RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, contact.getAvatar());
        // GONE rather than INVISIBLE, so an empty name collapses and the row closes up the space.
        if (Utils.isNullString(contact.getDisplayName())) {
            tvDisplayName.setVisibility(View.GONE);
        } else {
            tvDisplayName.setText(contact.getDisplayName());
            tvDisplayName.setVisibility(View.VISIBLE);
        }
        if (Utils.isNullString(contact.getSubName())) {
            tvDepartment.setVisibility(View.GONE);
        } else {
            tvDepartment.setText(contact.getSubName());
            tvDepartment.setVisibility(View.VISIBLE);
        }

        // The description text goes into the phone-number field.
        if (Utils.isNullString(contact.getDescription())) {
            tvPhoneNum.setVisibility(View.GONE);
        } else {
            tvPhoneNum.setText(contact.getDescription());
            tvPhoneNum.setVisibility(View.VISIBLE);
        }

        // Attached wins over checked. For example, a contact that is both attached and checked
        // gets the attach drawable. Every branch sets both the drawable and the check state, so
        // nothing from an earlier bind carries over. With no controller, the box ends up unchecked
        // with the common drawable.
        if (mChooseController != null && mChooseController.isAttached(contact)) {
            checkBox.setButtonDrawable(R.drawable.checkbox_attach_item);
            checkBox.setChecked(true);
        } else if (mChooseController != null && mChooseController.isChecked(contact)) {
            checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
            checkBox.setChecked(true);
        } else {
            checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
            checkBox.setChecked(false);
        }
    }
}
