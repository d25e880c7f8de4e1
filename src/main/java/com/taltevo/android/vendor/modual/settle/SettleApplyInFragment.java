/*
 * Shows a move-in application form and turns it into an EnterpriseApplyEntryCommand. initViews
 * binds the views, reads apply type, source type, source id and action type from the fragment
 * arguments, and picks workstation or square-metre wording by action type. A submit click runs
 * checkValid and calls the base commit only when it passes; packageCmd builds the command from the
 * typed name, area, company and other needs, the displayed phone, and the argument values.
 */
package com.taltevo.android.vendor.modual.settle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySizeUnit;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryCommand;

/**
 * 申请入驻
 */
public class SettleApplyInFragment extends SettleApplyBaseFragment implements View.OnClickListener {

    private TextView mTvPhone;
    private TextView mTvUnit;
    private CleanableEditText mEtName;
    private CleanableEditText mEtCompany;
    private CleanableEditText mEtAreaNeeds;
    private CleanableEditText mEtOtherNeeds;

    private String mSourceType;
    private long mSourceId;
    private byte mApplyType;
    private String mActionType = "1";

    /**
     * Attaches the caller's bundle; initViews reads key_apply_type, key_source_type, key_source_id
     * and key_settle_action_type from it.
     */
    public static SettleApplyInFragment newInstance(Bundle args) {
        SettleApplyInFragment fragment = new SettleApplyInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enterprise_community_settle_apply_in, container, false);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.apply_settle_down);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mEtName = (CleanableEditText) findViewById(R.id.et_name);
        mEtCompany = (CleanableEditText) findViewById(R.id.et_company);
        mEtAreaNeeds = (CleanableEditText) findViewById(R.id.et_area_needs);
        mEtOtherNeeds = (CleanableEditText) findViewById(R.id.et_other_needs);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        if(getArguments() != null) {
            // Absent keys fall back: apply type to the APPLY code, source id to 0, action type to
            // "1" (Bundle.getString with a default also returns it for an explicit null), while
            // source type stays null.
            mApplyType = getArguments().getByte("key_apply_type", ApplyEntryApplyType.APPLY.getCode());
            mSourceType = getArguments().getString("key_source_type");
            mSourceId = getArguments().getLong("key_source_id");
            mActionType = getArguments().getString("key_settle_action_type", "1");
        }
        // Only the exact value "office_cubicle" switches to workstation wording; the default "1"
        // or any other value shows square metres.
        if(mActionType != null && mActionType.equals("office_cubicle")) {
            mTvUnit.setText("工位");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_stations_count));
        } else {
            mTvUnit.setText("平米");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_area_requirements));
        }
        // The phone label holds the stored account, and packageCmd sends its text as the contact
        // phone.
        mTvPhone.setText(LocalPreferences.getAccount(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Validating first keeps packageCmd from parsing an empty or non-numeric area.
                if(checkValid()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, then non-empty area, then numeric area, and toasts on the first failure.
     * Example: name "Li" with area "abc" shows the area prompt and returns false. Company and
     * other needs are optional.
     */
    @Override
    public boolean checkValid() {
        if(TextUtils.isEmpty(mEtName.getText())) {
            ToastManager.toast(getActivity(), R.string.please_enter_your_name);
        } else if(TextUtils.isEmpty(mEtAreaNeeds.getText())) {
            ToastManager.toast(getActivity(), R.string.please_enter_the_area_requirements);
        } else if(!isNumber(mEtAreaNeeds.getText())) {
            ToastManager.toast(getActivity(), R.string.please_enter_the_area_requirements);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected EnterpriseApplyEntryCommand packageCmd() {
        //提交入驻
        EnterpriseApplyEntryCommand cmd = new EnterpriseApplyEntryCommand();
        cmd.setNamespaceId(999985);
        cmd.setApplyType(mApplyType);
        cmd.setSourceId(mSourceId); // 入驻资源ID
        cmd.setApplyUserName(mEtName.getText().toString());
        cmd.setContactPhone(mTvPhone.getText().toString());
        // Double.valueOf throws NumberFormatException on text it cannot parse, so this expects an
        // area that passed isNumber; "120" becomes 120.0.
        cmd.setAreaSize(Double.valueOf(mEtAreaNeeds.getText().toString()));
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setSizeUnit(ApplyEntrySizeUnit.SQUARE_METERS.getCode());
        // For "office_cubicle" the source type sent is that string itself; otherwise it is the
        // argument source type, which may be null.
        if(mActionType == null) {
            cmd.setSourceType(mSourceType);
        } else {
            if (mActionType.equals("office_cubicle")) {
                cmd.setSourceType(mActionType);
            } else {
                cmd.setSourceType(mSourceType);
            }
        }
        // Optional fields are set only when non-empty and otherwise stay unset on the command.
        if(!TextUtils.isEmpty(mEtCompany.getText().toString())) {
            cmd.setEnterpriseName(mEtCompany.getText().toString());
        }
        if(!TextUtils.isEmpty(mEtOtherNeeds.getText())) {
            cmd.setDescription(mEtOtherNeeds.getText().toString());
        }
        return cmd;
    }
}
