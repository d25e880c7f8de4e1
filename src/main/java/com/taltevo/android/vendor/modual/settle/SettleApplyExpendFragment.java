/*
 * Shows the expansion-rent form. The account phone, the user nickname and the current entity name
 * are filled in for display, and the user types an amount and optional other needs. initViews
 * reads the apply type, source type, source id and action type from the arguments, and the action
 * type picks the unit label and the hint. Pressing submit validates the amount, then commit in the
 * base class builds the command with packageCmd and passes it to the hosting activity.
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

public class SettleApplyExpendFragment extends SettleApplyBaseFragment implements View.OnClickListener{

    private TextView mTvPhone;
    private TextView mTvName;
    private TextView mTvCompany;
    private CleanableEditText mEtAreaNeeds;
    private TextView mTvUnit;
    private CleanableEditText mEtOtherNeeds;
    private byte mApplyType;
    private long mSourceId;
    private String mSourceType;
    /**
     * Defaults to "1" so a fragment created without arguments behaves as an area request.
     */
    private String mActionType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_enterprise_community_settle_apply_expand, container, false);
        return contentView;
    }


    @Override
    protected void initViews() {
        setTitle(R.string.expansion_rent);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mEtAreaNeeds = (CleanableEditText) findViewById(R.id.et_area_needs);
        mEtOtherNeeds = (CleanableEditText) findViewById(R.id.et_other_needs);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Without arguments the apply type stays 0, the source type stays null and the source id
        // stays 0.
        if (getArguments() != null) {
            mApplyType = getArguments().getByte(SettleApplyActivity.KEY_APPLY_TYPE, ApplyEntryApplyType.APPLY.getCode());
            mSourceType = getArguments().getString(SettleApplyActivity.KEY_SOURCE_TYPE);
            mSourceId = getArguments().getLong(SettleApplyActivity.KEY_SOURCE_ID, 0);
            // Read by the literal key the activity writes; a missing key gives "1".
            mActionType = getArguments().getString("key_settle_action_type","1");
        }
        // Office cubicles are requested by count of stations instead of by area
        if(mActionType!=null && mActionType.equals("office_cubicle")){
            mTvUnit.setText("工位");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_stations_count));
        }else{
            mTvUnit.setText("平米");
            mEtAreaNeeds.setHint(getString(R.string.please_enter_the_area_requirements));
        }

        // These three values are displayed and later copied into the command, so what the user
        // sees is what gets sent.
        mTvPhone.setText(LocalPreferences.getAccount(getActivity()));
        mTvName.setText(UserCacheSupport.get(getActivity()).getNickName());
        mTvCompany.setText(EntityHelper.getEntityContextDisplay());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // commit checks validity again before sending, so this check only gates the call.
                if(checkValid()){
                    commit();
                }
                break;
        }
    }

    @Override
    public boolean checkValid(){
        // Empty text and text that is not a number are rejected here.
        if (TextUtils.isEmpty(mEtAreaNeeds.getText())) {
            ToastManager.toast(getActivity(), R.string.please_enter_the_area_requirements);
            return false;
        }
        if (!isNumber(mEtAreaNeeds.getText())) {
            ToastManager.toast(getActivity(), R.string.please_enter_the_area_requirements);
            return false;
        }
        return true;
    }

    @Override
    protected EnterpriseApplyEntryCommand packageCmd(){
        EnterpriseApplyEntryCommand cmd = new EnterpriseApplyEntryCommand();
        cmd.setNamespaceId(999985);
        cmd.setApplyType(mApplyType);
        cmd.setSourceId(mSourceId);
        cmd.setApplyUserName(mTvName.getText().toString());
        cmd.setContactPhone(mTvPhone.getText().toString());
        // The text must parse as a number. checkValid rejects empty text and text such as "12a"
        // that Double.valueOf cannot parse.
        cmd.setAreaSize(Double.valueOf(mEtAreaNeeds.getText().toString()));
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setSizeUnit(ApplyEntrySizeUnit.SQUARE_METERS.getCode());
        // An action type of "office_cubicle" is sent as the source type itself. A null action
        // type, "1" or any other value sends the source type from the intent. For example,
        // actionActivity called without an action type sends the caller's source type code.
        if(mActionType==null){
            cmd.setSourceType(mSourceType);
        }else{
            if(mActionType.equals("office_cubicle")){
                cmd.setSourceType(mActionType);
            }else{
                cmd.setSourceType(mSourceType);
            }
        }
        // The enterprise name and the description are set only when non-empty, so blank fields are
        // left unset in the command.
        if(!TextUtils.isEmpty(mTvCompany.getText().toString())){
            cmd.setEnterpriseName(mTvCompany.getText().toString());
        }
        if(!TextUtils.isEmpty(mEtOtherNeeds.getText())){
            cmd.setDescription(mEtOtherNeeds.getText().toString());
        }
        return cmd;
    }
}
