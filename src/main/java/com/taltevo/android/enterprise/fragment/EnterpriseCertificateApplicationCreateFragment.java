/*
 * Form screen where the user picks a community and a company, enters a name and an optional
 * department, and submits a request to join that company as a contact. When the view is created it
 * lists the communities of one namespace, and if exactly one comes back, that community is filled
 * in and its picker is locked. Community and company are chosen in separate activities started for
 * a result, whose extras fill the ids and labels. The submit menu item validates the form and
 * sends the application, and success either notifies the hosting
 * EnterpriseCertificateApplicationActivity or opens the in-review screen and finishes this one.
 */
package com.taltevo.android.enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.EnterpriseChoosenActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.rest.org.ApplyForEnterpriseContactRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommandResponse;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;
import com.taltevo.rest.organization.CreateOrganizationMemberCommand;

import java.util.List;

public class EnterpriseCertificateApplicationCreateFragment extends BaseFragment implements View.OnClickListener, RestCallback {
    /**
     * Ids set on each request so the shared onRestComplete callback can tell the join submission
     * from the community listing.
     */
    private static final int REST_ID_JOIN_ENTERPRISE = 1;
    private static final int REST_ID_LIST_COMMUNITY_BY_NAMESPACE = 2;

    private CleanableEditText etName, etDepartment;
    private TextView tvCommunity, tvCompany;
    private ImageView mIvArrow;
    private LinearLayout mLayoutCommunity;

    /**
     * Set only from the company picker's result and stays 0 until a company is chosen; this is the
     * organization id sent on submit.
     */
    private long mEnterpriseId;
    private String mEnterpriseName;

    /**
     * Set either by the community picker or by the single-community auto-fill, and handed to the
     * company picker when it is opened.
     */
    private long mCommunityId;
    private String mCommunityName;

    /**
     * Opens this fragment through FragmentLaunch with no arguments, so every selection starts
     * empty.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, EnterpriseCertificateApplicationCreateFragment.class);
    }

    public EnterpriseCertificateApplicationCreateFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eca_create, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the community query starts, because its callback writes into
        // tvCommunity, mLayoutCommunity and mIvArrow.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initCommunity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_submit:
                // Nothing is sent unless checkValid passes, and the event still falls through to
                // the superclass.
                if (checkValid()) {
                    apply();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private static final int REQUEST_CODE_COMMUNITY = 101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the current selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch(requestCode) {
            case EnterpriseCertificateApplicationActivity.REQUEST_CODE_COMPANY:
                onResultReturn(data);
                break;
            case REQUEST_CODE_COMMUNITY:
                if (data == null) {
                    return;
                }
                // A missing id extra falls back to 0 while the label is still shown.
                mCommunityId = data.getLongExtra("key_community_id", 0);
                mCommunityName = data.getStringExtra("key_community_name");
                tvCommunity.setText(mCommunityName);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_community) {
            // Passes CommunityType.COMMERCIAL's code to the community picker along with the
            // request code matched in onActivityResult.
            CommunityChooseActivity.actionActivityForResult(this, REQUEST_CODE_COMMUNITY, CommunityType.COMMERCIAL.getCode());
        } else if (view.getId() == R.id.layout_company) {
            // The current mCommunityId goes to the company picker, and it is still 0 if no
            // community has been set yet.
            EnterpriseChoosenActivity.actionActivityForResult(this, mCommunityId, EnterpriseCertificateApplicationActivity.REQUEST_CODE_COMPANY);
        } else if (view.getId() == android.R.id.home) {
            getActivity().finish();
        }
    }

    private void initViews() {
        setTitle(R.string.enterprise_enter);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        etDepartment = (CleanableEditText) findViewById(R.id.et_department);
        etName = (CleanableEditText) findViewById(R.id.et_name);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        // Kept as a field so the single-community case can make this row unclickable.
        mLayoutCommunity = (LinearLayout) findViewById(R.id.layout_community);
        mLayoutCommunity.setOnClickListener(this);
        findViewById(R.id.layout_company).setOnClickListener(this);
    }

    private void initCommunity() {
        // 获取园区
        listCommunityByNamespace();
    }

    private boolean checkValid() {
        boolean result = false;
        // Checks run in on-screen order and stop at the first empty field, so only one toast
        // shows; the department is never required. The labels are checked rather than the ids, so
        // a label filled from a picker result counts as a choice.
        if (TextUtils.isEmpty(tvCommunity.getText())) {
            ToastManager.toast(getActivity(), R.string.toast_enterprise_community_choose);
        } else if (TextUtils.isEmpty(tvCompany.getText())) {
            ToastManager.toast(getActivity(), R.string.toast_enterprise_choose);
        } else if (TextUtils.isEmpty(etName.getText())) {
            ToastManager.toast(getActivity(), R.string.toast_input_name);
        } else {
            result = true;
        }
        return result;
    }

    private void apply() {
        CreateOrganizationMemberCommand createOrganizationMemberCommand = new CreateOrganizationMemberCommand();
        // mEnterpriseId comes from the company picker's result, while checkValid only confirms
        // that tvCompany shows text.
        createOrganizationMemberCommand.setOrganizationId(mEnterpriseId);
        createOrganizationMemberCommand.setContactName(etName.getText().toString());
        // The department is sent only when non-empty and is left unset otherwise.
        if(!TextUtils.isEmpty(etDepartment.getText())){
            createOrganizationMemberCommand.setContactDescription(etDepartment.getText().toString());
        }
        ApplyForEnterpriseContactRequest request = new ApplyForEnterpriseContactRequest(getActivity(), createOrganizationMemberCommand);
        request.setRestCallback(this);
        request.setId(REST_ID_JOIN_ENTERPRISE);
        // The result arrives in onRestComplete under REST_ID_JOIN_ENTERPRISE, and the progress
        // indicator follows onRestStateChanged.
        executeRequest(request.call());
    }

    private void listCommunityByNamespace() {
        ListCommunityByNamespaceCommand command  = new ListCommunityByNamespaceCommand();
        command.setNamespaceId(999985);
        // Requests the first page, with no anchor, of at most 10 communities; the callback only
        // looks at how many are on this page.
        command.setPageAnchor(null);
        command.setPageSize(10);
        ListCommunityByNamespaceRequest listCommunityByNamespaceRequest = new ListCommunityByNamespaceRequest(getActivity(), command);
        listCommunityByNamespaceRequest.setRestCallback(this);
        listCommunityByNamespaceRequest.setId(REST_ID_LIST_COMMUNITY_BY_NAMESPACE);
        executeRequest(listCommunityByNamespaceRequest.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Both requests share this callback and are told apart by the id set on each one.
        switch (request.getId()) {
            case REST_ID_JOIN_ENTERPRISE:
                //提交成功后隐藏键盘
                SmileyUtils.hideSoftInput(getActivity(), etDepartment);
                // Inside the certificate application activity, that host is told of the
                // submission; in any other host the in-review fragment is launched and the current
                // activity is finished.
                if(getActivity() instanceof EnterpriseCertificateApplicationActivity){
                    ((EnterpriseCertificateApplicationActivity)getActivity()).onCertificateSubmit();
                }else {
                    FragmentLaunch.launch(getActivity(), EnterpriseCertificateApplicationInReviewFragment.class);
                    getActivity().finish();
                }
                break;
            case REST_ID_LIST_COMMUNITY_BY_NAMESPACE:
                ListCommunityByNamespaceRestResponse restResponse = (ListCommunityByNamespaceRestResponse) response;
                ListCommunityByNamespaceCommandResponse response1 = restResponse.getResponse();
                // A missing response body or community list leaves the community row as it is.
                if (response1 == null) {
                    break;
                }
                List<CommunityDTO> dtos = response1.getCommunities();
                if (dtos == null) {
                    break;
                }

                // With exactly one community there is nothing to choose, so it is filled in, the
                // row stops taking clicks and the arrow hides while keeping its space. With zero
                // or several the user picks by hand: a page holding 1 community locks the field,
                // and a page holding 10 leaves it open.
                if (dtos.size() == 1) {
                    CommunityDTO dto = dtos.get(0);
                    mCommunityId = dto.getId();
                    mCommunityName = dto.getName();
                    tvCommunity.setText(mCommunityName);
                    mLayoutCommunity.setClickable(false);
                    mIvArrow.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shows progress while either request runs and hides it when the request finishes or
        // quits.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    public void onResultReturn(Intent data) {
        // Fills the company id and label from the picker's extras; a null intent keeps the
        // previous choice, and a missing id becomes 0.
        if (data == null) {
            return;
        }
        mEnterpriseId = data.getLongExtra("key_enterprise_id", 0);
        mEnterpriseName = data.getStringExtra("key_enterprise_name");
        tvCompany.setText(mEnterpriseName);
    }
}
