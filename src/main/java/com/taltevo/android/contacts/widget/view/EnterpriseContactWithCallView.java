/*
 * Builds an enterprise contact row whose call icon dials the contact. bindView fills the avatar
 * and the three text lines the same way as the plain enterprise row, then registers this object as
 * the icon's click listener. On a click, onClick reads whichever contact was bound last, parses
 * its stored JSON into a SceneContactDTO and hands the phone number to DeviceUtils.call. When
 * there is no contact, the JSON is empty or the phone is empty, it shows the same short
 * invalid-number toast and does not dial.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneContactDTO;

public class EnterpriseContactWithCallView extends BaseView implements View.OnClickListener{

    private CircleImageView imgAvatar;

    private TextView tvDisplayName;

    private TextView tvDepartment;

    private TextView tvPhoneNum;

    private ImageView imgCall;

    public EnterpriseContactWithCallView(Context context) {
        super(context);
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact_enterprise_with_call, null);
        imgAvatar = (CircleImageView) mView.findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) mView.findViewById(R.id.tv_display_name);
        tvPhoneNum = (TextView) mView.findViewById(R.id.tv_phone_num);
        tvDepartment = (TextView) mView.findViewById(R.id.tv_department);
        imgCall = (ImageView) mView.findViewById(R.id.img_call);
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        if(contact == null){
            return;
        }
        RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, contact.getAvatar());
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

        if (Utils.isNullString(contact.getDescription())) {
            tvPhoneNum.setVisibility(View.GONE);
        } else {
            tvPhoneNum.setText(contact.getDescription());
            tvPhoneNum.setVisibility(View.VISIBLE);
        }

        // Registered only after a non-null bind. A later null bind keeps the old listener, but
        // mContact is then null, so a click just toasts.
        imgCall.setOnClickListener(this);
    }

    /**
     * The phone number comes from the contact's JSON at click time, not from the displayed
     * description text.
     */
    @Override
    public void onClick(View v) {

        // Stays empty unless every check below passes. Each failing branch returns before the
        // call, so an empty number never reaches DeviceUtils.call.
        String phoneNumber = "";

        if(mContact != null){
            String contactJson = mContact.getContactJson();
            if(!Utils.isNullString(contactJson)){
                SceneContactDTO contactDTO = GsonHelper.fromJson(contactJson, SceneContactDTO.class);
                // For example, JSON that parses to a DTO whose contact phone is empty or null
                // leads to the toast and no call.
                if(!Utils.isNullString(contactDTO.getContactPhone())){
                    phoneNumber = contactDTO.getContactPhone();
                }else {
                    ToastManager.showToastShort(mContext, "无效的号码！");
                    return;
                }
            }else {
                ToastManager.showToastShort(mContext, "无效的号码！");
                return;
            }
        }else {
            ToastManager.showToastShort(mContext, "无效的号码！");
            return;
        }

        // Reached only when a non-empty phone number was read from the contact's JSON.
        DeviceUtils.call(mContext, phoneNumber);
    }
}
