/*
 * Shows the cached details of the user's current enterprise (name, addresses and membership
 * status) and lets the user leave it through the options menu. updateUI reads the enterprise JSON
 * from EntityCache under the current entity context id, and the same id drives the menu, the leave
 * request and the cache deletion. The menu item re-applies when the status is waiting or inactive
 * and exits when it is active; both send a LeaveEnterpriseRequest. The fragment is its own
 * RestCallback, and the request id set in leave is what onRestComplete uses to choose between
 * reopening the application flow and just closing the screen.
 */
package com.taltevo.android.enterprise.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.EnterpriseInfoActivity;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;

public class EnterpriseDetailFragment extends BaseFragment implements RestCallback {

    /**
     * Request ids tag each leave request so onRestComplete can branch; both send the same command.
     */
    private static final int REST_ID_REVERIFY = 1;
    private static final int REST_ID_QUIT = 2;

    private TextView tvName;
    private TextView tvAddr;
    private TextView tvStatus;

    public EnterpriseDetailFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_detail, container, false);
        setTitle(R.string.title_enterprise_info);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before updateUI runs, because it writes to them directly.
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvName = (TextView) findViewById(R.id.tv_company);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        updateUI();
    }

    //企业认证菜单
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A null status means no menu item is inflated at all. Statuses other than the four listed
        // keep whatever title the menu XML declares.
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
        if(status == null)
            return;
        inflater.inflate(R.menu.menu_enterprise_certify, menu);
        MenuItem item = menu.findItem(R.id.menu_option_enterprise_certify);
        switch (status) {
            case WAITING_FOR_APPROVAL:
            case WAITING_FOR_ACCEPTANCE:
            case INACTIVE:
                item.setTitle(R.string.menu_enterprise_certify);
                break;
            case ACTIVE:
                item.setTitle(R.string.menu_enterprise_exit);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_option_enterprise_certify) {
            // The status is read again at click time rather than captured when the menu was built,
            // so the action follows the current status.
            GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
            if(status == null)
                return true;
            switch(status) {
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                case INACTIVE:
                    // Re-applying leaves the enterprise immediately, with no confirmation; only
                    // the active case asks first.
                    leave(REST_ID_REVERIFY);
                    break;
                case ACTIVE:
                    // Exiting an active membership is destructive, so it waits for the positive
                    // button; cancel just dismisses the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.dialog_title_hint)
                                                .setMessage(R.string.dialog_enterprise_exit_confirm)
                                                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        leave(REST_ID_QUIT);
                                                    }
                                                }).create();
                    dialog.show();
                    break;
            }
            // The click is reported as handled even when the status was null and nothing happened.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //离开
    private void leave(int id) {
        LeaveEnterpriseCommand parameters = new LeaveEnterpriseCommand();
        // The enterprise to leave is the current entity context, which is the same key later used
        // to delete the cache entry.
        parameters.setEnterpriseId(EntityHelper.getEntityContextId());
        LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), parameters);
        request.setId(id);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    //更新UI
    private void updateUI() {
        // Returns early, leaving the layout's default texts, if the cache has no entry, the JSON
        // is empty or it fails to parse.
        Entity entity = EntityCache.get(getActivity(), UserCurrentEntityType.ENTERPRISE.getCode(), EntityHelper.getEntityContextId());
        if(entity == null) {
            return;
        }
        String json = entity.getEntityJson();
        if(Utils.isNullString(json))
            return;
        EnterpriseDTO enterprise = GsonHelper.fromJson(json, EnterpriseDTO.class);
        if(enterprise == null) 
            return;

        // Name and addresses are written before the status check, even though some statuses then
        // finish the activity.
        tvName.setText(enterprise.getName());
        tvAddr.setText(getAddress(enterprise.getAddress()));

        Byte status = enterprise.getContactStatus();
        // A missing status or INACTIVE means there is no membership to show, so the host activity
        // is closed instead of updating tvStatus.
        if(status == null) {
            getActivity().finish();
            return;
        }
        if(status.byteValue() == GroupMemberStatus.INACTIVE.getCode()) {
            getActivity().finish();
        } else if(status.byteValue() == GroupMemberStatus.WAITING_FOR_ACCEPTANCE.getCode()) {
            // Both waiting states share one label; any unrecognised status code falls through to
            // the abnormal label.
            tvStatus.setText(R.string.enterprise_status_waiting);
        } else if(status.byteValue() == GroupMemberStatus.WAITING_FOR_APPROVAL.getCode()) {
            tvStatus.setText(R.string.enterprise_status_waiting);
        } else if(status.byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
            tvStatus.setText(R.string.enterprise_status_passed);
        } else {
            tvStatus.setText(R.string.enterprise_status_abnormal);
        }
    }

    /**
     * Joins the non-null address strings with newlines and returns an empty string for a null or
     * empty list; for example, addresses "A" and "B" give "A\nB", and [null, "A"] gives "A".
     */
    private String getAddress(List<AddressDTO> list) {
        String result = "";
        if(list  == null)
            return result;
        else if (list.size() == 0)
            return result;
        else {
            StringBuilder addr = new StringBuilder();
            boolean first = true;
            for (int i = 0; i < list.size(); i ++) {
                if(list.get(i) == null)
                    continue;
                if(list.get(i).getAddress() == null)
                    continue;
                // The separator goes before every appended address except the first.
                if(!first)
                    addr.append("\n");
                first = false;
                addr.append(list.get(i).getAddress());
            }
            return addr.toString();
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returning false does nothing here, so on failure the cache entry and this screen stay as
        // they are.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator covers the request from RUNNING until it ends as either QUIT or
        // DONE.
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

    /**
     * The cached enterprise is deleted before the activity is notified, so anything it reloads no
     * longer finds this enterprise.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        //清除当前企业数据
        EntityCache.delete(getContext(), UserCurrentEntityType.ENTERPRISE.getCode(), EntityHelper.getEntityContextId());
        //通知Activity，关闭页面
        if(getActivity() instanceof EnterpriseInfoActivity) {
            ((EnterpriseInfoActivity) getActivity()).onEnterpriseContactsStatusChanged();
        }
        //重新申请认证  退出企业
        switch (request.getId()) {
            case REST_ID_REVERIFY:
                // After a re-apply leave, the application flow is opened before this screen
                // closes, so the user lands there directly.
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
                getActivity().finish();
                break;
            case REST_ID_QUIT:
                getActivity().finish();
                break;
        }
        // Returning true marks the response as consumed by this callback.
        return true;
    }
}
