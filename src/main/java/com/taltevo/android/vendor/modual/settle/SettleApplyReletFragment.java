/*
 * Shows a lease-renewal form and turns it into an EnterpriseApplyEntryCommand. Name and company
 * are read-only labels filled from the user cache and the current entity context, so the user
 * types only the area and other needs. initViews reads the same four argument keys as the move-in
 * form and picks workstation or square-metre wording by action type. A submit click runs
 * checkValid and calls the base commit only on success, and packageCmd assembles the command from
 * the labels, fields and arguments.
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
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySizeUnit;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryCommand;

/**
 * 申请续租
 */
public class SettleApplyReletFragment extends SettleApplyBaseFragment implements View.OnClickListener{

    private TextView mTvPhone;
    private TextView mTvName;
    private TextView mTvCompany;
    private TextView mTvUnit;
    private CleanableEditText mEtAreaNeeds;
    private CleanableEditText mEtOtherNeeds;

    private String mSourceType;
    private long mSourceId;
    private byte mApplyType;
    private String mActionType = "1";

    /**
     * Without a factory here, the caller must set the argument bundle itself; otherwise the field
     * defaults stay in place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enterprise_community_settle_apply_expand, container, false);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.relet);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mEtAreaNeeds = (CleanableEditText) findViewById(R.id.et_area_needs);
        mEtOtherNeeds = (CleanableEditText) findViewById(R.id.et_other_needs);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        if(getArguments() != null) {
            // Absent keys fall back: apply type to the APPLY code, source id to 0, action type to
            // "1", and source type stays null.
            mApplyType = getArguments().getByte("key_apply_type", ApplyEntryApplyType.APPLY.getCode());
            mSourceType = getArguments().getString("key_source_type");
            mSourceId = getArguments().getLong("key_source_id");
            mActionType = getArguments().getString("key_settle_action_type", "1");
        }
        if(mActionType != null && mActionType.equals("office_cubicle")) {
            mTvUnit.setText("工位");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_stations_count));
        } else {
            mTvUnit.setText("平米");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_area_requirements));
        }
        mTvPhone.setText(LocalPreferences.getAccount(getActivity()));
        // The cached nickname shown here is what packageCmd sends as the applicant name.
        mTvName.setText(UserCacheSupport.get(getActivity()).getNickName());
        // Shows the current entity context's display name. packageCmd reads that context again for
        // the enterprise name and id.
        mTvCompany.setText(EntityHelper.getEntityContextDisplay());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if(checkValid()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the area is validated, because name and company are not typed here. An empty area or
     * one that fails isNumber shows the area prompt and returns false.
     */
    @Override
    public boolean checkValid() {
        if(TextUtils.isEmpty(mEtAreaNeeds.getText())) {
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
        cmd.setApplyUserName(mTvName.getText().toString());
        cmd.setContactPhone(mTvPhone.getText().toString());
        // Relies on the area having passed isNumber, since Double.valueOf throws on unparsable
        // text; "80" becomes 80.0.
        cmd.setAreaSize(Double.valueOf(mEtAreaNeeds.getText().toString()));
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setSizeUnit(ApplyEntrySizeUnit.SQUARE_METERS.getCode());
        // For "office_cubicle" the source type sent is that string; otherwise it is the argument
        // source type, possibly null.
        if(mActionType == null) {
            cmd.setSourceType(mSourceType);
        } else {
            if (mActionType.equals("office_cubicle")) {
                cmd.setSourceType(mActionType);
            } else {
                cmd.setSourceType(mSourceType);
            }
        }
        if(!TextUtils.isEmpty(mTvCompany.getText().toString())) {
            cmd.setEnterpriseName(mTvCompany.getText().toString());
        }
        if(!TextUtils.isEmpty(mEtOtherNeeds.getText())) {
            cmd.setDescription(mEtOtherNeeds.getText().toString());
        }
        // The enterprise name sent is the entity context display read at submit time, paired with
        // that context's id.
        cmd.setEnterpriseName(EntityHelper.getEntityContextDisplay());
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        return cmd;
    }
}
